/*
 * A Parcelable that carries a result-receiver binder between processes. When it is written, it
 * creates a local stub the first time, under the object's lock, and writes that stub's binder.
 * When it is read back, it uses the in-process object directly if queryLocalInterface finds one,
 * and otherwise wraps the binder in a proxy.
 */
package g.a.b.c;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class b_2 implements Parcelable {
    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override 
        public b_2 createFromParcel(Parcel parcel) {
            return new b_2(parcel);
        }

        @Override 
        public b_2[] newArray(int i) {
            return new b_2[i];
        }
    };
    // Stays null until the first write, or after reading a parcel that held no binder.
    public a f;

    public class b_3 extends a.a_2 {
        // Enclosing instance, reached from the stub's onTransact
        final b_2 receiver = b_2.this;
    }

    // Results that arrive through the stub land here; in this class the body ignores them.
    public void b(int code, Bundle bundle) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The lock ensures that concurrent writes create only one stub, so every parcel carries
        // the same binder.
        synchronized (this) {
            if (this.f == null) {
                this.f = new b_3();
            }
            parcel.writeStrongBinder(this.f.asBinder());
        }
    }

    public b_2(Parcel parcel) {
        a receiver = null;
        IBinder binder = parcel.readStrongBinder();
        if (binder == null) {
            this.f = receiver;
        } else {
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // The local object is used only if it implements a; otherwise the binder is wrapped so
            // that calls go through transact.
            if (localInterface == null || !(localInterface instanceof a)) {
                receiver = new a.a_2.a_3(binder);
            } else {
                receiver = (a) localInterface;
            }
            this.f = receiver;
        }
    }
}
