package com.lornenex.pro.dvr.sanxing.ui.preview;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's shared album for tests: a MediaStore ("media") provider keeping each row's file in a
 * folder. It inserts, updates and deletes rows as MyFileUtil does (by URI, or by _display_name),
 * and its query lists every row of the collection asked for (the selection is not applied).
 */
public final class Album extends ContentProvider {

  /** One picture or video in the album. */
  public static final class Row {
    public final long id;
    public final boolean image;
    public final String name;
    public final String relativePath;
    public final File file;

    Row(long id, boolean image, String name, String relativePath, File file) {
      this.id = id;
      this.image = image;
      this.name = name;
      this.relativePath = relativePath;
      this.file = file;
    }

    public Uri uri() {
      return ContentUris.withAppendedId(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }
  }

  // Written from the app's io threads, read by the test.
  public final List<Row> rows = new CopyOnWriteArrayList<>();
  private File folder;
  private long lastId;

  /** Registers a new, empty album as the "media" provider. */
  public static Album install() {
    return Robolectric.buildContentProvider(Album.class).create("media").get();
  }

  @Override
  public boolean onCreate() {
    try {
      folder = Files.createTempDirectory("album").toFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return true;
  }

  public Row named(String name) {
    for (Row row : rows) {
      if (row.name.equals(name)) {
        return row;
      }
    }
    return null;
  }

  private Row byUri(Uri uri) {
    long id = ContentUris.parseId(uri);
    for (Row row : rows) {
      if (row.id == id && row.uri().equals(uri)) {
        return row;
      }
    }
    return null;
  }

  private static boolean isImages(Uri uri) {
    return uri.getPath().contains("/images/");
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = ++lastId;
    String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
    File file = new File(folder, id + "_" + name);
    try {
      file.createNewFile();
    } catch (IOException e) {
      return null;
    }
    Row row = new Row(id, isImages(uri), name, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH), file);
    rows.add(row);
    // The resolver's streams go straight to the file (a ParcelFileDescriptor cannot be closed
    // under Robolectric on this JDK).
    ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
    resolver.registerInputStreamSupplier(row.uri(), () -> open(() -> new FileInputStream(file)));
    resolver.registerOutputStreamSupplier(row.uri(), () -> open(() -> new FileOutputStream(file)));
    return row.uri();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return byUri(uri) == null ? 0 : 1;
  }

  /** Deletes one row by its URI, or the rows of the collection whose _display_name is the argument. */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    List<Row> gone = new ArrayList<>();
    for (Row row : rows) {
      boolean match = selection == null ? row.uri().equals(uri)
          : row.image == isImages(uri) && row.name.equals(selectionArgs[0]);
      if (match) {
        gone.add(row);
      }
    }
    for (Row row : gone) {
      row.file.delete();
      rows.remove(row);
    }
    return gone.size();
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "_size", "relative_path"});
    for (Row row : rows) {
      if (row.image == isImages(uri)) {
        cursor.addRow(new Object[] {row.id, row.name, row.file.length(), row.relativePath});
      }
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return isImages(uri) ? "image/jpeg" : "video/mp4";
  }

  interface Opener<T> {
    T open() throws IOException;
  }

  static <T> T open(Opener<T> opener) {
    try {
      return opener.open();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
