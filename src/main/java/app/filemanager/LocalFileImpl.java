/*
 * Builds and keeps the grouped file list held by the inherited getFileList: day header items
 * (content type 1), file items (2), or a single placeholder (3) when nothing is found. Local
 * recordings and pictures come from DCIM/appName folders, through the file system before API 29
 * and through MediaStore from 29 on. Device files come through the lazily built CommandService and
 * are written to the LocalFileInfoDao table, which later queries regroup. Most operations return
 * an Observable made by subscribeOnIoObserveMain whose emitter callback reads or changes the
 * shared getFileList and getGroupedFiles, and the insert, delete and preview positions they emit
 * are indexes into that list. Day keys are derived the same way throughout: the first six digit
 * groups of a file name are rewritten to y-m-d h:m:s form, parsed with getDateTimeFormat and
 * formatted with getDateFormat.
 */
package app.filemanager;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.umeng.analytics.MobclickAgent;
import com.lornenex.dvr.control.entity.CmdMode;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.dvr.control.entity.DeviceInfo;
import com.lornenex.dvr.control.entity.DvrFileInfo;
import com.lornenex.dvr.control.entity.DvrFileListInfo;
import com.lornenex.dvr.control.entity.InsertInfo;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.control.entity.LocalFileInfoDao;
import com.lornenex.dvr.control.entity.PreviewEntity;
import com.lornenex.dvr.util.MyFileUtil;
import com.lordenor.lib.net.AbNetDelegate;

import dvr.device.CommandService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import utils.FileSizeUtils;

/**
 * Type codes are used consistently across the loaders and the device save: 1 normal, 2 correlation
 * or Manual, 3 aberrant or RO, 5 parking, 6 pictures.
 */
public final class LocalFileImpl extends LocalFileManager implements DelayService {
    /**
     * Holds the DeviceActionImpl made by ApiClientFactory. getApiClient casts it to CommandService
     * on every access, and it is created only on the first one.
     */
    public final Lazy apiClientLazy;
    /**
     * Each instance owns its own formatter objects, built on first use by the shared factories.
     * Only the full and short formats have getters in this class.
     */
    public final Lazy fullTimeFormatLazy;
    public final Lazy compactTimeFormatLazy;
    public final Lazy shortTimeFormatLazy;
    /**
     * Counts only the first picture load. loadFilesWithSync raises it from 0 to 1 and nothing here
     * lowers it, so only the first call skips the device sync.
     */
    public int retryCount;
    /**
     * Number of picture rows found by the last picture query on the DB. getPendingCount returns
     * it, and it stays 0 until such a query runs.
     */
    public int totalCount;
    /**
     * Names of files deleteLocalFile removed. The list is created on the first delete and not
     * cleared here, so each emission carries every name deleted so far by this instance.
     */
    public ArrayList<String> deletedNames;

    static {
        // The Companion has no members, and this instance built at class load is not kept
        // anywhere.
        new Companion(null);
    }

    public LocalFileImpl(AbNetDelegate.Builder builder) {
        super(builder);
        // The device client is not built until getApiClient is first called, and that same client
        // then serves every later call.
        apiClientLazy = LazyKt.lazy(new ApiClientFactory(builder));
        fullTimeFormatLazy = LazyKt.lazy(FullDateFormatFactory.INSTANCE);
        compactTimeFormatLazy = LazyKt.lazy(CompactDateFormatFactory.INSTANCE);
        shortTimeFormatLazy = LazyKt.lazy(ShortDateFormatFactory.INSTANCE);
    }

    /**
     * Sorts newest first because rhs is compared to lhs: a file at time 900 comes before one at
     * 700.
     */
    public static final int compareByTimeDesc(LocalFileInfo lhs, LocalFileInfo rhs) {
        return Intrinsics.compare(rhs.getFileTimeMillis(), lhs.getFileTimeMillis());
    }

    /**
     * Reverse lexicographic order by name. For names that carry their timestamp at the same
     * position, the newest file comes first; for example "F_9" sorts before "F_1".
     */
    public static final int compareByNameDesc(File o1, File o2) {
        String name = o2.getName();
        String name1 = o1.getName();
        Intrinsics.checkNotNullExpressionValue(name1, "o1.name");
        return name.compareTo(name1);
    }

