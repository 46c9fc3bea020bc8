/*
 * Binds to the advertising-id service, waits up to ten seconds for its binder and makes one raw
 * binder call. The transaction writes the interface token and reads back a string. The binding is
 * released in every case once the bind has succeeded.
 */
package com.alritra.component.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id straight from Google Play services' advertising-id service,
 * without the Play services client library. It blocks, so it must not run on the main thread.
 */
public class AdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_SECONDS = 10;

    /**
     * The advertising id, such as "38400000-8cf0-11bd-b23e-10b96e40000d".
     *
     * @throws IllegalStateException on the main thread
     * @throws IOException when Google Play services is missing, cannot be bound or does not connect in time
     */
    public static String getGoogleAdId(Context context)
            throws IOException, RemoteException, InterruptedException {
        // onServiceConnected is delivered on the main thread, so waiting for the binder there
        // would block its own delivery until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGE);
        Connection connection = new Connection();
        // false means the service was not found or cannot be bound, for example when Play services
        // is not installed.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services advertising id service not bindable");
        }
        try {
            // Waits here for the binder that Connection puts on the queue; null after ten seconds
            // means no connection.
            IBinder binder = connection.binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services advertising id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must match the service's descriptor, or the remote side
                // rejects the call.
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the id string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs after success, timeout and errors alike, so the service binding is always
            // released.
            context.unbindService(connection);
        }
    }

    /**
     * Hands the service's binder from the main thread to the waiting caller.
     */
    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: the first binder is kept, and offer drops any later one without blocking
         * the main thread.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                // A null binder is ignored, so the caller times out instead of receiving null.
                binders.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
