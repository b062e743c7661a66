/*
 * The AIDL contract of the main colorphone app's StylePluginService, written as the Java that aidl
 * makes from:
 *
 *   interface StylePlugin {
 *       boolean setStyle(String key, String name, String type, String pkg);
 *       String getStyle();
 *   }
 */
package com.calvofen.call.flash.colorphone;

/**
 * Binder interface through which a client sets and reads the style across processes.
 */
public interface StylePlugin extends android.os.IInterface {

    boolean setStyle(String key, String name, String type, String pkg) throws android.os.RemoteException;

    String getStyle() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements StylePlugin {
        /**
         * Both sides must use this descriptor: enforceInterface checks the token that
         * writeInterfaceToken put first in the parcel.
         */
        private static final String DESCRIPTOR = "com.calvofen.call.flash.colorphone.StylePlugin";
        /**
         * Stub and Proxy must agree on these codes, or a call reaches the wrong method.
         */
        static final int TRANSACTION_setStyle = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStyle = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface lets queryLocalInterface hand back this object to a caller in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static StylePlugin asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned and parceling is skipped; otherwise
            // calls go through a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof StylePlugin) {
                return (StylePlugin) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    // The four strings are read in the order Proxy writes them: key, name, type,
                    // pkg.
                    boolean result = this.setStyle(data.readString(), data.readString(), data.readString(), data.readString());
                    // The no-exception header comes first so Proxy's readException can consume it
                    // before the result.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getStyle();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Codes this interface doesn't know go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements StylePlugin {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean setStyle(String key, String name, String type, String pkg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(name);
                    data.writeString(type);
                    data.writeString(pkg);
                    // Flags 0 make a blocking call that returns once the reply is filled.
                    mRemote.transact(TRANSACTION_setStyle, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                    // Any nonzero int reads as true.
                    return reply.readInt() != 0;
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStyle() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStyle, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
