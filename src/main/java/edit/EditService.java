package edit;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.lornenex.app.media.edit.impl.IVideoEdit;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.util.MyFileUtil;
import com.lordenor.lib.net.AbNetDelegate;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import util.TimeUtil;

/**
 * The video editor behind VideoEditPresenter: makes a video readable as a file, cuts a time range
 * out of an MP4 (sample by sample, no re-encoding) and puts the result in the phone album.
 */
public final class EditService extends AbNetDelegate implements IVideoEdit {

    public EditService(AbNetDelegate.Builder builder) {
        super(builder);
    }

    /**
     * Emits a file path for the video: a content URI is first copied into the app's cache under
     * name; a file path is emitted as it is.
     */
    @Override
    public Observable<String> getFileInfo(String videoPath, String name) {
        return subscribeOnIoObserveMain(emitter -> {
            try {
                String path = videoPath;
                if (videoPath.startsWith("content:")) {
                    path = MyFileUtil.copyUriToTempFile(context, Uri.parse(videoPath), name);
                }
                emitter.onNext(path);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Cuts startMs..endMs (milliseconds) out of the MP4 at videoPath into a new file in
     * the app's "edit" folder, copies that into the album, and emits the new file's path. The cut
     * starts at the last key frame at or before the start, so the result plays from its first
     * frame.
     */
    @Override
    public Observable<String> startTrimmer(String videoPath, long startMs, long endMs) {
        return subscribeOnIoObserveMain(emitter -> {
            try {
                File dir = new File(context.getExternalFilesDir(null), "edit");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File outFile = new File(dir, TimeUtil.format(System.currentTimeMillis()) + "_EDIT.MP4");
                trim(videoPath, startMs, endMs, outFile);
                LocalFileInfo fileInfo = new LocalFileInfo();
                fileInfo.setFileName(outFile.getName());
                fileInfo.setLocalPath(outFile.getAbsolutePath());
                fileInfo.setType(1);
                try {
                    copyToAlbum(fileInfo);
                } catch (Exception e) {
                    // The cut file is still there to share when the album refuses the copy.
                    e.printStackTrace();
                }
                emitter.onNext(outFile.getAbsolutePath());
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Copies fileInfo's local file into the album (DCIM/<app name>/normal) and emits it with its
     * album location as localPath.
     */
    @Override
    public Observable<LocalFileInfo> saveToAlbum(LocalFileInfo fileInfo) {
        return subscribeOnIoObserveMain(emitter -> {
            try {
                emitter.onNext(copyToAlbum(fileInfo));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    private LocalFileInfo copyToAlbum(LocalFileInfo fileInfo) throws IOException {
        String srcPath = fileInfo.getLocalPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String uri = MyFileUtil.copyToMediaStore(context, srcPath, fileInfo.getFileName(), appName, fileInfo.getType());
            if (uri == null) {
                throw new IOException("MediaStore refused " + fileInfo.getFileName());
            }
            fileInfo.setLocalPath("content://media" + uri);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName + File.separator + "normal");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, fileInfo.getFileName());
            copyFile(new File(srcPath), target);
            fileInfo.setLocalPath(target.getAbsolutePath());
        }
        return fileInfo;
    }

    private static void copyFile(File src, File target) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Writes the samples of every track of src that fall between startMs and endMs into out.
     */
    public static void trim(String src, long startMs, long endMs, File out) throws IOException {
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = new ArrayList<>(movie.getTracks());
        try {
            // Times are kept as exact fractions (units / scale) so sample boundaries compare
            // without rounding: start and end begin in milliseconds.
            long startUnits = Math.max(0, startMs);
            long startScale = 1000;
            if (endMs <= startUnits) {
                throw new IOException("empty range " + startMs + ".." + endMs);
            }
            // The first track with key frames (the video) decides where the cut really starts.
            for (Track track : tracks) {
                long[] syncSamples = track.getSyncSamples();
                if (syncSamples != null && syncSamples.length > 0) {
                    long timescale = track.getTrackMetaData().getTimescale();
                    startUnits = keyFrameTimeAtOrBefore(track, startUnits * timescale / startScale);
                    startScale = timescale;
                    break;
                }
            }
            movie.setTracks(new ArrayList<>());
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                long timescale = track.getTrackMetaData().getTimescale();
                long time = 0;
                long firstSample = 0;
                long endSample = 0;
                for (int i = 0; i < durations.length; i++) {
                    // The last sample starting at or before the start, up to the last one starting
                    // before the end.
                    if (time * startScale <= startUnits * timescale) {
                        firstSample = i;
                    }
                    if (time * 1000 < endMs * timescale) {
                        endSample = i + 1;
                    }
                    time += durations[i];
                }
                if (endSample > firstSample) {
                    movie.addTrack(new ClippedTrack(track, firstSample, endSample));
                }
            }
            if (movie.getTracks().isEmpty()) {
                throw new IOException("no samples in " + startMs + ".." + endMs);
            }
            Container container = new DefaultMp4Builder().build(movie);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                container.writeContainer(fos.getChannel());
            }
        } finally {
            // The source tracks keep the source file open.
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    /**
     * The start, in track's timescale units, of the last key frame of track that starts at or
     * before time (also in those units).
     */
    private static long keyFrameTimeAtOrBefore(Track track, long time) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        long sampleTime = 0;
        long result = 0;
        int sync = 0;
        for (int i = 0; i < durations.length && sync < syncSamples.length; i++) {
            // Sync sample numbers count from 1.
            if (syncSamples[sync] == i + 1) {
                if (sampleTime > time) {
                    break;
                }
                result = sampleTime;
                sync++;
            }
            sampleTime += durations[i];
        }
        return result;
    }
}
