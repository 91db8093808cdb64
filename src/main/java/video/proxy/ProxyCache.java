/*
 * Contract for a video cache proxy. cachePreview and doCacheLogic take a context, cache directory
 * and url, and doCacheLogic also takes a media player and headers. Progress is reported through
 * CacheAvailableListener, while clearCache and release tear down.
 */
package video.proxy;

import android.content.Context;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface ProxyCache {

    interface CacheAvailableListener {
        void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
    }

    boolean hadCached();

    boolean cachePreview(Context context, File cacheDir, String url);

    void setCacheAvailableListener(CacheAvailableListener cacheAvailableListener);

    void doCacheLogic(Context context, IMediaPlayer mediaPlayer, String url, Map<String, String> headers, File cacheDir);

    void clearCache(Context context, File cacheDir, String url);

    void release();

}
