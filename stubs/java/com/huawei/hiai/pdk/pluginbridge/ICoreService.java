// Stand-in for the HiAI binder interface com.huawei.hiai.pdk.pluginbridge.ICoreService: plugin registration and download in the engine (AIDL-style).
package com.huawei.hiai.pdk.pluginbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.pluginservice.PluginRequestV2;

import java.util.List;

public interface ICoreService extends IInterface {
    /**
     * One status per request, 0 meaning registered.
     */
    int[] registerUpdatePlugin(List<PluginRequest> requests, String packageName) throws RemoteException;

    int[] registerUpdatePluginV2(List<PluginRequestV2> requests, String packageName) throws RemoteException;

    int[] unregisterUpdatePluginV2(List<PluginRequestV2> requests, String packageName) throws RemoteException;

    void setOucDownloadStrategy(int strategy) throws RemoteException;

    /**
     * The result arrives later through the callback.
     */
    void downloadInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    abstract class Stub extends Binder implements ICoreService {
        static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_REGISTER_V2 = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_UNREGISTER_V2 = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_SET_DOWNLOAD_STRATEGY = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_DOWNLOAD_INSTALL = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that is not the engine's core service.
         */
        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
            }
            try {
                return DESCRIPTOR.equals(binder.getInterfaceDescriptor()) ? new Proxy(binder) : null;
            } catch (RemoteException e) {
                return null;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, registerUpdatePlugin(data.createTypedArrayList(PluginRequest.CREATOR),
                            data.readString()));
                    return true;
                case TRANSACTION_REGISTER_V2:
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, registerUpdatePluginV2(data.createTypedArrayList(PluginRequestV2.CREATOR),
                            data.readString()));
                    return true;
                case TRANSACTION_UNREGISTER_V2:
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, unregisterUpdatePluginV2(data.createTypedArrayList(PluginRequestV2.CREATOR),
                            data.readString()));
                    return true;
                case TRANSACTION_SET_DOWNLOAD_STRATEGY:
                    data.enforceInterface(DESCRIPTOR);
                    setOucDownloadStrategy(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_DOWNLOAD_INSTALL:
                    data.enforceInterface(DESCRIPTOR);
                    List<PluginRequest> requests = data.createTypedArrayList(PluginRequest.CREATOR);
                    String packageName = data.readString();
                    downloadInstallPlugin(requests, packageName,
                            ILoadPluginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static void writeResult(Parcel reply, int[] result) {
            reply.writeNoException();
            reply.writeIntArray(result);
        }

        private static class Proxy implements ICoreService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int[] registerUpdatePlugin(List<PluginRequest> requests, String packageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(requests);
                data.writeString(packageName);
                return callForResult(TRANSACTION_REGISTER, data);
            }

            @Override
            public int[] registerUpdatePluginV2(List<PluginRequestV2> requests, String packageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(requests);
                data.writeString(packageName);
                return callForResult(TRANSACTION_REGISTER_V2, data);
            }

            @Override
            public int[] unregisterUpdatePluginV2(List<PluginRequestV2> requests, String packageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(requests);
                data.writeString(packageName);
                return callForResult(TRANSACTION_UNREGISTER_V2, data);
            }

            @Override
            public void setOucDownloadStrategy(int strategy) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(strategy);
                call(TRANSACTION_SET_DOWNLOAD_STRATEGY, data).recycle();
            }

            @Override
            public void downloadInstallPlugin(List<PluginRequest> requests, String packageName,
                    ILoadPluginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(requests);
                data.writeString(packageName);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_DOWNLOAD_INSTALL, data).recycle();
            }

            private int[] callForResult(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Recycles data; the caller recycles the returned reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
