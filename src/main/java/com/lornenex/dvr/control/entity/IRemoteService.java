/*
 * Marshals ten download-control calls between processes over Binder. Proxy writes each call's
 * arguments into a Parcel after the interface token and transacts it under a numeric code.
 * Stub.onTransact reads the arguments back in the same order, invokes the subclass's
 * implementation, and writes an exception header plus any result into the reply. registerCallback
 * and unregisterCallback pass an IDownloadCallback as a raw binder, which the receiver re-wraps
 * with IDownloadCallback.Stub.asInterface so the service can call the client back. Default does
 * nothing and returns null or false.
 */
package com.lornenex.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Methods declared with throws RemoteException hand Binder failures to the caller as checked
 * exceptions. In Proxy, the other four rethrow them unchecked.
 */
public interface IRemoteService extends IInterface {
    /**
     * 开始下载
     */
    void startDownload(boolean isNoWiFiDownload);

    /**
     * 暂停下载
     */
    void pauseDownload() throws RemoteException;

    /**
     * 继续下载
     */
    void resumeDownload() throws RemoteException;

    /**
     * 停止下载
     */
    void stopDownload();

    /**
     * 停止单个文件下载
     */
    void stopWiFiDownload(LocalFileInfo currentFile) throws RemoteException;

    /**
     * 移除下载列表
     */
    void removeDownload() throws RemoteException;


    /**
     * 更新已下载列表
     */
    void notifyDownload() throws RemoteException;


    /**
     * 获取下载列表
     */
    List<LocalFileInfo> getDownloadList() throws RemoteException;

    /**
     * 注册回调
     */
    boolean registerCallback(IDownloadCallback callback);

    /**
     * 注销回调
     */
    boolean unregisterCallback(IDownloadCallback callback);

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IRemoteService {
        /**
         * Checked by enforceInterface at the start of every incoming call. It differs from the
         * IDownloadCallback token, so a Parcel built for one interface is rejected by the other.
         */
        private static final String DESCRIPTOR = "com.lornenex.dvr.control.entity.IRemoteService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            // A null binder gives null, never a Proxy.
            if ((obj == null)) {
                return null;
            }
            // For a binder living in this process, queryLocalInterface returns the Stub registered
            // in the constructor, and calls then run directly without any Parcel copy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            // A binder from another process gets a fresh Proxy each time asInterface is called.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub object is its own binder.
            return this;
        }

