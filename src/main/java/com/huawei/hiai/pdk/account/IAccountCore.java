/*
 * Defines a Binder interface with one call that returns an AuthAccount when one can be fetched.
 * Stub serves the call, and Proxy makes it. Proxy writes the interface token, sends
 * TRANSACTION_SILENTGET_AUTHACCOUNT, and then reads an int flag followed by the account parcel.
 * Stub.onTransact checks the token, calls the local silentGetAuthAccount, and writes back the same
 * flag and parcel. asInterface decides whether callers get the local object or a Proxy.
 */
package com.huawei.hiai.pdk.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Optional;

public interface IAccountCore extends IInterface {
    Optional<AuthAccount> silentGetAuthAccount();

    public static abstract class Stub extends Binder implements IAccountCore {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.account.IAccountCore";
        /**
         * The code that onTransact checks and Proxy sends; both use this constant, so they stay the
         * same.
         */
        public static final int TRANSACTION_SILENTGET_AUTHACCOUNT = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder is in this process and implements IAccountCore.
         * Otherwise it wraps the binder in a Proxy. An empty Optional comes back only for a null
         * binder.
         */
        public static Optional<IAccountCore> asInterface(IBinder binder) {
            if (binder == null) {
                return Optional.empty();
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAccountCore)) {
                return Optional.of(new Proxy(binder));
            }
            return Optional.of((IAccountCore) localInterface);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, so callers can check which
            // interface they reached. Any other unknown code falls through to Binder.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_SILENTGET_AUTHACCOUNT) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                Optional<AuthAccount> authAccount = silentGetAuthAccount();
                reply.writeNoException();
                // The 1 or 0 flag tells Proxy whether an AuthAccount parcel follows.
                if (authAccount.isPresent()) {
                    reply.writeInt(1);
                    authAccount.get().writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        public static class Proxy implements IAccountCore {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Optional<AuthAccount> silentGetAuthAccount() {
                AuthAccount _result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_SILENTGET_AUTHACCOUNT, _data, _reply, 0);
                    // readException rethrows a failure reported by the remote side before any
                    // reply data is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = AuthAccount.CREATOR.createFromParcel(_reply);
                    }
                } catch (RemoteException e) {
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                _reply.recycle();
                _data.recycle();
                return Optional.ofNullable(_result);
            }
        }
    }
}
