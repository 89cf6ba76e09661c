// Stand-in for the on-device AI engine's callback interface com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback: download progress and result.
package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILoadPluginCallback extends IInterface {
    void onResult(int result) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    abstract class Stub extends Binder implements ILoadPluginCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
