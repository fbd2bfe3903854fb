/*
 * Defines a cross-process Binder contract with ten calls and supplies both ends of it. A caller
 * gets an ILauncherInterface from asInterface: inside the same process it receives the Stub
 * subclass itself, otherwise a Proxy that packs each call into a Parcel and sends it with
 * transact. On the receiving side, the Stub's onTransact reads the Parcel back in the same order,
 * calls the abstract method and writes the result. Both ends depend on the shared DESCRIPTOR and
 * the TRANSACTION_ codes, so each call's code, argument order and types must match on the two
 * sides.
 */
package com.pelrelio.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call through a Proxy crosses processes, so
 * callers must handle it even when they hold a local object.
 */
public interface ILauncherInterface extends IInterface
{

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ILauncherInterface
    {
        /**
         * Token written at the head of every request and checked by enforceInterface; it is also
         * the key under which the Stub registers itself for queryLocalInterface. Changing it on
         * one side only makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.pelrelio.launcher3.ILauncherInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets asInterface on this same
            // binder return the object directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pelrelio.launcher3.ILauncherInterface interface,
         * generating a proxy if needed.
         */
        public static ILauncherInterface asInterface(IBinder obj)
        {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only when the
            // binder lives in this process and the descriptor matches; for a remote binder it
            // returns null and a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ILauncherInterface))) {
                return ((ILauncherInterface)iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming call and returns true when the code was
         * handled. Each case must read its arguments in exactly the order the matching Proxy
         * method wrote them.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the descriptor query without a token check, so the other side can ask
                // which interface this binder serves.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Trace for getInternetConfig: the Proxy wrote the token and then the key. Here
                // enforceInterface consumes the token, throwing SecurityException on a mismatch,
                // and readString yields the key. The reply then gets the no-exception marker
                // followed by the int, which is exactly what the Proxy reads back.
                case TRANSACTION_getInternetConfig:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _result = this.getInternetConfig(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getFilterSecuence:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _result = this.getFilterSecuence(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getShared:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getShared(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getBlocked:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWords:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getWords(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWordsPlus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getWordsPlus(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Arguments arrive as String, int, String, String, String with the int in the
                // second slot, so reordering either side would shift every later read. Only the
                // no-exception marker is written back because the method is void.
                case TRANSACTION_addLockEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    this.addLockEvent(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    this.addEvent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // The callback crosses as a binder, and asInterface turns it into a local object
                // or a callback Proxy; a null binder becomes a null callback. The boolean goes
                // back as an int, 1 for true and 0 for false.
                case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    ILauncherInterfaceCallback _arg1;
                    _arg1 = ILauncherInterfaceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    ILauncherInterfaceCallback _arg1;
                    _arg1 = ILauncherInterfaceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the binder belongs to another process. Each method packs its arguments, sends
         * them with transact and unpacks the reply; the only state it holds is the remote binder.
         */
        private static class Proxy implements ILauncherInterface
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                // Returns the remote binder, so passing this object across again sends the same
                // underlying binder.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public int getInternetConfig(String _key) throws RemoteException
            {
                // Parcels come from a shared pool and must be recycled exactly once. The finally
                // block returns both of them even if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    // Flags 0 makes the call synchronous: the thread blocks until the Stub has
                    // filled the reply.
                    mRemote.transact(Stub.TRANSACTION_getInternetConfig, _data, _reply, 0);
                    // readException rethrows any exception the receiving side recorded in the
                    // reply. It must come before reading the result, or the marker would be
                    // misread as data.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public int getFilterSecuence(String _key) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    mRemote.transact(Stub.TRANSACTION_getFilterSecuence, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * With code FIRST_CALL_TRANSACTION + 2, the reply holds the no-exception marker
             * followed by one string. readString returns that string, or null if the
             * implementation returned null.
             */
            @Override public String getShared(String _key) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    mRemote.transact(Stub.TRANSACTION_getShared, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getBlocked(String _key) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    mRemote.transact(Stub.TRANSACTION_getBlocked, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getWords(String _key) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    mRemote.transact(Stub.TRANSACTION_getWords, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getWordsPlus(String _key) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    mRemote.transact(Stub.TRANSACTION_getWordsPlus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes its five arguments in the order the Stub's matching case reads them. The
             * reply is still awaited and checked for an exception even though no value comes back.
             */
            @Override
            public void addLockEvent(String _key, int _value, String _id, String _word, String _app) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    _data.writeInt(_value);
                    _data.writeString(_id);
                    _data.writeString(_word);
                    _data.writeString(_app);
                    mRemote.transact(Stub.TRANSACTION_addLockEvent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void addEvent(String _key, String _function, String _id, String _app) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    _data.writeString(_function);
                    _data.writeString(_id);
                    _data.writeString(_app);
                    mRemote.transact(Stub.TRANSACTION_addEvent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean registerCallback(String _key, ILauncherInterfaceCallback _callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // the service can call back into this process.
                    _data.writeStrongBinder((((_callback!=null))?(_callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterCallback(String _key, ILauncherInterfaceCallback _callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_key);
                    _data.writeStrongBinder((((_callback!=null))?(_callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order, from +0 to
         * +9. Proxy and Stub both use these constants, so any renumbering must reach both ends,
         * including every other process built against this interface.
         */
        static final int TRANSACTION_getInternetConfig = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getFilterSecuence = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getShared = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getBlocked = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getWords = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getWordsPlus = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_addLockEvent = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_addEvent = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * Every call takes a key string first. LauncherService passes its fixed access key for the
     * queries and the callback calls, but forwards its caller's key for the two event methods.
     */
    public int getInternetConfig(String _key) throws RemoteException;

    public int getFilterSecuence(String _key) throws RemoteException;

    public String getShared(String _key) throws RemoteException;

    public String getBlocked(String _key) throws RemoteException;

    public String getWords(String _key) throws RemoteException;

    public String getWordsPlus(String _key) throws RemoteException;

    public void addLockEvent(String _key, int _value, String _id, String _word, String _app) throws RemoteException;

    public void addEvent(String _key, String _function, String _id, String _app) throws RemoteException;

    /**
     * LauncherService stores the returned boolean as its callbackRegistered flag when it registers
     * its own callback.
     */
    public boolean registerCallback(String _key, ILauncherInterfaceCallback _callback) throws RemoteException;

    public boolean unregisterCallback(String _key, ILauncherInterfaceCallback _callback) throws RemoteException;
}
