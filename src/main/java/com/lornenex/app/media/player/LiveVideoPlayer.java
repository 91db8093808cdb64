/*
 * Wraps a native live-stream player behind MediaPlayerBase: Java calls go straight to native
 * methods, while native events come back through postEventFromNative, are queued on an
 * EventHandler bound to a Looper, and become the base class's notify calls. The native libraries
 * are loaded and native_init runs once, when the class is first initialized, before any instance
 * exists. Each instance passes a weak reference to itself to native_setup, so events for a
 * collected player become no-ops.
 */
package com.lornenex.app.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class LiveVideoPlayer extends MediaPlayerBase {

    private final static String TAG = "LiveVideoPlayer";
    private long mNativeContext;
    private EventHandler mEventHandler;


    static {
        String[] libraries = new String[]{
                "yqLivePlayer",
                "yqffmpeg",
        };
        for (String lib : libraries) {
            System.loadLibrary(lib);
        }
        native_init();
    }

    public LiveVideoPlayer(Context context) {
        Looper looper;
        // Events are delivered on the constructing thread when it has a Looper, otherwise on the
        // main thread; with neither, events are dropped.
        if ((looper =  Looper.myLooper()) != null) {
            mEventHandler = new LiveVideoPlayer.EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new LiveVideoPlayer.EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        native_setup(new WeakReference<>(this),context);
    }

    private native void native_setup(Object weakReference, Context context);

    private native static void native_init();

    private native void _setDataSource(@NonNull String path);
    private native void _setVideoSurface(Surface surface);

    private native void _stop();

    private native void _start();
    private native void _release();

    /**
     * Listeners are cleared after the native release, so events still queued on the handler reach
     * no listener.
     */
    public void release(){
        _release();
        resetListeners();
    }

    public void setDataSource(String path) {
        _setDataSource(path);
    }

    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
    }


    public void start() {
        _start();
    }

    public void stop() {
        _stop();
    }

    /**
     * Moves an event from the calling thread to the handler's Looper thread by posting a Message
     * that carries what, arg1, arg2 and obj.
     */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        LiveVideoPlayer mediaPlayer = (LiveVideoPlayer) ((WeakReference) weakThiz).get();
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.mEventHandler != null) {
            Message m = mediaPlayer.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mediaPlayer.mEventHandler.sendMessage(m);
        }
    }

    public static class EventHandler extends Handler {
        private final LiveVideoPlayer player;

        public EventHandler(LiveVideoPlayer player, Looper looper) {
            super(looper);
            this.player = player;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (player == null) {
                return;
            }
            // While mNativeContext is 0, its default, every event is logged and discarded.
            if (player.mNativeContext == 0) {
                Log.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            // Codes 1 to 4 map to preparing, prepared, playing and stopped; 200 is an error whose
            // obj must be non-null for toString.
            switch (msg.what) {
                case 1:
                    player.notifyOnPreparing();
                    break;
                case 2:
                    player.notifyOnPrepared();
                    break;
                case 3:
                    player.notifyOnPlaying();
                    break;
                case 4:
                    player.notifyOnStop();
                    break;
                case 200:
                    player.notifyOnError(msg.arg1, msg.arg2, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
