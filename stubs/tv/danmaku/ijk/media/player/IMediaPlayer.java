// Stand-in for ijkplayer: only the media player type, which the app names but never calls.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
