/*
 * Checked error for a failed order that keeps the order result and the pay parameters. Printing
 * its stack trace to a PrintWriter also writes both of them.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.io.PrintWriter;
import java.util.HashMap;

public class OrderError extends Exception implements AloneError {

    private final Result<OrderInfo> mResult;
    private final HashMap<String, String> mInfos;

    public OrderError(Result<OrderInfo> result, HashMap<String, String> infos) {
        mResult = result;
        mInfos = infos;
    }

    @Override
    public String getMessage() {
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // Only this PrintWriter overload adds the extra lines. The crash log writer in
        // CrashHandler calls this overload, but printStackTrace() with no arguments does not.
        super.printStackTrace(s);
        s.println("pay infos : ");
        s.println(mInfos == null ? "" : mInfos.toString());
        s.println("order result : ");
        s.println(mResult != null ? mResult.toString() : "");
    }
}
