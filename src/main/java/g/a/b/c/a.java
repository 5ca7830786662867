/*
 * Declares a Binder interface for delivering results, with a server-side stub and a proxy that
 * only wraps a remote IBinder. The stub handles transaction code 1 by reading an int code and an
 * optional Bundle, then passing both to the enclosing object's b(int, Bundle). It answers the
 * descriptor query with the interface name and sends every other code to Binder's default
 * handling.
 */
package g.a.b.c;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a extends IInterface {

    public abstract class a_2 extends Binder implements a {
        public static final int f = 0;

        public static class a_3 implements a {
            public IBinder f;

            public a_3(IBinder binder) {
                this.f = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.f;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public a_2() {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object itself instead of a proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;
            if (code != 1) {
                // 1598968902 is the binder's interface descriptor query
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            // The caller's token is checked against this name before any argument is read.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int readInt = data.readInt();
            // A leading int of 0 marks that no Bundle follows, and the bundle then stays null.
            if (data.readInt() != 0) {
                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
            }
            ((b_2.b_3) this).receiver.b(readInt, bundle);
            return true;
        }
    }
}
