/*
 * Defines a Binder contract by which a client registers and unregisters an ISocketCallback with a
 * service and asks it to start a heartbeat. Stub runs in the service: onTransact reads the
 * request, calls the subclass's method and writes a boolean result back. Proxy runs in the client:
 * it sends the callback as a strong binder and reads the result in the same order. A callback
 * passed in from another process reaches the service as an ISocketCallback Proxy, so later
 * callbacks travel back over Binder. A one-time static default implementation can take over calls
 * the remote binder does not handle.
 */
package com.lornenex.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocketService extends IInterface {
    boolean registerCallback(ISocketCallback callback);

    void startHeartBeat() throws RemoteException;

    boolean unregisterCallback(ISocketCallback callback);

    /**
     * Service-side base class. The constructor attaches this object under the descriptor string,
     * so same-process callers get it back from asInterface without marshalling.
     */
    public abstract class Stub extends Binder implements ISocketService {
        private static final String DESCRIPTOR = "com.lornenex.dvr.control.entity.ISocketService";
        public static final int TRANSACTION_registerCallback = 1;
        public static final int TRANSACTION_startHeartBeat = 3;
        public static final int TRANSACTION_unregisterCallback = 2;

        public Stub() {
            attachInterface(this, "com.lornenex.dvr.control.entity.ISocketService");
        }

        /**
         * A null binder gives null. A local ISocketService is returned directly, and any other
         * binder is wrapped in a Proxy.
         */
        public static ISocketService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.lornenex.dvr.control.entity.ISocketService");
            if (localInterface == null || !(localInterface instanceof ISocketService)) {
                return new Proxy(binder);
            }
            return (ISocketService) localInterface;
        }

        /**
         * The null check comes after the already-set check. So once a value is stored, even a null
         * argument throws, while a null first call just returns false.
         */
        public static boolean setDefaultImpl(ISocketService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ISocketService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override 
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1, 2 and 3 match the TRANSACTION_ constants. Each checks the interface token
         * before reading arguments. Register and unregister write the no-exception header and then
         * the boolean as an int, which is the order Proxy reads them in. startHeartBeat writes
         * only the header.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.lornenex.dvr.control.entity.ISocketService");
                // The callback arrives as a raw binder and is turned back into an ISocketCallback.
                // A null binder becomes a null callback that is still passed on. A binder from
                // another process becomes an ISocketCallback Proxy.
                boolean registerCallback = registerCallback(ISocketCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(registerCallback ? 1 : 0);
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.lornenex.dvr.control.entity.ISocketService");
                boolean unregisterCallback = unregisterCallback(ISocketCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(unregisterCallback ? 1 : 0);
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.lornenex.dvr.control.entity.ISocketService");
                startHeartBeat();
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.lornenex.dvr.control.entity.ISocketService");
                return true;
            }
        }

        /**
         * Client-side wrapper. sDefaultImpl is a static shared by all instances and is set only
         * through Stub.setDefaultImpl.
         */
        public static class Proxy implements ISocketService {
            public static ISocketService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lornenex.dvr.control.entity.ISocketService";
            }

            @Override 
            public boolean registerCallback(ISocketCallback callback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lornenex.dvr.control.entity.ISocketService");
                    // A null callback is sent as a null binder. On the service side it arrives as
                    // a null ISocketCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean result = false;
                    // The reply is read as the exception header first, then the int. For example,
                    // a service returning true writes 1, which is read back as true, while 0
                    // leaves result false.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    // Reached only when transact returns false and a default implementation is
                    // set. The call then runs on that local object.
                    return Stub.getDefaultImpl().registerCallback(callback);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override 
            public boolean unregisterCallback(ISocketCallback callback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lornenex.dvr.control.entity.ISocketService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean result = false;
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    // Same fallback rule as registerCallback: the default implementation is used
                    // only when transact returns false.
                    return Stub.getDefaultImpl().unregisterCallback(callback);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Unlike the other two methods, this one has no catch. A RemoteException from transact
             * or readException passes straight to the caller as the declared checked exception,
             * and finally still recycles both Parcels.
             */
            @Override 
            public void startHeartBeat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lornenex.dvr.control.entity.ISocketService");
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().startHeartBeat();
                    }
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
     * Stand-alone implementation: both register and unregister report false, startHeartBeat does
     * nothing, and asBinder is null.
     */
    public static class Default implements ISocketService {
        public IBinder asBinder() {
            return null;
        }

        @Override 
        public boolean registerCallback(ISocketCallback callback) {
            return false;
        }

        @Override 
        public boolean unregisterCallback(ISocketCallback callback) {
            return false;
        }

        @Override 
        public void startHeartBeat() {
        }
    }
}
