// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
}
