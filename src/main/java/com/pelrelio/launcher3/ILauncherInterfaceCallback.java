/*
 * Defines a one-call Binder interface that the launcher service uses to tell a client its filters
 * changed, built on the same Stub and Proxy pairing as the main interface. asInterface returns the
 * local Stub within the same process, or a Proxy otherwise, and onTransact dispatches the single
 * code to notifyFilterChange.
 */
package com.pelrelio.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILauncherInterfaceCallback extends IInterface
{

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ILauncherInterfaceCallback
    {
        /**
         * Token checked by enforceInterface on every notification and used for the local lookup in
         * asInterface.
         */
        private static final String DESCRIPTOR = "com.pelrelio.launcher3.ILauncherInterfaceCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pelrelio.launcher3.ILauncherInterfaceCallback interface,
         * generating a proxy if needed.
         */
        public static ILauncherInterfaceCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ILauncherInterfaceCallback))) {
                return ((ILauncherInterfaceCallback)iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyFilterChange:
                {
                    // Nothing is written to the reply, because the Proxy sends this call one-way
                    // with no reply Parcel and the sender does not wait for it to run.
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyFilterChange();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILauncherInterfaceCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void notifyFilterChange() throws RemoteException
            {
                // Only a data Parcel is obtained because FLAG_ONEWAY calls get no reply. transact
                // returns once the request is queued, and exceptions thrown by the receiver's
                // handler do not come back to this caller.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_notifyFilterChange, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
        /**
         * The only code, FIRST_CALL_TRANSACTION + 0; it may overlap the main interface's codes
         * because each binder interprets its own codes.
         */
        static final int TRANSACTION_notifyFilterChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void notifyFilterChange() throws RemoteException;
}