    /**
     * Used before API 29. Scans DCIM/appName/folder and adds every regular file to fileList and to
     * the inherited list, putting a date header before each new day. A file whose name lacks the
     * date digits belongs to no day and is left out.
     */
    public final void loadFilesFromStorage(int filterType, List<File> filePaths, ArrayList<LocalFileInfo> fileList, ArrayList<String> groupNames) throws ParseException {
        String[] typeFolders;
        String processedDate;
        // Pictures (type 6) come from one folder. Every other filter reads all four video folders,
        // so the filter does not narrow the videos to one type.
        if (filterType == 6) {
            typeFolders = new String[]{"pictures"};
        } else {
            typeFolders = new String[]{"normal", "correlation", "aberrant", "parking"};
        }
        int length = typeFolders.length;
        int index = 0;
        while (index < length) {
            String folderName = typeFolders[index];
            // Each folder is DCIM/<appName>/<folder> under shared storage. A missing folder is
            // created and then lists as empty, and a null from listFiles (not a directory, or an
            // I/O error) adds nothing.
            File storageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "" + this.appName + File.separator + folderName);
            if (!storageFile.exists()) {
                storageFile.mkdirs();
            }
            File[] childFiles = storageFile.listFiles();
            if (childFiles != null) {
                CollectionsKt.addAll(filePaths, childFiles);
            }
            index++;
        }
        // Headers below are started whenever the day changes from the previous file. A day whose
        // files are not adjacent after this name sort therefore gets more than one header.
        CollectionsKt.sortWith(filePaths, (lhs, rhs) -> compareByNameDesc(lhs, rhs));
        String previousDate = null;
        for (File storedFile : filePaths) {
            if (storedFile.isFile()) {
                LocalFileInfo fileInfo = new LocalFileInfo();
                // The id is the clock time at scan, not a stored key.
                fileInfo.setFileId(Calendar.getInstance().getTimeInMillis());
                fileInfo.setLocalPath(storedFile.getAbsolutePath());
                // The type defaults to 1 and is taken from the path, with the checks in this
                // order. A path that holds two folder names takes the first match.
                int contentType = 1;
                if (StringsKt.contains(fileInfo.getLocalPath(), "correlation", false)) {
                    contentType = 2;
                } else {
                    if (StringsKt.contains(fileInfo.getLocalPath(), "aberrant", false)) {
                        contentType = 3;
                    } else {
                        if (StringsKt.contains(fileInfo.getLocalPath(), "parking", false)) {
                            contentType = 5;
                        } else if (StringsKt.contains(fileInfo.getLocalPath(), "pictures", false)) {
                            contentType = 6;
                        }
                    }
                }
                fileInfo.setType(contentType);
                fileInfo.setFileName(storedFile.getName());
                // Raw bytes, as the MediaStore scan and the device list store them.
                fileInfo.setFileSize(storedFile.length());
                fileInfo.setFileSizeUnit(FileSizeUtils.formatFileSize(storedFile.length(), true));
                // Content type 2 marks a file item, as opposed to header items (1) and the empty
                // placeholder (3).
                fileInfo.setContentType(2);
                String originalName = storedFile.getName();
                Intrinsics.checkNotNullExpressionValue(originalName, "localFile.name");
                String capture = "$1-$2-$3 $4:$5:$6";
                // Rewrites the first six digit groups (4, 2, 2, 2, 2, 2 digits, each optionally
                // split by one non-digit) and drops the rest. For example, CAM_yyyyMMdd_HHmmss.MP4
                // becomes yyyy-MM-dd HH:mm:ss. A name that does not match comes back unchanged.
                processedDate = new Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*").replace(originalName, capture);
                fileInfo.setFileDate(processedDate);
                try {
                    if (false) {
                        throw (DataFormatException) null;
                    }
                    // The millisecond time, the short display time and the day key all come from
                    // one parsed Date, so an item and its header always agree.
                    Date parsedDate = getDateTimeFormat().parse(processedDate);
                    Intrinsics.checkNotNull(parsedDate);
                    fileInfo.setFileTimeMillis(parsedDate.getTime());
                    fileInfo.setFileTime(getShortTimeFormat().format(parsedDate));
                    String parentName = getDateFormat().format(parsedDate);
                    // a new date header starts whenever the file's date leaves the current group
                    if (previousDate == null || !StringsKt.contains(processedDate, previousDate, false)) {
                        Intrinsics.checkNotNull(parentName);
                        // A header is a LocalFileInfo built from the day key. It goes into the
                        // shared list and groupNames, but never into fileList.
                        LocalFileInfo parentFile = new LocalFileInfo(parentName);
                        parentFile.setContentType(1);
                        groupNames.add(parentName);
                        getFileList().add(parentFile);
                        previousDate = parentName;
                    }
                } catch (DataFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    continue;
                }
                // fileList collects only files, which loadLocalFiles sends to the handler. The
                // shared list gets the same files interleaved with headers.
                fileList.add(fileInfo);
                getFileList().add(fileInfo);
            }
        }
    }

    /**
     * API 29+ variant. It reads the same folders through MediaStore and keeps only rows whose
     * content can be opened and whose names carry the date. Then it sorts all files newest first
     * and builds the headers afterwards.
     */
    @RequiresApi(29)
    public final void loadFilesFromMediaStore(int filterType, ArrayList<LocalFileInfo> fileList, ArrayList<String> groupNames) throws IOException, ParseException {
        String[] typeFolders;
        String processedDate;
        if (filterType == 6) {
            typeFolders = new String[]{"pictures"};
        } else {
            // The folder order only fixes the cursor order, because the merged list is re-sorted
            // by time further down.
            typeFolders = new String[]{"normal", "parking", "aberrant", "correlation"};
        }
        // The LinkedHashMap keeps the folders in query order. A folder whose query gives null is
        // left out.
        Map<String, Cursor> cursorMap = new LinkedHashMap<>();
        int length = typeFolders.length;
        int index = 0;
        while (index < length) {
            String folderName = typeFolders[index];
            index++;
            Cursor mediaCursor = queryMediaFiles(filterType, folderName);
            if (mediaCursor != null) {
                cursorMap.put(folderName, mediaCursor);
            }
        }
        ContentResolver resolver = this.context.getContentResolver();
        for (Map.Entry<String, Cursor> cursorEntry : cursorMap.entrySet()) {
            Cursor cursor = cursorEntry.getValue();
            while (cursor.moveToNext()) {
                LocalFileInfo fileInfo = new LocalFileInfo();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                long fileId = cursor.getLong(columnIndex);
                int columnNameIndex = cursor.getColumnIndex("_display_name");
                String originalName = cursor.getString(columnNameIndex);
                // Rows of every folder are addressed in the images collection for pictures and in
                // the video collection otherwise. The item's local path is this content URI with
                // the row id appended, not a file path.
                Uri contentUri = filterType == 6 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String resolvedUri = contentUri.buildUpon().appendPath(String.valueOf(fileId)).build().toString();
                Intrinsics.checkNotNullExpressionValue(resolvedUri, "if (minType == IFileMana…tring()\n                }");
                int columnSizeIndex = cursor.getColumnIndex("_size");
                long fileSize = cursor.getLong(columnSizeIndex);
                try {
                    // Opening the URI read-only confirms the content can still be read, and the
                    // descriptor is closed at once. A FileNotFoundException logs the name and
                    // drops the row, and a null descriptor drops it silently.
                    AssetFileDescriptor assetDescriptor = resolver.openAssetFileDescriptor(Uri.parse(resolvedUri), "r");
                    if (assetDescriptor != null) {
                        assetDescriptor.close();
                        // The type comes from the folder the row was queried for, not from the
                        // path. An unexpected key leaves the type at its default.
                        switch (cursorEntry.getKey()) {
                            case "normal":
                                fileInfo.setType(1);
                                break;
                            case "parking":
                                fileInfo.setType(5);
                                break;
                            case "pictures":
                                fileInfo.setType(6);
                                break;
                            case "aberrant":
                                fileInfo.setType(3);
                                break;
                            case "correlation":
                                fileInfo.setType(2);
                                break;
                            default:
                                break;
                        }
                        fileInfo.setFileId(fileId);
                        fileInfo.setFileName(originalName);
                        fileInfo.setLocalPath(resolvedUri);
                        // The size is the row's _size byte count, the same unit the pre-29 scan
                        // takes from File.length.
                        fileInfo.setFileSize(fileSize);
                        fileInfo.setFileSizeUnit(FileSizeUtils.formatFileSize(fileSize, true));
                        fileInfo.setContentType(2);
                        Intrinsics.checkNotNullExpressionValue(originalName, "name");
                        String capture = "$1-$2-$3 $4:$5:$6";
                        processedDate = new Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*").replace(originalName, capture);
                        fileInfo.setFileDate(processedDate);
                        try {
                            if (false) {
                                throw (DataFormatException) null;
                            }
                            Date parsedDate = getDateTimeFormat().parse(processedDate);
                            Intrinsics.checkNotNull(parsedDate);
                            fileInfo.setFileTimeMillis(parsedDate.getTime());
                            fileInfo.setFileTime(getShortTimeFormat().format(parsedDate));
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            // A name without the date digits belongs to no day: the file is left out.
                            continue;
                        }
                        fileList.add(fileInfo);
                    }
                } catch (FileNotFoundException e) {
                    Log.d("LocalFileImpl", "文件:" + originalName + "不存在");
                }
            }
            // Each cursor is closed once all of its rows have been read.
            cursor.close();
        }
        cursorMap.clear();
        // Unlike the pre-29 scan, files are ordered by parsed time, newest first, so each day's
        // files are adjacent before the headers are built.
        CollectionsKt.sortWith(fileList, (lhs, rhs) -> compareByTimeDesc(lhs, rhs));
        Iterator<LocalFileInfo> fileIterator = fileList.iterator();
        // An empty previousDate means no header exists yet, so the first file always opens a
        // group.
        String previousDate = "";
        while (fileIterator.hasNext()) {
            LocalFileInfo nextFile = fileIterator.next();
            String parentName;
            try {
                if (false) {
                    throw (DataFormatException) null;
                }
                // Every date here already parsed once when its file was accepted, so this second
                // parse gives the same day key as before.
                Date parsedDate = getDateTimeFormat().parse(nextFile.getFileDate());
                parentName = getDateFormat().format(parsedDate);
            } catch (DataFormatException e) {
                e.printStackTrace();
                parentName = null;
            }
            // A header is added when the file's date text does not contain the last header's text.
            // For example, files on days D1, D1, D2 give header D1, file, file, header D2, file.
            if (previousDate.length() == 0 || !StringsKt.contains(nextFile.getFileDate(), previousDate, false)) {
                Intrinsics.checkNotNull(parentName);
                LocalFileInfo parentFile = new LocalFileInfo(parentName);
                parentFile.setContentType(1);
                groupNames.add(parentName);
                getFileList().add(parentFile);
                previousDate = parentName;
            }
            getFileList().add(nextFile);
        }
    }

    public final String getCurrentWifiSsid() {
        // Only on API 27 is the SSID read from the active network's extra info; every other level
        // asks WifiManager. Surrounding quotes are stripped in both cases.
        if (Build.VERSION.SDK_INT == 27) {
            ConnectivityManager manager = (ConnectivityManager) this.context.getApplicationContext().getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    String extraInfo = networkInfo.getExtraInfo();
                    Intrinsics.checkNotNullExpressionValue(extraInfo, "networkInfo.extraInfo");
                    return StringsKt.replace(extraInfo, "\"", "", false);
                }
            }
        } else {
            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
            if (wifiManager != null) {
                String wifiSsid = wifiManager.getConnectionInfo().getSSID();
                Intrinsics.checkNotNullExpressionValue(wifiSsid, "info.ssid");
                return StringsKt.replace(wifiSsid, "\"", "", false);
            }
        }
        // Reached only when a system service is missing, or on API 27 when no connected network
        // has extra info.
        return null;
    }

    /**
     * A null parentType means all rows of the type; queryCachedPictures passes null.
     */
    public final Observable<List<LocalFileInfo>> queryFilesByParentType(String parentType, int contentType) {
        Observable<List<LocalFileInfo>> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> queryFilesFromDb(contentType, this, parentType, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…it.onComplete()\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    /**
     * The picture branch (6) only marks each picture row with file state 4, one update at a time,
     * and counts them in totalCount. It neither clears nor fills the shared list, so it emits
     * whatever that list held before. Every other type rebuilds the list from the DB, newest
     * first.
     */
    public static final void queryFilesFromDb(int contentType, LocalFileImpl impl, String parentType, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            if (contentType == 6) {
                List cacheList = impl.getFileInfoDao().queryBuilder().where(LocalFileInfoDao.Properties.Type.eq(contentType)).list();
                impl.totalCount = cacheList.size();
                Intrinsics.checkNotNullExpressionValue(cacheList, "cacheList");
                for (LocalFileInfo cacheFile : (List<LocalFileInfo>) cacheList) {
                    cacheFile.setFileState(4);
                    try {
                        // A failing update is printed, and the loop goes on with the next row.
                        impl.getFileInfoDao().update(cacheFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Clearing first means that a failing query leaves only the placeholder added by
                // the catch below.
                impl.getFileList().clear();
                List cacheList;
                if (parentType == null) {
                    cacheList = impl.getFileInfoDao().queryBuilder().where(LocalFileInfoDao.Properties.Type.eq(contentType))
                            .orderDesc(LocalFileInfoDao.Properties.FileTimeMillis).list();
                } else {
                    cacheList = impl.getFileInfoDao().queryBuilder()
                            .where(LocalFileInfoDao.Properties.Type.eq(contentType), LocalFileInfoDao.Properties.ParentType.eq(parentType))
                            .orderDesc(LocalFileInfoDao.Properties.FileTimeMillis).list();
                }
                Intrinsics.checkNotNullExpressionValue(cacheList, "{\n                      \u2026t()\n                    }");
                // The inherited groupFileList turns the newest-first rows into the shared list
                // with its headers.
                impl.groupFileList(cacheList);
                // An empty result becomes one placeholder item of content type 3, so the list
                // always has at least one entry.
                if (impl.getFileList().isEmpty()) {
                    LocalFileInfo emptyFile = new LocalFileInfo();
                    emptyFile.setContentType(3);
                    impl.getFileList().add(emptyFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the placeholder is appended to whatever the list held and the list is
            // still emitted. Subscribers therefore get onNext, never onError.
            LocalFileInfo emptyFile = new LocalFileInfo();
            emptyFile.setContentType(3);
            impl.getFileList().add(emptyFile);
        }
        emt.onNext(impl.getFileList());
        emt.onComplete();
    }

    @Override
    public Observable<ArrayList<String>> deleteFile(final LocalFileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        Observable<ArrayList<String>> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> deleteLocalFile(this, fileInfo, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…)\n            }\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    /**
     * Runs inside the emitter on the subscribe thread. The deletedNames list is shared by every
     * delete made through this instance.
     */
    public static final void deleteLocalFile(LocalFileImpl impl, LocalFileInfo fileInfo, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        Intrinsics.checkNotNullParameter(fileInfo, "$fileInfo");
        try {
            if (impl.deletedNames == null) {
                impl.deletedNames = new ArrayList<>();
            }
            boolean deleted = false;
            // From API 29 the file is removed through MyFileUtil by name, with a flag saying
            // whether the name ends in jpg. Below 29 the local path is deleted directly, and a
            // path that is not a regular file counts as not deleted.
            if (Build.VERSION.SDK_INT >= 29) {
                String fileName = fileInfo.getFileName();
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                String jpgStr = "jpg";
                // toLowerCase without a locale uses the default one, so "JPG" and "jpg" both set
                // the flag.
                String lowerCaseName = fileName.toLowerCase();
                boolean isJpg = StringsKt.endsWith(lowerCaseName, jpgStr, false);
                deleted = MyFileUtil.deleteMediaFile(impl.context, fileInfo.getFileName(), isJpg);
            } else {
                File toDeleteFile = new File(fileInfo.getLocalPath());
                if (toDeleteFile.isFile()) {
                    deleted = toDeleteFile.delete();
                }
            }
            if (deleted) {
                ArrayList<String> arrayList = impl.deletedNames;
                Intrinsics.checkNotNull(arrayList);
                arrayList.add(fileInfo.getFileName());
            }
            if (deleted) {
                emt.onNext(impl.deletedNames);
            }
            emt.onComplete();
        } catch (Exception e) {
            emt.onError(e);
        }
    }

    /**
     * Scans local storage for the type and emits the rebuilt shared list; the work is done in
     * loadLocalFiles.
     */
    public final Observable<List<LocalFileInfo>> loadFilesByType(final int contentType) {
        Observable<List<LocalFileInfo>> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> loadLocalFiles(this, contentType, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…er.onComplete()\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    @Override
    public Observable<Long> syncFromDevice(boolean useNetwork) {
        Observable<Long> flatMap;
        String message;
        if (useNetwork) {
            // clearFileDb runs in map, before saveDvrFileList is subscribed, so the table is
            // emptied even if the save then fails.
            flatMap = getApiClient().getDvrFileList()
                    .map(dvrFiles -> clearFileDb(this, dvrFiles))
                    .flatMap(dvrFiles -> saveAllFiles(this, dvrFiles));
            message = "{\n            //\u5f00\u59cb\u83b7\u53d6\u6587\u4ef6\u5217\u8868\u2026              }\n        }";
        } else {
            // The menu values decide how playback is reached. After the switch, a 150 ms timer
            // runs before the list is requested.
            flatMap = getApiClient().getWifiMenuValues()
                    .flatMap(map -> switchToPlayback(this, map))
                    .flatMap(commonInfo -> queryFileListAfterDelay(this, commonInfo))
                    .map(dvrFiles -> clearFileDbAfterSwitch(this, dvrFiles))
                    .flatMap(dvrFiles -> saveAllFilesAfterSwitch(this, dvrFiles));
            message = "{\n            //\u83b7\u53d6\u5f55\u50cf\u72b6\u6001\n \u2026              }\n        }";
        }
        Intrinsics.checkNotNullExpressionValue(flatMap, message);
        return flatMap;
    }

    /**
     * Deletes every row of the file table and passes the device list through unchanged.
     */
    public static final DvrFileListInfo clearFileDb(LocalFileImpl impl, DvrFileListInfo dvrFiles) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        impl.getFileInfoDao().deleteAll();
        return dvrFiles;
    }

    /**
     * getALLFile supplies the device entries that saveDvrFileList converts and stores.
     */
    public static final ObservableSource<Long> saveAllFiles(LocalFileImpl impl, DvrFileListInfo dvrFiles) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.saveDvrFileList(dvrFiles.getALLFile());
    }

    /**
     * When the menu value under key "2001" is "1", resolution is set to 0 and playback mode is set
     * after that. Any other value, or a missing key, sets playback mode at once.
     */
    public static final ObservableSource<CommonInfo> switchToPlayback(LocalFileImpl impl, Map map) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        // the device has to leave recording before it switches to playback
        return Intrinsics.areEqual(map.get("2001"), "1")
                ? impl.getApiClient().setResolution(0).flatMap(commonInfo -> setPlaybackMode(impl, commonInfo))
                : impl.getApiClient().setCameraMode(CmdMode.MODE_PLAYBACK);
    }

    public static final ObservableSource<CommonInfo> setPlaybackMode(LocalFileImpl impl, CommonInfo commonInfo) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.getApiClient().setCameraMode(CmdMode.MODE_PLAYBACK);
    }

    /**
     * Waits 150 ms on the schedulers from applyIoMainSchedulers, then requests the file list. The
     * switch result itself is not used.
     */
    public static final ObservableSource<DvrFileListInfo> queryFileListAfterDelay(LocalFileImpl impl, CommonInfo commonInfo) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        Observable<Long> timer = Observable.timer(150L, TimeUnit.MILLISECONDS);
        return impl.applyIoMainSchedulers(timer).flatMap(l -> queryFileListInfo(impl, (Long) l));
    }

    public static final ObservableSource<DvrFileListInfo> queryFileListInfo(LocalFileImpl impl, Long l) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.getApiClient().getDvrFileListInfo();
    }

    /**
     * Does the same as clearFileDb, for the path that switches to playback.
     */
    public static final DvrFileListInfo clearFileDbAfterSwitch(LocalFileImpl impl, DvrFileListInfo dvrFiles) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        impl.getFileInfoDao().deleteAll();
        return dvrFiles;
    }

    public static final ObservableSource<Long> saveAllFilesAfterSwitch(LocalFileImpl impl, DvrFileListInfo it) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.saveDvrFileList(it.getALLFile());
    }

    /**
     * A null dvrFiles stores nothing but still emits 0.
     */
    public final Observable<Long> saveDvrFileList(final List<DvrFileInfo> dvrFiles) {
        // 将指定的网络fileInfo 保存到db中
        Observable<Long> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> saveDvrFiles(dvrFiles, this, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…)\n            }\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    public static final void saveDvrFiles(List<DvrFileInfo> dvrFiles, LocalFileImpl impl, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            // The pattern "[0-9]*" also matches the empty string, so an empty name part counts as
            // numeric and then fails parseInt.
            Pattern numberCompiled = Pattern.compile("[0-9]*");
            List<LocalFileInfo> localFiles = new ArrayList<>();
            if (dvrFiles != null) {
                for (DvrFileInfo dvrFileInfo : dvrFiles) {
                    DvrFileInfo.FileBean deviceFile = dvrFileInfo.getFile();
                    LocalFileInfo localFile = new LocalFileInfo();
                    localFile.setContentType(2);
                    localFile.setFileName(deviceFile.getNAME());
                    localFile.setFileSize(deviceFile.getSIZE());
                    localFile.setFileSizeUnit(FileSizeUtils.formatFileSize(deviceFile.getSIZE(), true));
                    localFile.setDataSource(deviceFile.getFPATH());
                    // Drops the first three characters of the device path and turns backslashes
                    // into slashes before the base URL is prefixed. For example, "A:\DCIM\F.MP4"
                    // becomes baseUrl + "DCIM/F.MP4". A path shorter than three characters throws,
                    // which fails the whole batch.
                    String filePath = deviceFile.getFPATH().substring(3, deviceFile.getFPATH().length());
                    Intrinsics.checkNotNullExpressionValue(filePath, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                    localFile.setRemotePath(com.lornenex.dvr.base.BaseUrlPresenter.baseUrl() + StringsKt.replace(filePath, "\\", "/", false));
                    // The thumbnail URL, and the video-time request in fetchVideoTime, are the
                    // remote path with a different query string added.
                    localFile.setThumbnailUrl(localFile.getRemotePath() + "?custom=1&cmd=4001");
                    try {
                        if (false) {
                            throw (DataFormatException) null;
                        }
                        // TIME is read with the slash-separated full format and stored as fileDate
                        // in getDateTimeFormat's form, so device rows share the day keys used for
                        // local files. A TIME that cannot be parsed throws ParseException; nothing
                        // here catches it, so the whole batch fails.
                        Date date = impl.getFullTimeFormat().parse(deviceFile.getTIME());
                        localFile.setFileDate(impl.getDateTimeFormat().format(date));
                        String name = deviceFile.getNAME();
                        Intrinsics.checkNotNullExpressionValue(name, "fileInfo.name");
                        // The prefix ends at the first dot. A name with no dot makes indexOf
                        // return -1 and substring throw, which also fails the whole batch.
                        String filePre = name.substring(0, StringsKt.indexOf(name, ".", 0, false));
                        Intrinsics.checkNotNullExpressionValue(filePre, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                        int n;
                        try {
                            // the last name part is the sequence number, optionally followed by the channel letter
                            List filePreSplits = StringsKt.split(filePre, new String[]{"_"}, false, 0);
                            // With more than two underscore parts the last part is used, otherwise
                            // the second. A name with no underscore has no second part, so get(1)
                            // throws and the catch leaves n at 0 with no parent type. For example,
                            // X_0012 gives "0012", which is numeric, so the parent is A and n is
                            // 12; X_Y_0012B gives parent B and n 12.
                            String tempKey = filePreSplits.size() > 2 ? (String) filePreSplits.get(filePreSplits.size() - 1) : (String) filePreSplits.get(1);
                            boolean isNumber = numberCompiled.matcher(tempKey).matches();
                            if (isNumber) {
                                localFile.setParentType("A");
                                n = Integer.parseInt(tempKey);
                            } else {
                                if (StringsKt.endsWith(tempKey, "B", false)) {
                                    localFile.setParentType("B");
                                } else if (StringsKt.endsWith(tempKey, "C", false)) {
                                    localFile.setParentType("C");
                                } else {
                                    // Any other trailing letter falls back to parent A, and the
                                    // sequence is still read without that last character.
                                    localFile.setParentType("A");
                                }
                                try {
                                    String sequenceText = tempKey.substring(0, tempKey.length() - 1);
                                    Intrinsics.checkNotNullExpressionValue(sequenceText, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                                    n = Integer.parseInt(sequenceText);
                                } catch (Exception e) {
                                    n = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            n = 0;
                        }
                        Intrinsics.checkNotNull(date);
                        // Adding the sequence as milliseconds orders files that share a TIME
                        // second by their sequence: n 12 on base time T stores T+12. A sequence of
                        // 1000 or more moves the time by a whole second or more.
                        localFile.setFileTimeMillis(n + date.getTime());
                        localFile.setFileTime(impl.getShortTimeFormat().format(date));
                    } catch (DataFormatException e) {
                        e.printStackTrace();
                    }
                    String fileNameLow = localFile.getFileName();
                    Intrinsics.checkNotNullExpressionValue(fileNameLow, "localFile.fileName");
                    String jpgStr = "jpg";
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                    String lowerCaseName = fileNameLow.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCaseName, "(this as java.lang.String).toLowerCase(locale)");
                    // A jpg name in any case is a picture whatever its path. Videos are typed by
                    // looking for PARKING (5), RO (3) and Manual (2) in that order, and get 1
                    // otherwise. These are case-sensitive substring checks on the whole remote
                    // path, base URL included, so RO inside any longer uppercase word also gives
                    // 3.
                    if (StringsKt.endsWith(lowerCaseName, jpgStr, false)) {
                        localFile.setType(6);
                    } else {
                        String pathKey = localFile.getRemotePath();
                        Intrinsics.checkNotNullExpressionValue(pathKey, "localFile.remotePath");
                        int type = 1;
                        if (StringsKt.contains(pathKey, "PARKING", false)) {
                            type = 5;
                        } else {
                            if (StringsKt.contains(pathKey, "RO", false)) {
                                type = 3;
                            } else {
                                if (StringsKt.contains(pathKey, "Manual", false)) {
                                    type = 2;
                                }
                            }
                        }
                        localFile.setType(type);
                    }
                    localFiles.add(localFile);
                }
            }
            // One transaction writes the whole batch, and rows with an existing key are
            // overwritten rather than duplicated.
            impl.getFileInfoDao().insertOrReplaceInTx(localFiles);
            localFiles.clear();
            // The single 0 only signals that the save finished; it carries no count.
            emt.onNext(0L);
            emt.onComplete();
        } catch (Exception e) {
            // On failure, the device info and every device entry are gathered into one text and
            // reported through MobclickAgent, and then the error is passed on.
            StringBuilder errContent = new StringBuilder();
            DeviceInfo deviceInfo = impl.getApiClient().getDeviceInfo();
            if (deviceInfo != null) {
                errContent.append("当前设备：").append(deviceInfo.toString()).append("\n");
            }
            if (dvrFiles != null) {
                // The lambda appends each entry to errContent as joinToString runs. A limit of -1
                // means no entry is cut off.
                CollectionsKt.joinToString(dvrFiles, ", ", "", "", -1, "...", new Function1<DvrFileInfo, CharSequence>() {
                    @Override
                    public final CharSequence invoke(DvrFileInfo info) {
                        Intrinsics.checkNotNullParameter(info, "info");
                        return errContent.append(info.getFile().toString()).append(",");
                    }
                });
            }
            errContent.append("]");
            MobclickAgent.reportError(impl.context, errContent.toString());
            emt.onError(e);
        }
    }

    @Override
    public Observable<Integer> deleteDownloadedFiles() {
        Observable<Integer> flatMap = subscribeOnIoObserveMain(emt -> queryFilesByState(this, emt))
                .flatMap(list -> deleteStoredFiles(this, (List) list));
        Intrinsics.checkNotNullExpressionValue(flatMap, "createObservableOnSubscr…              }\n        }");
        return flatMap;
    }

    /**
     * Emits every row with file state 2 as one list, or sends a query failure to onError.
     */
    public static final void queryFilesByState(LocalFileImpl impl, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            emt.onNext(impl.getFileInfoDao().queryBuilder().where(LocalFileInfoDao.Properties.FileState.eq(2)).list());
            emt.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emt.onError(e);
        }
    }

    /**
     * Each device delete finishes before the next one starts, so results arrive in row order.
     */
    public static final ObservableSource<Integer> deleteStoredFiles(LocalFileImpl impl, List list) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return Observable.fromIterable(list).concatMap(fileInfo -> deleteRemoteFile(impl, (LocalFileInfo) fileInfo));
    }

    public static final ObservableSource<Integer> deleteRemoteFile(LocalFileImpl impl, LocalFileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        CommandService apiClient = impl.getApiClient();
        Intrinsics.checkNotNullExpressionValue(fileInfo, "fileInfo");
        // deleteLocalFile here is the CommandService call, not the method of the same name in this
        // class.
        return apiClient.deleteLocalFile(fileInfo).map(result -> findDeletedIndex(impl, fileInfo, result));
    }

    /**
     * A non-negative status counts as success. The shared list is then searched by name, the first
     * match's DB row is deleted by its file name, and the match's index is returned. A negative
     * status or no match gives -1, and a non-numeric status throws NumberFormatException, which
     * ends the stream with an error. The list item itself is not removed here.
     */
    public static final Integer findDeletedIndex(LocalFileImpl impl, LocalFileInfo fileInfo, CommonInfo result) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        String status = result.getStatus();
        Intrinsics.checkNotNullExpressionValue(status, "result.status");
        int statusCode = Integer.parseInt(status);
        int deletedIndex = -1;
        if (statusCode >= 0) {
            int index = 0;
            int lengthList = impl.getFileList().size() - 1;
            if (lengthList >= 0) {
                while (true) {
                    int nextIndex = index + 1;
                    LocalFileInfo tempFile = impl.getFileList().get(index);
                    if (Intrinsics.areEqual(tempFile.getFileName(), fileInfo.getFileName())) {
                        impl.getFileInfoDao().deleteByKey(tempFile.getFileName());
                        deletedIndex = index;
                        break;
                    }
                    if (nextIndex > lengthList) {
                        break;
                    }
                    index = nextIndex;
                }
            }
        }
        return deletedIndex;
    }

    @Override
    public Observable<InsertInfo> insertFile(final LocalFileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        Observable<InsertInfo> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> insertFileByTime(fileInfo, this, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…\n            }\n\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    public static final void insertFileByTime(LocalFileInfo fileInfo, LocalFileImpl impl, ObservableEmitter emt) throws InterruptedException, ParseException {
        Intrinsics.checkNotNullParameter(fileInfo, "$fileInfo");
        Intrinsics.checkNotNullParameter(impl, "this$0");
        InsertInfo insertInfo = new InsertInfo();
        String orgFileName = fileInfo.getFileName();
        Intrinsics.checkNotNullExpressionValue(orgFileName, "fileInfo.fileName");
        // The day key is derived as in the loaders. An unparsable name throws ParseException out
        // of the emitter.
        String parentName = new Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*").replace(orgFileName, "$1-$2-$3 $4:$5:$6");
        Date parsedParentDate = impl.getDateTimeFormat().parse(parentName);
        SimpleDateFormat dateFormat = impl.getDateFormat();
        Intrinsics.checkNotNull(parsedParentDate);
        String parentKey = dateFormat.format(parsedParentDate);
        // For a day that already has a group, the file goes inside that group in time order. For a
        // new day, a header and the file go to the top of the list.
        if (impl.getGroupedFiles().containsKey(parentKey)) {
            // A file whose name is already in the list returns without emitting anything.
            for (LocalFileInfo tempFileInfo : impl.getFileList()) {
                if (Intrinsics.areEqual(fileInfo.getFileName(), tempFileInfo.getFileName())) {
                    return;
                }
            }
            // find the range of the group that the file belongs to
            int lengthList = impl.getFileList().size() - 1;
            int currentFrom;
            int currentTo;
            if (lengthList >= 0) {
                int index = 0;
                currentFrom = -1;
                // The scan finds the group's header (currentFrom) and the last item before the
                // first later entry whose date is null or falls outside the day (currentTo). If
                // the group runs to the end of the list, currentTo becomes the last index.
                while (true) {
                    int nextIndex = index + 1;
                    LocalFileInfo tempFileInfo = impl.getFileList().get(index);
                    if (Intrinsics.areEqual(parentKey, tempFileInfo.getFileGroupName())) {
                        currentFrom = index;
                    } else if (currentFrom >= 0) {
                        if (tempFileInfo.getFileDate() == null) {
                            currentTo = index - 1;
                            break;
                        }
                        String fileDate = tempFileInfo.getFileDate();
                        Intrinsics.checkNotNullExpressionValue(fileDate, "tempIndex.fileDate");
                        Intrinsics.checkNotNullExpressionValue(parentKey, "groupName");
                        if (!StringsKt.contains(fileDate, parentKey, false)) {
                            currentTo = index - 1;
                            break;
                        }
                    }
                    if (nextIndex > lengthList) {
                        currentTo = -1;
                        break;
                    }
                    index = nextIndex;
                }
            } else {
                currentTo = -1;
                currentFrom = -1;
            }
            if (currentTo == -1) {
                currentTo = impl.getFileList().size() - 1;
            }
            // Starting from the first item after the header, this finds the largest time in the
            // group, header included. On a tie the earlier index is kept.
            int insertIndex = currentFrom + 1;
            long currentTime = impl.getFileList().get(insertIndex).getFileTimeMillis();
            if (currentFrom <= currentTo) {
                int currentIndex = currentFrom;
                while (true) {
                    int nextIndex = currentIndex + 1;
                    long itemTime = impl.getFileList().get(currentIndex).getFileTimeMillis();
                    if (currentTime < itemTime) {
                        insertIndex = currentIndex;
                        currentTime = itemTime;
                    }
                    if (currentIndex == currentTo) {
                        break;
                    }
                    currentIndex = nextIndex;
                }
            }
            long fileTime = fileInfo.getFileTimeMillis();
            // A file whose time equals the group's largest time is treated as already present, and
            // nothing is emitted.
            if (fileTime == currentTime) {
                return;
            }
            // For a file older than the newest, the walk stops at the first item older than it and
            // skips items whose time is 0; if no item is older, the file goes after the last item.
            // A newer file keeps insertIndex at the newest item and goes in front of it. For
            // example, with a header of time 0 at 3 and times 900, 700, 500 at 4 to 6, 800 goes to
            // 5, 400 to 7 and 1000 to 4.
            if (fileTime < currentTime && currentFrom <= currentTo) {
                while (true) {
                    int nextIndex = currentFrom + 1;
                    long itemTime = impl.getFileList().get(currentFrom).getFileTimeMillis();
                    if (itemTime != 0L) {
                        if (fileTime > itemTime) {
                            insertIndex = currentFrom;
                            break;
                        }
                        insertIndex = currentFrom == currentTo ? nextIndex : currentFrom;
                    }
                    if (currentFrom == currentTo) {
                        break;
                    }
                    currentFrom = nextIndex;
                }
            }
            impl.getFileList().add(insertIndex, fileInfo);
            insertInfo.setPosition(insertIndex);
            emt.onNext(insertInfo);
            // The group's map list gets the file appended at its end, not in time order.
            List<LocalFileInfo> groupFiles = impl.getGroupedFiles().get(parentKey);
            if (groupFiles != null) {
                groupFiles.add(fileInfo);
            }
        } else {
            // When the list holds exactly one item, an InsertInfo with position 0 and item count
            // -2 is emitted first, and the thread sleeps 200 ms before the header is added. That
            // single item is not removed here.
            if (impl.getFileList().size() == 1) {
                insertInfo.setPosition(0);
                insertInfo.setItemCount(-2);
                emt.onNext(insertInfo);
                Thread.sleep(200L);
            }
            LocalFileInfo parentFileInfo = new LocalFileInfo(parentKey);
            parentFileInfo.setContentType(1);
            // The header always goes to index 0 and the file to index 1, whatever their day. The
            // next InsertInfo then reports these two items from position 0.
            impl.getFileList().add(0, parentFileInfo);
            impl.getFileList().add(1, fileInfo);
            insertInfo.setItemCount(2);
            insertInfo.setPosition(0);
            emt.onNext(insertInfo);
            List<LocalFileInfo> newGroup = new ArrayList<>();
            newGroup.add(fileInfo);
            Map<String, List<LocalFileInfo>> groupedFiles = impl.getGroupedFiles();
            Intrinsics.checkNotNullExpressionValue(parentKey, "groupName");
            groupedFiles.put(parentKey, newGroup);
        }
    }

    @Override
    public Observable<List<LocalFileInfo>> getFilesByType(String parentType, int contentType, boolean dbFile) {
        Observable<List<LocalFileInfo>> queryFilesByParentType;
        Intrinsics.checkNotNullParameter(parentType, "parentType");
        if (dbFile) {
            queryFilesByParentType = queryFilesByParentType(parentType, contentType);
        } else if (contentType == 6) {
            queryFilesByParentType = loadFilesWithSync();
        } else {
            queryFilesByParentType = loadFilesByType(contentType);
        }
        return queryFilesByParentType;
    }

    public final Observable<List<LocalFileInfo>> loadFilesWithSync() {
        Observable<List<LocalFileInfo>> loadFilesByType;
        int count = this.retryCount;
        // the first call only loads the local pictures
        if (count == 0) {
            this.retryCount = count + 1;
        } else if (getApiClient().getSavedSsid() != null && getCurrentWifiSsid() != null && getApiClient().getSavedSsid() != null
                && Intrinsics.areEqual(getCurrentWifiSsid(), getApiClient().getSavedSsid())) {
            loadFilesByType = syncFromDevice(true)
                    .flatMap(it -> queryCachedPictures(this, it))
                    .flatMap(list -> loadLocalPictures(this, list));
            Intrinsics.checkNotNullExpressionValue(loadFilesByType, "{\n                    //\u2026      }\n                }");
            return loadFilesByType;
        }
        // Reached on the first call, and whenever the SSIDs differ or either one is null.
        loadFilesByType = loadFilesByType(6);
        return loadFilesByType;
    }

    /**
     * The returned list is not used. The call matters only for marking the picture rows and
     * setting totalCount.
     */
    public static final ObservableSource<List<LocalFileInfo>> queryCachedPictures(LocalFileImpl impl, Long it) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.queryFilesByParentType(null, 6);
    }

    /**
     * Ignores the DB result and emits the local picture scan instead.
     */
    public static final ObservableSource<List<LocalFileInfo>> loadLocalPictures(LocalFileImpl impl, List it) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        return impl.loadFilesByType(6);
    }

    /**
     * Rebuilds the shared list from storage. It then sends the file-only list and the day names to
     * the inherited handler in one message with what 17.
     */
    public static final void loadLocalFiles(LocalFileImpl impl, int contentType, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            impl.getFileList().clear();
            ArrayList<LocalFileInfo> fileList = new ArrayList<>();
            ArrayList<String> groupNames = new ArrayList<>();
            ArrayList<File> filePaths = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 29) {
                impl.loadFilesFromMediaStore(contentType, fileList, groupNames);
            } else {
                impl.loadFilesFromStorage(contentType, filePaths, fileList, groupNames);
            }
            Message message = new Message();
            // Message.getData creates an empty Bundle when the message has none, so the puts below
            // always have a target.
            Bundle bundle = message.getData();
            bundle.putSerializable("group_data", groupNames);
            bundle.putParcelableArrayList("temp_list", fileList);
            message.what = 17;
            // The handler receives fileList, which holds files only, while the emission below
            // carries the shared list with its headers.
            impl.getHandler().sendMessage(message);
            if (impl.getFileList().isEmpty()) {
                LocalFileInfo emptyFile = new LocalFileInfo();
                emptyFile.setContentType(3);
                impl.getFileList().add(emptyFile);
            }
            // The emission follows 200 ms after the message is sent.
            Thread.sleep(200L);
        } catch (Exception e) {
            e.printStackTrace();
            LocalFileInfo emptyFile = new LocalFileInfo();
            emptyFile.setContentType(3);
            impl.getFileList().add(emptyFile);
        }
        emt.onNext(impl.getFileList());
        emt.onComplete();
    }

    @Override
    public int getPendingCount() {
        return totalCount;
    }

    @Override
    public Observable<Integer> fetchMissingVideoTimes(final int fromIndex, final int toIndex) {
        Observable<Integer> concatMap = subscribeOnIoObserveMain(emt -> findFilesWithoutVideoTime(toIndex, fromIndex, this, emt))
                .concatMap(index -> fetchVideoTime(this, (Integer) index));
        Intrinsics.checkNotNullExpressionValue(concatMap, "createObservableOnSubscr…          }\n            }");
        return concatMap;
    }

    public static final void findFilesWithoutVideoTime(int toIndex, int fromIndex, LocalFileImpl impl, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        // Only a range with toIndex strictly above fromIndex is scanned, with both ends included.
        // For example, 2..5 checks four items, while 3..3 checks none.
        int index = toIndex - fromIndex;
        try {
            if (index > 0) {
                if (fromIndex <= toIndex) {
                    while (true) {
                        int nextIndex = fromIndex + 1;
                        // The scan stops as soon as the subscriber disposes, so no further indexes
                        // are emitted.
                        boolean hasDisposed = emt.isDisposed();
                        if (hasDisposed) {
                            break;
                        }
                        LocalFileInfo fileInfo = impl.getFileList().get(fromIndex);
                        CharSequence videoTime = fileInfo.getVideoTime();
                        // Only file items (content type 2) with a null or empty video time are
                        // emitted; headers and files that already have a time are skipped. An
                        // index past the end of the list throws, and the stream ends with onError.
                        boolean isEmpty = fileInfo.getContentType() == 2 && (videoTime == null || videoTime.length() == 0);
                        if (isEmpty) {
                            emt.onNext(Integer.valueOf(fromIndex));
                        }
                        if (fromIndex == toIndex) {
                            break;
                        } else {
                            fromIndex = nextIndex;
                        }
                    }
                }
            }
            emt.onComplete();
        } catch (Exception e) {
            emt.onError(e);
        }
    }

    public static final ObservableSource<Integer> fetchVideoTime(LocalFileImpl impl, Integer index) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        CommandService apiClient = impl.getApiClient();
        List<LocalFileInfo> fileList = impl.getFileList();
        Intrinsics.checkNotNullExpressionValue(index, "index");
        // The item is looked up again by index when the request is built, so its remote path is
        // read from the list as it stands at that moment.
        return apiClient.fetchUrlValues(fileList.get(index.intValue()).getRemotePath() + "?custom=1&cmd=4005")
                .map(values -> saveVideoTime(impl, index, values));
    }

    public static final Integer saveVideoTime(LocalFileImpl impl, Integer index, Map values) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        List<LocalFileInfo> fileList = impl.getFileList();
        Intrinsics.checkNotNullExpressionValue(index, "index");
        // The reply's Length value becomes the item's video time; a reply without it sets null.
        fileList.get(index.intValue()).setVideoTime((String) values.get("Length"));
        return index;
    }

    @Override
    public Observable<PreviewEntity> getPreview(final int position) {
        Observable<PreviewEntity> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> buildPreviewEntity(this, position, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…)\n            }\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    public static final void buildPreviewEntity(LocalFileImpl impl, int position, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            PreviewEntity previewEntity = new PreviewEntity();
            ArrayList<LocalFileInfo> list = new ArrayList<>();
            // Headers and the placeholder are dropped, so positions shift. For example, a shared
            // list [header, A, B, header, C] with position 4 gives the list [A, B, C] and preview
            // position 2.
            for (LocalFileInfo localFileInfo : impl.getFileList()) {
                if (localFileInfo.getContentType() == 2) {
                    list.add(localFileInfo);
                }
            }
            int indexCurrent = 0;
            int lastIndex = list.size() - 1;
            if (lastIndex >= 0) {
                while (true) {
                    int index = indexCurrent + 1;
                    LocalFileInfo fileItem = list.get(indexCurrent);
                    Intrinsics.checkNotNullExpressionValue(fileItem, "list[index]");
                    // Matching is by file name against the item at that position in the shared
                    // list, and setPosition is never called when nothing matches. A position
                    // outside the shared list throws and is emitted as an error.
                    if (Intrinsics.areEqual(fileItem.getFileName(), impl.getFileList().get(position).getFileName())) {
                        previewEntity.setPosition(indexCurrent);
                        break;
                    }
                    if (index > lastIndex) {
                        break;
                    }
                    indexCurrent = index;
                }
            }
            previewEntity.setList(list);
            emt.onNext(previewEntity);
            emt.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emt.onError(e);
        }
    }

    @Override
    public Observable<Integer> deleteFiles(final ArrayList<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable<Integer> createObservableOnSubscribeOnIoObserveMain = subscribeOnIoObserveMain(emt -> removeFilesFromGroups(list, this, emt));
        Intrinsics.checkNotNullExpressionValue(createObservableOnSubscribeOnIoObserveMain, "createObservableOnSubscr…)\n            }\n        }");
        return createObservableOnSubscribeOnIoObserveMain;
    }

    public static final void removeFilesFromGroups(ArrayList list, LocalFileImpl impl, ObservableEmitter emt) {
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(impl, "this$0");
        try {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String filepre = (String) iterator.next();
                // If the day parse throws, the stream ends with onError and the remaining names
                // are not handled.
                String parentName = new Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*").replace(filepre, "$1-$2-$3 $4:$5:$6");
                Date parsedDate = impl.getDateTimeFormat().parse(parentName);
                SimpleDateFormat dateFormat = impl.getDateFormat();
                Intrinsics.checkNotNull(parsedDate);
                String parentKey = dateFormat.format(parsedDate);
                // A name whose day has no group is skipped without emitting anything.
                List<LocalFileInfo> groupFiles = impl.getGroupedFiles().get(parentKey);
                if (groupFiles != null) {
                    int lengthList = impl.getFileList().size() - 1;
                    if (lengthList >= 0) {
                        int index = 0;
                        while (true) {
                            int nextIndex = index + 1;
                            LocalFileInfo tempFileInfo = impl.getFileList().get(index);
                            // Only the first file item with that name yields an index. For
                            // example, deleting the only file of a day, at index 5 under a header
                            // at 4, emits 5 and then 4.
                            if (tempFileInfo.getContentType() == 2 && Intrinsics.areEqual(tempFileInfo.getFileName(), filepre)) {
                                emt.onNext(Integer.valueOf(index));
                                break;
                            } else if (nextIndex > lengthList) {
                                break;
                            } else {
                                index = nextIndex;
                            }
                        }
                    }
                    // Only the first entry with that name is removed from the group's list.
                    Iterator<LocalFileInfo> groupIterator = groupFiles.iterator();
                    while (true) {
                        if (groupIterator.hasNext()) {
                            if (Intrinsics.areEqual(groupIterator.next().getFileName(), filepre)) {
                                groupIterator.remove();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // an emptied group also loses its header item
                    if (groupFiles.size() == 0) {
                        // The header is found by its group name, which matches the day key.
                        int lastIndex = impl.getFileList().size() - 1;
                        if (lastIndex >= 0) {
                            int groupIndex = 0;
                            while (true) {
                                int nextIndex = groupIndex + 1;
                                if (Intrinsics.areEqual(impl.getFileList().get(groupIndex).getFileGroupName(), parentKey)) {
                                    emt.onNext(Integer.valueOf(groupIndex));
                                    break;
                                } else if (nextIndex > lastIndex) {
                                    break;
                                } else {
                                    groupIndex = nextIndex;
                                }
                            }
                        }
                    }
                }
            }
            emt.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emt.onError(e);
        }
    }

    /**
     * The cast relies on the object built by ApiClientFactory being a CommandService.
     */
    public final CommandService getApiClient() {
        return (CommandService) this.apiClientLazy.getValue();
    }

    /**
     * Slash-separated date with seconds, used only to read device TIME strings in saveDvrFiles.
     */
    public final SimpleDateFormat getFullTimeFormat() {
        return (SimpleDateFormat) this.fullTimeFormatLazy.getValue();
    }

    /**
     * Month, day, hours and minutes, which fill each item's fileTime.
     */
    public final SimpleDateFormat getShortTimeFormat() {
        return (SimpleDateFormat) this.shortTimeFormatLazy.getValue();
    }

    /**
     * Has no members.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
