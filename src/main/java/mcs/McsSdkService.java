/*
 * Defines a one-call Binder interface for handing a Bundle across processes, split into a stub for
 * the receiving side and a proxy for the calling side. asInterface turns an IBinder into either
 * the local object or a proxy. The proxy flattens the Bundle into a Parcel and transacts code 1,
 * and the stub's onTransact rebuilds the Bundle and calls sendBundle. Both sides must agree on
 * DESCRIPTOR and the transaction code. A process-wide default can be registered once as a
 * fallback, and a no-op implementation is also provided.
 */
package mcs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 应用间通信AIDL接口
 */
public interface McsSdkService extends IInterface {

    /**
     * 发送数据到MCS
     */
    void sendBundle(Bundle data) throws RemoteException;

    abstract class McsSdkServiceStub extends Binder implements McsSdkService {


        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
         * returns it instead of a proxy.
         */
        public McsSdkServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mcs.aidl.IMcsSdkService interface,
         * generating a proxy if needed.
         */
        public static McsSdkService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls reach the object
            // without marshalling; otherwise a proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof McsSdkService))) {
                return (McsSdkService) iin;
            }
            return new McsSdkServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
        public static final int TRANSACTION_sendBundle = 1;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendBundle: {
                    // Rejects the call unless the caller wrote the same interface token that the
                    // proxy writes in sendBundle.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = null;
                    // The proxy writes 1 before a non-null Bundle and 0 for null, so a 0 here
                    // passes null to sendBundle.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    sendBundle(_arg0);
                    // Lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class McsSdkServiceProxy implements McsSdkService {
            public IBinder mRemote;

            public McsSdkServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public static McsSdkService sDefaultImpl;

            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // If the status is false and a default is registered, the call is rerouted to
                    // that default instead of reading the reply; the finally block still recycles
                    // both parcels.
                    boolean _status = mRemote.transact(McsSdkServiceStub.TRANSACTION_sendBundle, _data, _reply, 0);
                    if (!_status && McsSdkServiceStub.getDefaultImpl() != null) {
                        McsSdkServiceStub.getDefaultImpl().sendBundle(bundle);
                        return;
                    }
                    // Rethrows any exception that the receiving side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is kept; later calls, and any call with null,
         * return false and leave the current default in place.
         */
        public static boolean setDefaultImpl(McsSdkService impl) {
            if (McsSdkServiceProxy.sDefaultImpl == null && impl != null) {
                McsSdkServiceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static McsSdkService getDefaultImpl() {
            return McsSdkServiceProxy.sDefaultImpl;
        }
    }

    /**
     * Ignores every Bundle and has no binder behind it.
     */
    class EmptyMcsSdkService implements McsSdkService {

        @Override
        public void sendBundle(Bundle bundle) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
