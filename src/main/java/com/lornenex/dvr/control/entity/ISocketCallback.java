/*
 * Defines a two-method Binder callback contract through which one process reports socket results
 * and socket exit to another, each carrying an optional CommonInfo. Stub is the receiving end: it
 * unpacks incoming transactions and calls the subclass's methods. Proxy is the sending end: it
 * packs the argument into a Parcel and sends it to the remote Stub. Both ends must agree on the
 * transaction codes and on writing a presence marker int before the payload. Default is a
 * do-nothing implementation, and a static default implementation can take over when the remote
 * binder does not handle a call.
 */
package com.lornenex.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocketCallback extends IInterface {
    void onSocketIsExit(CommonInfo info);

    void onSocketResult(CommonInfo info);

    /**
     * Subclasses supply onSocketResult and onSocketIsExit. The constructor attaches this object
     * under the descriptor string, so a lookup from the same process finds it directly and skips
     * Parcel marshalling.
     */
    abstract class Stub extends Binder implements ISocketCallback {
        private static final String DESCRIPTOR = "com.lornenex.dvr.control.entity.ISocketCallback";
        public static final int TRANSACTION_onSocketIsExit = 2;
        public static final int TRANSACTION_onSocketResult = 1;

        public Stub() {
            attachInterface(this, "com.lornenex.dvr.control.entity.ISocketCallback");
        }

        /**
         * A null binder gives null. If the binder resolves locally to an ISocketCallback, that
         * object is returned as is. Otherwise it is wrapped in a new Proxy, so callers get the
         * same interface either way.
         */
        public static ISocketCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.lornenex.dvr.control.entity.ISocketCallback");
            if (localInterface == null || !(localInterface instanceof ISocketCallback)) {
                return new Proxy(binder);
            }
            return (ISocketCallback) localInterface;
        }

        /**
         * Can store a value only once: any later call throws, even with a null argument. A null
         * argument on the first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(ISocketCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ISocketCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 and 2 match TRANSACTION_onSocketResult and TRANSACTION_onSocketIsExit. Each
         * first checks the interface token the Proxy wrote, then reads the marker int and builds
         * CommonInfo only when the marker is nonzero. INTERFACE_TRANSACTION is answered with the
         * descriptor, and any other code goes to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.lornenex.dvr.control.entity.ISocketCallback");
                // A marker of 0 still calls the method, with null. For example, a Proxy call with
                // a null info writes 0, and onSocketResult(null) runs here.
                onSocketResult(data.readInt() != 0 ? CommonInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.lornenex.dvr.control.entity.ISocketCallback");
                onSocketIsExit(data.readInt() != 0 ? CommonInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.lornenex.dvr.control.entity.ISocketCallback");
                return true;
            }
        }

        /**
         * Sending-side wrapper around a remote binder. sDefaultImpl is shared by every Proxy and
         * is written only through Stub.setDefaultImpl.
         */
        public static class Proxy implements ISocketCallback {
            public static ISocketCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lornenex.dvr.control.entity.ISocketCallback";
            }

            @Override
            public void onSocketResult(CommonInfo info) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lornenex.dvr.control.entity.ISocketCallback");
                    // The 1/0 marker must come before the payload, because onTransact reads the
                    // marker first to decide whether a CommonInfo follows.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that waits for the reply. Only when
                    // transact returns false and a default implementation is set does the call go
                    // to that local object. Otherwise readException rethrows any exception the
                    // remote side recorded.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSocketResult(info);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    // Both Parcels go back to the pool in finally, so they are released on every
                    // path, including a thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSocketIsExit(CommonInfo info) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lornenex.dvr.control.entity.ISocketCallback");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSocketIsExit(info);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * No-op implementation. Its asBinder returns null, so it has no Binder identity of its own.
     */
    public static class Default implements ISocketCallback {
        public IBinder asBinder() {
            return null;
        }

        @Override 
        public void onSocketResult(CommonInfo info) {
        }

        @Override 
        public void onSocketIsExit(CommonInfo info) {
        }
    }
}
