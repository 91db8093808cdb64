package com.lornenex.dvr.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Copies files into and out of the shared MediaStore (Android 10 and later). Files land under
 * DCIM/<appName>/<folder>, the same folders the album scan reads: pictures for type 6, parking 5,
 * aberrant 3, correlation 2 and normal for every other type.
 */
public final class MyFileUtil {

    private MyFileUtil() {
    }

    private static String folderOf(int type) {
        switch (type) {
            case 6:
                return "pictures";
            case 5:
                return "parking";
            case 3:
                return "aberrant";
            case 2:
                return "correlation";
            default:
                return "normal";
        }
    }

    private static boolean isJpg(String name) {
        return name.toLowerCase(Locale.getDefault()).endsWith("jpg");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Copies the file at srcPath into MediaStore as name, below DCIM/appName/<folder of type>.
     * Pictures (type 6 or a jpg name) go to the images collection, everything else to videos.
     *
     * @return the path of the new content URI, e.g. "/external/video/media/12"; callers put
     * "content://media" in front of it. Null when MediaStore refused the row.
     */
    @RequiresApi(29)
    public static String copyToMediaStore(Context context, String srcPath, String name, String appName, int type) throws IOException {
        boolean image = type == 6 || isJpg(name);
        String lowerName = name.toLowerCase(Locale.getDefault());
        String mimeType = image ? "image/jpeg" : (lowerName.endsWith("ts") ? "video/mp2t" : "video/mp4");
        Uri collection = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + appName
                + File.separator + folderOf(image ? 6 : type) + File.separator);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot write " + uri);
        }
        copy(new FileInputStream(srcPath), out);
        // Clearing IS_PENDING makes the finished file visible to other apps and to the scan.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri.getPath();
    }

    /**
     * Deletes this app's MediaStore rows named name, from the images collection when isJpg and
     * from the videos otherwise.
     *
     * @return true when at least one row was deleted
     */
    @RequiresApi(29)
    public static boolean deleteMediaFile(Context context, String name, boolean isJpg) {
        Uri collection = isJpg ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        int count = context.getContentResolver().delete(collection,
                MediaStore.MediaColumns.DISPLAY_NAME + " = ?", new String[]{name});
        return count > 0;
    }

    /**
     * Copies the content at uri into the app's cache folder (shared through the FileProvider) and
     * returns the copy's path. Without a name the URI's last segment is used.
     */
    public static String copyUriToTempFile(Context context, Uri uri, String name) throws IOException {
        String fileName = name != null ? name : uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), fileName);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        copy(in, new FileOutputStream(file));
        return file.getAbsolutePath();
    }

    /**
     * Same as copyUriToTempFile: the copy is named name and its path is returned.
     */
    public static String copyUriToFile(Context context, Uri uri, String name) throws IOException {
        return copyUriToTempFile(context, uri, name);
    }
}
