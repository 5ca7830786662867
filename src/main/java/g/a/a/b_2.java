/*
 * Declares a Binder interface with two boolean calls, plus a client-side proxy that sends them
 * across an IBinder. Each proxy method writes the interface token and its argument into a fresh
 * Parcel and makes a synchronous transact with a fixed code (2 or 3). It then rethrows any remote
 * exception through readException and reads back an int, where nonzero means true. Both parcels
 * are recycled in finally.
 */
package g.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface b_2 extends IInterface {

    public abstract class a extends Binder implements b_2 {
        public static final int f = 0;

        public static class a_2 implements b_2 {
            /**
             * The remote binder that every proxy call goes through.
             */
            public IBinder f;

            public a_2(IBinder binder) {
                this.f = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.f;
            }

            @Override
            public boolean Q5(long flags) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The remote side checks this token, so it must match the descriptor that the
                    // service enforces.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // A flags value of 0 makes the call synchronous, so it blocks until the reply
                    // parcel is filled.
                    this.f.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean S1(android.support.customtabs.ICustomTabsCallback callback) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback's binder is sent rather than a copy of the object, which lets
                    // the remote side call back into this process.
                    data.writeStrongBinder((android.support.customtabs.ICustomTabsCallback.Stub) callback);
                    this.f.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean Q5(long flags) throws RemoteException;
    boolean S1(android.support.customtabs.ICustomTabsCallback callback) throws RemoteException;
}