        /**
         * Sets the fallback that Proxy methods use when transact returns false. Calling it again
         * after a successful install throws, and passing null returns false without installing
         * anything.
         */
        public static boolean setDefaultImpl(IRemoteService impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteService getDefaultImpl() {
            // Null until setDefaultImpl has installed an implementation.
            return Proxy.sDefaultImpl;
        }

        /**
         * Each case checks the token, reads arguments in the order Proxy wrote them, calls the
         * implementation, and writes the no-exception header before any result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Replies to the framework's descriptor query with this interface's token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The boolean arrives as an int; any non-zero value is true, matching the 1 or
                    // 0 that Proxy.startDownload writes.
                    _arg0 = (0 != data.readInt());
                    this.startDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resumeDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopWiFiDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lornenex.dvr.control.entity.LocalFileInfo _arg0;
                    // 0 means the caller passed null, so the implementation of stopWiFiDownload
                    // may receive null here.
                    if ((0 != data.readInt())) {
                        _arg0 = com.lornenex.dvr.control.entity.LocalFileInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.stopWiFiDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The header is written before the list because Proxy.getDownloadList calls
                    // readException before reading the result. A null list is sent with a length
                    // of -1 and comes back as null.
                    java.util.List<LocalFileInfo> _result = this.getDownloadList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadCallback _arg0;
                    // readStrongBinder yields the caller's callback binder. asInterface turns it
                    // into a Proxy when the caller is in another process, returns the caller's own
                    // object in the same process, and returns null if no binder was sent.
                    _arg0 = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, and the Proxy reads any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadCallback _arg0;
                    // For a remote caller asInterface builds a new Proxy here, so this wrapper is
                    // a different object from the one passed to registerCallback, even for the
                    // same callback.
                    _arg0 = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder, which returns false for codes it does
                    // not handle itself.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IRemoteService {
            /**
             * Process-wide and shared by every Proxy; assigned only through Stub.setDefaultImpl.
             */
            public static IRemoteService sDefaultImpl;
            /**
             * The service's binder; every method transacts through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so two Proxies for the same
                // service expose the same underlying binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 开始下载
             */
            @Override
            public void startDownload(boolean isNoWiFiDownload) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 for the int that onTransact decodes back into a boolean.
                    _data.writeInt(((isNoWiFiDownload) ? (1) : (0)));
                    // Flags of 0 make the call two-way, so this blocks until the service returns.
                    // false means the code was not handled, and the installed fallback, if any, is
                    // used instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().startDownload(isNoWiFiDownload);
                        return;
                    }
                    // Rethrows any exception the service recorded in the reply header.
                    _reply.readException();
                } catch (RemoteException e) {
                    // startDownload declares no checked exceptions, so rethrow lets the
                    // RemoteException escape unchecked.
                    throw rethrow(e);
                } finally {
                    // Both pooled Parcels are recycled on every path, including the early return
                    // through the fallback.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 暂停下载
             */
            @Override
            public void pauseDownload() throws RemoteException {
                // This method declares RemoteException, so there is no catch; a transact failure
                // propagates as-is while finally still recycles the Parcels.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pauseDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        // The fallback is consulted only when transact returned false, not when it
                        // threw.
                        IRemoteService.Stub.getDefaultImpl().pauseDownload();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 继续下载
             */
            @Override
            public void resumeDownload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_resumeDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().resumeDownload();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 停止下载
             */
            @Override
            public void stopDownload() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopDownload, _data, _reply, 0);
                    // If no fallback is installed, an unhandled code falls through to
                    // readException on an empty reply.
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().stopDownload();
                        return;
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 停止单个文件下载
             */
            @Override
            public void stopWiFiDownload(LocalFileInfo currentFile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 before a present file and 0 for null, which is the flag onTransact
                    // tests before calling LocalFileInfo.CREATOR.
                    if ((currentFile != null)) {
                        _data.writeInt(1);
                        currentFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopWiFiDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().stopWiFiDownload(currentFile);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 移除下载列表
             */
            @Override
            public void removeDownload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().removeDownload();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 更新已下载列表
             */
            @Override
            public void notifyDownload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyDownload, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().notifyDownload();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 获取下载列表
             */
            @Override
            public java.util.List<LocalFileInfo> getDownloadList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Assigned only on the normal path; the fallback returns its own list directly
                // from inside try.
                java.util.List<LocalFileInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDownloadList, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        // Returning from inside try still runs finally, so both Parcels are
                        // recycled before the fallback's list is returned.
                        return IRemoteService.Stub.getDefaultImpl().getDownloadList();
                    }
                    _reply.readException();
                    // Read only after readException because the service writes the exception
                    // header before the list; each element is rebuilt through
                    // LocalFileInfo.CREATOR.
                    _result = _reply.createTypedArrayList(com.lornenex.dvr.control.entity.LocalFileInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 注册回调
             */
            @Override
            public boolean registerCallback(IDownloadCallback callback) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder. Otherwise its binder is sent,
                    // which for an IDownloadCallback.Stub is the object itself, so the service
                    // gets a handle that reaches back into this process.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        return IRemoteService.Stub.getDefaultImpl().registerCallback(callback);
                    }
                    _reply.readException();
                    // Any non-zero int from the service counts as true.
                    _result = (0 != _reply.readInt());
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 注销回调
             */
            @Override
            public boolean unregisterCallback(IDownloadCallback callback) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same binder as registerCallback did for this callback, so the
                    // service can match the two by that binder rather than by wrapper object.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    if (!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        return IRemoteService.Stub.getDefaultImpl().unregisterCallback(callback);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } catch (RemoteException e) {
                    // unregisterCallback declares no checked exceptions, so RemoteException leaves
                    // through rethrow unchecked.
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Rethrows a checked exception without declaring it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is inferred as an unchecked type at each call site and the cast is erased, so
                // the original exception is thrown unchanged; the return type exists only so
                // callers can write throw rethrow(e).
                throw (T) thrown;
            }
        }

        /**
         * Offsets from FIRST_CALL_TRANSACTION in declaration order. Both ends of a connection must
         * share this table, because the code alone decides which method onTransact runs.
         */
        public static final int TRANSACTION_startDownload = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_pauseDownload = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_resumeDownload = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_stopDownload = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_stopWiFiDownload = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_removeDownload = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_notifyDownload = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getDownloadList = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 8);
        public static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * Default implementation for IRemoteService.
     */
    class Default implements IRemoteService {
        /**
         * 开始下载
         */
        @Override
        public void startDownload(boolean isNoWiFiDownload) {
        }

        /**
         * 暂停下载
         */
        @Override
        public void pauseDownload() {
        }

        /**
         * 继续下载
         */
        @Override
        public void resumeDownload() {
        }

        /**
         * 停止下载
         */
        @Override
        public void stopDownload() {
        }

        /**
         * 停止单个文件下载
         */
        @Override
        public void stopWiFiDownload(LocalFileInfo currentFile) {
        }

        /**
         * 移除下载列表
         */
        @Override
        public void removeDownload() {
        }

        /**
         * 更新已下载列表
         */
        @Override
        public void notifyDownload() {
        }

        /**
         * 获取下载列表
         */
        @Override
        public java.util.List<LocalFileInfo> getDownloadList() {
            // Null rather than an empty list, so when Default is the installed fallback,
            // Proxy.getDownloadList hands null to its caller.
            return null;
        }

        /**
         * 注册回调
         */
        @Override
        public boolean registerCallback(IDownloadCallback callback) {
            // Both callback methods of Default report false.
            return false;
        }

        /**
         * 注销回调
         */
        @Override
        public boolean unregisterCallback(IDownloadCallback callback) {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            // Default has no binder behind it, so asBinder returns null.
            return null;
        }
    }
}
