// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    /** A new instance of the engine last chosen (IjkPlayerManager when none was). */
    public static IPlayerManager getPlayManager() {
        Class<? extends IPlayerManager> manager = playManager == null ? IjkPlayerManager.class : playManager;
        try {
            return manager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
