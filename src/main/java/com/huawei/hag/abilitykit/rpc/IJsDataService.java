/*
 * Sends a string payload across a binder to another process and hands the reply string to a
 * callback. Callers get an instance through Stub.asInterface: a matching object registered in this
 * process under the descriptor is returned as is, and any other binder is wrapped in a Proxy.
 * Proxy.dealJsData uses the caller's code as the transaction code, writes the payload, blocks on
 * transact and reads one string back. It reports success with status 0 and failures with negative
 * statuses.
 */
package com.huawei.hag.abilitykit.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hag.abilitykit.proguard.ResultCallback;
import com.huawei.hag.abilitykit.proguard.Logger;

public interface IJsDataService extends IInterface {
    void dealJsData(int code, String jsData, ResultCallback<String> resultCallback);

    class Proxy implements IJsDataService {
        private static final String TAG = "IJsDataService$Proxy";
        private IBinder mBinder;

        public Proxy(IBinder iBinder) {
            this.mBinder = iBinder;
        }

        /**
         * Synchronous, because flags 0 makes transact wait for the remote side, so the callback
         * runs on the calling thread before this returns. When the binder is null the method
         * returns early and the callback is never invoked.
         */
        @Override // com.huawei.hag.abilitykit.rpc.IJsDataService
        public void dealJsData(int code, String jsData, ResultCallback<String> resultCallback) {
            Logger.info(TAG, "dealJsData code:" + code);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            IBinder iBinder = this.mBinder;
            if (iBinder == null) {
                return;
            }
            try {
                data.writeString(jsData);
                // The remote side receives only the payload string, no interface token, and
                // dispatches on the caller-supplied code.
                iBinder.transact(code, data, reply, 0);
                String result = reply.readString();
                Logger.debug(TAG, "dealJsData result :" + result);
                Logger.info(TAG, "IBinder is: " + this.mBinder);
                resultCallback.onResult(result, 0);
            } catch (RemoteException e) {
                Logger.error(TAG, "dealJsData occur remote exception");
                resultCallback.onResult(null, -102);
            } catch (SecurityException e) {
                Logger.error(TAG, "idealJsData occur security exception");
                resultCallback.onResult(null, -901);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this.mBinder;
        }
    }

    class Stub extends Binder {
        private static final String DESCRIPTOR = "AbilitykitRemote";
        private static final String TAG = "IJsDataService$Stub";

        public static IJsDataService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local object of another type yields null, not a Proxy, so callers must handle null
            // both for a null binder and for a mismatched local object.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null) {
                if (localInterface instanceof IJsDataService) {
                    return (IJsDataService) localInterface;
                }
                return null;
            }
            Proxy proxy = new Proxy(iBinder);
            Logger.info(TAG, "IBinder is: " + iBinder + ", new Proxy is: " + proxy);
            return proxy;
        }
    }
}
