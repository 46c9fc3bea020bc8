package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Process-wide handler installed by init(). It writes a crash log file, then hands the crash to the
 * handler that was in place before, or exits when there was none.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "crash";

    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    private void exit() {
        SDKLog.i(TAG + " exit");
        // Ends the process with a failure status, since it is reached from a crash.
        System.exit(1);
    }

    /**
     * One key=value line per field, written ahead of the stack trace.
     */
    private void gatherInfos(PrintWriter printWriter) {
        printWriter.println("cloud_id=" + Configs.string().getCloudId());
        printWriter.println("event_time=" + System.currentTimeMillis());
        printWriter.println("user_id=" + AloneLoginStatus.get().getUid());
        printWriter.println("game_id=" + Configs.string().getGameId());
        printWriter.println("client_id_init=" + Configs.pkg().getClientId());
        printWriter.println("client_id_pkg=" + Configs.str(R.string.ty_clientId));
        printWriter.println("device_id=" + Configs.device().getUUID());
        printWriter.println("network_type=" + Util.getNetworkType4BiLog(Configs.ctx()));
        printWriter.println("phone_maker=" + Configs.device().getPhoneMaker());
        printWriter.println("phone_model=" + Configs.device().getDeviceName());
        printWriter.println("phone_carrier=" + Configs.device().getPhoneType());
    }

    /**
     * The holder class creates the single instance when this is first called.
     */
    public static CrashHandler get() {
        return CREATOR.HANDLER;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        SDKLog.e(TAG, " uncaughtException");
        SDKLog.e(ex.getMessage(), ex);
        String logPath = writeFileLog(ex);
        SDKLog.e("crash log : " + logPath);
        // Handled means a path came back. writeFileLog returns null when the log dir can't be made
        // or writing the log threw.
        return !TextUtils.isEmpty(logPath);
    }

    private String writeFileLog(final Throwable ex) {
        String logDirPath = LogManager.get().getLogDir();
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                return null;
            }
        }
        // Crash files go into a "crash" subfolder of the log dir, named by the current millis plus
        // ".log".
        File logFile = new File(logDirPath + File.separator + TAG, System.currentTimeMillis() + ".log");

        if (!logFile.getParentFile().exists()) {
            // If this fails, the FileWriter below throws and the catch logs it and returns null.
            if (logFile.getParentFile().mkdirs()) {
                SDKLog.i("create crash log files dir");
            }
        }

        try {

            FileWriter fw = new FileWriter(logFile);
            PrintWriter pw = new PrintWriter(fw);

            gatherInfos(pw);

            ex.printStackTrace(pw);

            pw.println();

            // printStackTrace already prints "Caused by" sections, so each cause appears again
            // here in full.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                pw.println();
                cause = cause.getCause();
            }

            pw.flush();
            fw.flush();

            pw.close();
            fw.close();
        } catch (Exception e) {
            SDKLog.e("write crash log failed !", e);
            return null;
        }

        return logFile.getAbsolutePath();
    }

    public void init() {
        // The previous handler is saved before it is replaced, so crashes can still be delegated
        // to it.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {


        handleException(e);
        // After the crash log, a previous handler gets the crash, so the system still reports it.
        // Without one the process exits here.
        if (defaultUncaughtExceptionHandler == null) {
            exit();
        } else {
            SDKLog.i("crash handled by default handler " + defaultUncaughtExceptionHandler.getClass().getName());
            defaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }

    private final static class CREATOR {


        private final static CrashHandler HANDLER = new CrashHandler();

    }
}
