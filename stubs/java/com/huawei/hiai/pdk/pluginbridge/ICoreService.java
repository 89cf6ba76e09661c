// Stand-in for the on-device AI engine's binder interface com.huawei.hiai.pdk.pluginbridge.ICoreService: plugin registration and download, answered in process (the engine is not here).
package com.huawei.hiai.pdk.pluginbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The engine's core service behind the binder; null for a null binder or another one.
         */
        public static ICoreService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICoreService ? (ICoreService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
