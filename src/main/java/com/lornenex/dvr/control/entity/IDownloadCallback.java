/*
 * Carries download notifications across processes over Binder: a list of files to fetch, progress
 * for one file, and completion. Stub is the receiving end, where a subclass implements the three
 * methods and onTransact unpacks each incoming call by its transaction code. Proxy is the sending
 * end: it writes arguments into a Parcel in the order onTransact reads them, then calls transact
 * on the remote binder. asInterface chooses between the two, returning the in-process object when
 * there is one and a Proxy otherwise. Default implements every method as a no-op.
 */
package com.lornenex.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each call made through a Proxy blocks until the receiving side's method has returned and the
 * reply has come back.
 */
public interface IDownloadCallback extends IInterface {
    /**
     * 下载列表回调
     *
     * @param downloadList 需要下载的文件
     */
    void onDownloadList(List<LocalFileInfo> downloadList);

    /**
     * 下载进度回调
     *
     * @param progress      当前进度
     * @param localFileInfo 本地文件信息
     */
    void onDownloadProgress(int progress, LocalFileInfo localFileInfo);

    /**
     * 下载完成回调
     */
    void onDownloadComplete();

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Written first into every call and checked on receipt by enforceInterface; if the two
         * sides disagree on this string, the receiver throws instead of running the method.
         */
        private static final String DESCRIPTOR = "com.lornenex.dvr.control.entity.IDownloadCallback";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDownloadCallback interface,
         * generating a proxy if needed.
         */
        public static IDownloadCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface only when the
            // binder lives in this process. In that case callers invoke it directly and skip
            // Parcel copying.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadCallback))) {
                return ((IDownloadCallback) iin);
            }
            // Otherwise the binder belongs to another process, so a new Proxy is built around it
            // on every call.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the binder, so it hands out this.
            return this;
        }

        /**
         * Installs the process-wide fallback that Proxy methods use when transact returns false. A
         * second install throws, while a null argument is refused by returning false and leaves
         * the slot empty.
         */
        public static boolean setDefaultImpl(IDownloadCallback impl) {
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

        public static IDownloadCallback getDefaultImpl() {
            // Null until setDefaultImpl has succeeded once.
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query, so a holder of the binder can
                    // learn which interface it implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<LocalFileInfo> _arg0;
                    // Rebuilds the list written by writeTypedList in Proxy.onDownloadList,
                    // creating each element through LocalFileInfo.CREATOR. A null list sent by the
                    // proxy arrives as null here.
                    _arg0 = data.createTypedArrayList(LocalFileInfo.CREATOR);
                    this.onDownloadList(_arg0);

                    // Writes the no-exception header that the caller's readException consumes
                    // before returning.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.lornenex.dvr.control.entity.LocalFileInfo _arg1;
                    // A leading int of 0 marks a null LocalFileInfo and non-zero a present one,
                    // mirroring the flag Proxy.onDownloadProgress writes before the object.
                    if ((0 != data.readInt())) {
                        _arg1 = com.lornenex.dvr.control.entity.LocalFileInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onDownloadProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadComplete();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder, which handles its own
                    // system transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDownloadCallback {
            /**
             * Shared by every Proxy in the process; it is set only through Stub.setDefaultImpl.
             */
            public static IDownloadCallback sDefaultImpl;
            /**
             * The remote binder through which every call on this proxy is sent.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 下载列表回调
             *
             * @param downloadList 需要下载的文件
             */
            @Override
            public void onDownloadList(List<LocalFileInfo> downloadList) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because the receiver's enforceInterface checks it
                    // before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(downloadList);
                    // Flags of 0 make this a two-way call that waits for the reply. A false result
                    // means the remote did not handle the code; the default implementation, if
                    // set, then takes the call locally instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadList, _data, _reply, 0);
                    if (!_status && IDownloadCallback.Stub.getDefaultImpl() != null) {
                        IDownloadCallback.Stub.getDefaultImpl().onDownloadList(downloadList);
                        return;
                    }
                    // Rethrows on this side any exception the receiver recorded in the reply
                    // header.
                    _reply.readException();
                } catch (RemoteException e) {
                    // transact declares RemoteException but this method does not, so rethrow lets
                    // it escape unchecked.
                    throw rethrow(e);
                } finally {
                    // Parcels come from a shared pool; they are returned in finally so they go
                    // back even when transact throws or the fallback returns early.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 下载进度回调
             *
             * @param progress      当前进度
             * @param localFileInfo 本地文件信息
             */
            @Override
            public void onDownloadProgress(int progress, LocalFileInfo localFileInfo) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(progress);
                    // Writes the presence flag that onTransact checks before it calls
                    // LocalFileInfo.CREATOR.
                    if ((localFileInfo != null)) {
                        _data.writeInt(1);
                        localFileInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadProgress, _data, _reply, 0);
                    if (!_status && IDownloadCallback.Stub.getDefaultImpl() != null) {
                        IDownloadCallback.Stub.getDefaultImpl().onDownloadProgress(progress, localFileInfo);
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
             * 下载完成回调
             */
            @Override
            public void onDownloadComplete() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadComplete, _data, _reply, 0);
                    if (!_status && IDownloadCallback.Stub.getDefaultImpl() != null) {
                        IDownloadCallback.Stub.getDefaultImpl().onDownloadComplete();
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
             * Rethrows a checked exception without declaring it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // At each call site T is inferred as an unchecked type and the cast is erased, so
                // the original checked exception is thrown unchanged. The RuntimeException return
                // type only lets callers write throw rethrow(e).
                throw (T) thrown;
            }
        }

        /**
         * Offsets from FIRST_CALL_TRANSACTION in declaration order. Proxy and onTransact must
         * share these numbers, since the code alone selects which method runs.
         */
        public static final int TRANSACTION_onDownloadList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onDownloadProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onDownloadComplete = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * Default implementation for IDownloadCallback.
     */
    class Default implements IDownloadCallback {
        /**
         * 下载列表回调
         *
         * @param downloadList 需要下载的文件
         */
        @Override
        public void onDownloadList(List<LocalFileInfo> downloadList) {
        }

        /**
         * 下载进度回调
         *
         * @param progress      当前进度
         * @param localFileInfo 本地文件信息
         */
        @Override
        public void onDownloadProgress(int progress, LocalFileInfo localFileInfo) {
        }

        /**
         * 下载完成回调
         */
        @Override
        public void onDownloadComplete() {
        }

        /**
         * Default has no binder behind it, so asBinder returns null, and each of its callback
         * methods does nothing.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
