/*
 * Prepares one note attachment for upload. An intent delivers an UploadFile, and the file on disk
 * is checked. Its MIME type and media metadata are read from MediaStore, with EXIF or
 * MediaMetadataRetriever as fallbacks, and its block SHA-1 list and MD5 are computed. A pre-upload
 * request is then sent, and the reply fills in server routing data. onHandleIntent runs
 * checkAndFillFile first and requestPreUpload only when that returned 0, then hands the file and
 * the resulting code to NoteUploadManager. Gathered metadata is written into the UploadFile
 * itself, so later steps read fields that earlier steps set.
 */
package com.qq.qcloud.note.attachment.upload;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.proto.VelneliaClient.FileMsg;
import com.qq.qcloud.proto.VelneliaClient.NotePreUploadRsp;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg.NotePreUploadReq_Arg;
import com.qq.qcloud.utils.BaseIntentService;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.image4.ImageUtils;
import app.provider.ContentQueryHelper;

import pb.BytesValue;

import app.collect.CursorUtils;
import app.collect.FileTypeUtils;
import app.collect.NetworkChecker;

import checksum.FileInfoUtils;

import com.qq.qcloud.utils.ItemCache;

public final class UploadPreprocessService extends BaseIntentService {

    private static final String TAG = "PreprocessService";

    /**
     * Matches the EXIF DateTime layout, as in "2020:01:02 03:04:05". Callers parse with a
     * ParsePosition, so text that does not match yields null instead of throwing. Both the image
     * and video paths share this one instance, and it uses the default time zone.
     */
    public static SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    public UploadPreprocessService() {
        super("PreprocessService");
    }

    /**
     * A null intent or a missing "intent_key_file" extra returns without reporting anything.
     * Otherwise NoteUploadManager.onPreprocessFinished is called exactly once, with 0 on success
     * or the first non-zero code. That code comes from either the local check or the pre-upload
     * request.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        UploadFile file = (intent == null) ? null : (UploadFile) intent.getParcelableExtra(
            "intent_key_file");
        if (file == null) {
            return;
        }
        int err = checkAndFillFile(file);
        if (err == 0) {
            err = requestPreUpload(file);
        }
        NoteUploadManager.getInstance().onPreprocessFinished(file, err);
    }

    /**
     * Converts an EXIF rational triple "deg/1, min/1, sec/den" into decimal degrees; the sign is
     * applied by readExifInfo. For "49/1, 57/1, 51689/3125": 49 + 57/60 + (16.54048/3600) ≈
     * 49.9546. The spaces after the commas are tolerated because Double.parseDouble trims
     * whitespace. If the string has fewer than three parts or lacks a slash, the array access
     * throws, and readExifInfo catches that.
     */
    public final double parseExifGps(String gps) {
        String ext[] = gps.split(",", 3);
        String gpsDeg[] = ext[0].split("/", 2);
        String gpsMin[] = ext[1].split("/", 2);
        String gpsSec[] = ext[2].split("/", 2);

        double deg = parseDoubleSafe(gpsDeg[0]) / parseDoubleSafe(gpsDeg[1]);
        double min = parseDoubleSafe(gpsMin[0]) / parseDoubleSafe(gpsMin[1]);
        double sec = parseDoubleSafe(gpsSec[0]) / parseDoubleSafe(gpsSec[1]);
        return deg + (min / 60) + (sec / 3600);
    }

    /**
     * Only album and artist are taken, by index 0 and 1 of queryAudioInfo's projection. Empty
     * values leave the existing fields untouched.
     */
    public final void fillAudioInfo(UploadFile file, String mimeType, ContentResolver contentResolver) {
        // Extract audio info, still only base from MediaStore
        String[] mediaData = queryAudioInfo(contentResolver, file.filePath);
        if (mediaData != null) {
            // @formatter:off
            if (!TextUtils.isEmpty(mediaData[0])) file.album = mediaData[0];        // album
            if (!TextUtils.isEmpty(mediaData[1])) file.artist = mediaData[1];       // artist
            // @formatter:on
        }
    }

    /**
     * Returns 0 when the path is an existing non-directory, 1810006 when it does not exist, and
     * 1810030 when it is a directory. Metadata and hashes are filled only in the success case.
     * Because isFile is just "not a directory", a missing path passes that test, so the existence
     * check must come first in the return chain.
     */
    public final int checkAndFillFile(UploadFile file) {
        File osfile = new File(file.filePath);
        boolean isExists = osfile.exists();
        boolean isFile = !osfile.isDirectory();
        boolean needUpdate = true;

        if (isExists && isFile) {
            long mtime = osfile.lastModified();
            long fileLen = osfile.length();

            // Metadata is refreshed only when the modification time or size on disk differs from
            // the stored values, or no SHA is stored yet. file.fileSize is not set in this branch but
            // after hashing below, so this comparison always sees the previous size.
            if (file.lastModified != mtime || file.fileSize != fileLen || file.fileSha1 == null) {
                file.lastModified = mtime;
                file.name = osfile.getName();
                ContentResolver contentResolver =
                    VelneliaApplication.getInstance().getContentResolver();
                // A null MIME type becomes "", so none of the prefix branches below match, and no
                // media metadata is gathered for unknown types.
                String mimeType = queryMimeType(file, contentResolver);
                mimeType = (mimeType == null) ? "" : mimeType.toLowerCase();
                file.mimeType = mimeType;
                if (mimeType.startsWith("image")) {
                    fillImageInfo(file, mimeType, contentResolver);
                } else if (mimeType.startsWith("video")) {
                    fillVideoInfo(file, mimeType, contentResolver);
                } else if (mimeType.startsWith("audio")) {
                    fillAudioInfo(file, mimeType, contentResolver);
                }
            } else {
                // File has NOT modified.
                needUpdate = false;
            }

            // Hashing also runs when metadata is unchanged but the hash list or MD5 is missing,
            // for example after a previous run failed part way through.
            if (needUpdate || file.fileHashes == null || file.fileHashes.length <= 0 || file.md5 == null) {
                computeFileHashes(needUpdate, file, osfile);
            }

            // Stored after hashing so that the next call's change test compares against the size
            // that was actually hashed.
            file.fileSize = osfile.length();
        }

        if (!isExists) {
            return 1810006;     // local file not found
        } else if (!isFile) {
            return 1810030;     // local path is a directory
        }

        return 0;
    }

    /**
     * Looks up the Files table by exact _data path, first on the external volume and then on the
     * internal one, and reads only the first matching row. It returns null when neither volume has
     * the path or when the query throws.
     */
    public final String queryMimeType(UploadFile file, ContentResolver contentResolver) {
        // Extract from MediaProvider, may be empty.
        String mimeType = null;

        Cursor cursor = null;
        boolean found = false;
        String[] columns = new String[] { "mime_type" };
        String selection = "_data=? ";
        String[] selectionArgs = new String[] { file.filePath };

        try {
            cursor = ContentQueryHelper.query(contentResolver, Files.getContentUri(
                "external"), columns, selection, selectionArgs, null);
            found = (null != cursor && cursor.moveToNext());
            if (!found) {
                // The first cursor is closed before being replaced, because the finally block only
                // sees the last cursor.
                CursorUtils.closeQuietly(cursor);
                cursor = ContentQueryHelper.query(contentResolver, Files.getContentUri(
                    "internal"), columns, selection, selectionArgs, null);

                found = (null != cursor && cursor.moveToNext());
            }

            if (found) {
                mimeType = cursor.getString(0);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "query file error", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return mimeType;
    }

    /**
     * With needUpdate false, only the missing pieces are recomputed. An empty hash list redoes the
     * block hashes, and a null MD5 redoes only the MD5.
     */
    public final void computeFileHashes(boolean needUpdate, UploadFile file, File osfile) {
        // Compute precompose hashes, then use these hashes for SHA
        String[] precomposeHashes = null;
        if (needUpdate || file.fileHashes == null || file.fileHashes.length <= 0) {
            // A slice size of 0 falls back to the stored preference. requestPreUpload updates that
            // preference from the server's block size, so later files hash with the size the
            // server asked for.
            if (file.sliceSize == 0) {
                file.sliceSize = PreferenceUtil.getUploadSliceSize();
            }
            file.statisticsTimes.markStage2Begin();
            // The stage-2 marks bracket only the hashing, so the statistics measure hashing time
            // and not the metadata queries.
            String[] blockHashes = FileInfoUtils.computeBlockShas(osfile.getAbsolutePath(),
                null, file.sliceSize);
            file.statisticsTimes.markStage2End();
            // to server, use the last SHA-1
            file.fileSha1 = (blockHashes != null
                && blockHashes.length > 0) ? blockHashes[
                blockHashes.length - 1] : null;
            file.fileHashes = blockHashes;
            // When no block hashes come back, the whole file is hashed once. Index 0 is taken as
            // the SHA-1, and the array is kept so that its index 1 can supply the MD5 without
            // reading the file again.
            if (file.fileSha1 == null) {
                file.statisticsTimes.markStage2Begin();

                String[] sha_md5 = CursorUtils.computeHashes(
                    osfile.getAbsolutePath());
                file.fileSha1 = sha_md5[0];
                // also set md5 here
                precomposeHashes = sha_md5;

                file.statisticsTimes.markStage2End();
            }
        }
        if (needUpdate || file.md5 == null) {
            String md5;
            // The MD5 from the whole-file pass is reused only if it is non-empty; otherwise
            // ItemCache computes it from the path.
            if (precomposeHashes != null
                && !TextUtils.isEmpty(precomposeHashes[1])) {
                md5 = precomposeHashes[1];
            } else {
                md5 = ItemCache.getFileMd5(
                    osfile.getAbsolutePath());
            }
            file.md5 = md5;
        }
    }

    /**
     * Fills GPS, size and taken time from MediaStore columns in queryImageInfo order: 0 longitude,
     * 1 latitude, 2 date taken, 3 date added, 4 width, 5 height. For JPEG files, EXIF then
     * overrides these values, and date added is the last fallback for the time. date_taken stays
     * local until the end, so a time from an earlier run is replaced rather than kept.
     */
    public final void fillImageInfo(UploadFile file, String mimeType, ContentResolver contentResolver) {
        long date_taken = 0;
        // Extract from MediaProvider, may be empty.
        String[] mediaData = queryImageInfo(contentResolver, file.filePath);
        if (mediaData != null) {
            // @formatter:off
            if (!TextUtils.isEmpty(mediaData[0])) file.longitude = parseDoubleSafe(mediaData[0]);      // longitude
            if (!TextUtils.isEmpty(mediaData[1])) file.latitude = parseDoubleSafe(mediaData[1]);       // latitude

            if (!TextUtils.isEmpty(mediaData[2])) {     // date taken
                // An all-digits value is taken as epoch milliseconds as is. Any other text is
                // tried as an EXIF-style date, and if that parse fails the time stays 0.
                if (TextUtils.isDigitsOnly(mediaData[2])) {
                    date_taken = parseLongSafe(mediaData[2]);
                } else {
                    Date date = exifDateFormat.parse(mediaData[2], new ParsePosition(0));
                    if (date != null) {
                        date_taken = date.getTime();
                    }
                }
            }

            if (!TextUtils.isEmpty(mediaData[4])) file.width = parseIntSafe(mediaData[4]);      // width
            if (!TextUtils.isEmpty(mediaData[5])) file.height = parseIntSafe(mediaData[5]);     // height
            // @formatter:on
        }
        // Extract exif, may override file data if exif(timestamp,gps) exists.
        if (mimeType.endsWith("jpeg")) {
            String[] exif = readExifInfo(file.filePath);
            if (exif != null) {
                if (!TextUtils.isEmpty(exif[0])) file.longitude = parseDoubleSafe(exif[0]);    		// longitude
                if (!TextUtils.isEmpty(exif[1])) file.latitude = parseDoubleSafe(exif[1]);    		// latitude
                if (!TextUtils.isEmpty(exif[2])) {          // date taken
                    Date date = exifDateFormat.parse(exif[2], new ParsePosition(0));
                    if (date != null) {
                        long makerDate = date.getTime();
                        // The EXIF time replaces the MediaStore one only when the two differ by
                        // more than one minute. With MediaStore at 1000000 and EXIF at 1030000 the
                        // difference is 30000, so 1000000 is kept. With MediaStore at 0 and any
                        // EXIF time after the epoch, EXIF wins.
                        if (Math.abs(makerDate - date_taken) > 60000) {
                            date_taken = makerDate;
                        }
                    }
                }
                if (!TextUtils.isEmpty(exif[3])) {
                    int width = parseIntSafe(exif[3]);
                    // Zero or unparsable EXIF dimensions leave the MediaStore values in place.
                    if (width > 0) {
                        file.width = width;	// exif width
                    }
                }
                if (!TextUtils.isEmpty(exif[4])) {
                    int height = parseIntSafe(exif[4]);
                    if (height > 0) {
                        file.height = height;    // exif height
                    }
                }
            }
        }
        // Use date_added if the empty date taken
        if (date_taken <= 0 && mediaData != null && !TextUtils.isEmpty(mediaData[3])) {
            // date added
            String date_added = mediaData[3].trim();
            date_taken = parseLongSafe(date_added);
            // A value of 9 or 10 characters is taken as seconds and scaled to milliseconds, so
            // "1500000000" becomes 1500000000000. Longer values are assumed to be milliseconds
            // already.
            if (date_added.length() > 8
                && date_added.length() <= 10) {    // normalize second as ms.
                date_taken = date_taken * 1000;
            }
        }
        file.takenTime = date_taken;	// date taken
        // createTime is set only when not already positive, so a creation time from an earlier
        // source survives re-processing.
        if (file.createTime <= 0) {
            file.createTime = date_taken;
        }
    }

    /**
     * Returns 1810004 without sending when there is no network. Otherwise it returns the
     * ProtoException code if the command fails, 1828004 if the reply has no usable file entry, and
     * 0 after the server info has been copied into the file. fileSha1 must already be set by
     * computeFileHashes, because it is converted from hex unconditionally.
     */
    public final int requestPreUpload(UploadFile file) {
        // send pre-upload request.
        if (!NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance())) {
            return 1810004;     // network not available
        }

        FileItem tempFileItem = new FileItem();

        tempFileItem.filename.d(file.name);
        tempFileItem.file_size.d(file.fileSize);
        tempFileItem.file_sha.d(BytesValue.wrap(
            FileTypeUtils.hexToBytes(file.fileSha1)));
        if (!TextUtils.isEmpty(file.md5)) {
            tempFileItem.file_md5.d(BytesValue.wrap(
                FileTypeUtils.hexToBytes(file.md5)));
        }
        tempFileItem.file_ctime.d(file.createTime);
        tempFileItem.file_mtime.d(file.lastModified);

        // Extended info is chosen by the same MIME prefixes checkAndFillFile used. For video, the
        // SHA and size are read back from the item just built and sent again as the original-file
        // values.
        if (!TextUtils.isEmpty(file.mimeType)) {
            if (file.mimeType.startsWith("image")) {
                tempFileItem.ext_info.take_time.d(file.takenTime);
                tempFileItem.ext_info.longitude.d(file.longitude);
                tempFileItem.ext_info.latitude.d(file.latitude);
                tempFileItem.ext_info.width.d(file.width);
                tempFileItem.ext_info.height.d(file.height);
            } else if (file.mimeType.startsWith("video")) {
                tempFileItem.ext_info.long_time.d(file.duration);
                tempFileItem.ext_info.take_time.d(file.takenTime);
                tempFileItem.ext_info.longitude.d(file.longitude);
                tempFileItem.ext_info.latitude.d(file.latitude);
                tempFileItem.ext_info.org_file_sha.d(tempFileItem.file_sha.b());
                tempFileItem.ext_info.org_file_size.d(tempFileItem.file_size.b());
                tempFileItem.ext_info.width.d(file.width);
                tempFileItem.ext_info.height.d(file.height);
            } else if (file.mimeType.startsWith("audio")) {
                tempFileItem.ext_info.singer.d(file.artist);
                tempFileItem.ext_info.album.d(file.album);
            }
            // others not implemented
        }
        List<FileItem> result_files = new ArrayList<>(1);
        result_files.add(tempFileItem);

        NotePreUploadReq_Arg arg = new NotePreUploadReq_Arg();
        arg.setFiles(result_files);

        // The stage-3 end mark sits in finally, so request time is recorded whether the command
        // returns or throws.
        file.statisticsTimes.markStage3Begin();
        // send pre-upload request.
        NotePreUploadRsp rsp;
        try {
            rsp = (NotePreUploadRsp) AnnoCmdChannel.sendCmdAnno(arg);
        } catch (ProtoException e) {
            return e.getErrorCode();
        } finally {
            file.statisticsTimes.markStage3End();
        }
        VelneliaClient.FileMsg fileMsg = null;
        // Only the first file message is read, matching the single item sent. A null response or
        // one whose files check fails falls through to 1828004.
        if (rsp != null && !rsp.files.f()) {
            fileMsg = rsp.files.d(0);
        }

        if (fileMsg != null) {
            FileMsg msg = fileMsg;
            // The server's block size is persisted here and becomes the slice size that
            // computeFileHashes uses whenever an UploadFile has a slice size of 0.
            PreferenceUtil.setUploadSliceSize((int) msg.block_size.b());

            // The check key bytes are stored as lowercase hex, and the inside upload IP is stored
            // as its decimal string.
            file.setServerInfo(msg.fast_flag.b(), null, msg.server_name.b(),
                Integer.toString(msg.inside_upload_ip.b()), msg.server_port.b(),
                FileTypeUtils.bytesToHex(msg.check_key.b().f())
                    .toLowerCase(), msg.channel_count.b(),
                parseIntSafe(msg.ext_channel_count.b()), msg.upload_ext_info.b(), null);
            file.fileUrl = msg.https_raw_url.b();
            return 0;
        } else {
            return 1828004;     // pre-upload info rejected or missing
        }
    }

    /**
     * Reads MediaStore columns in queryVideoInfo order: 0 longitude, 1 latitude, 2 date taken, 3
     * date added, 4 width, 5 height, 6 duration. Unlike images, takenTime and createTime are
     * written straight into the file, and createTime is always taken from date added when that is
     * present.
     */
    public final void fillVideoInfo(UploadFile file, String mimeType, ContentResolver contentResolver) {
        // media
        String[] mediaData = queryVideoInfo(contentResolver, file.filePath);
        if (mediaData != null) {
            // @formatter:off
            if (!TextUtils.isEmpty(mediaData[0])) file.longitude = parseDoubleSafe(mediaData[0]);      // longitude
            if (!TextUtils.isEmpty(mediaData[1])) file.latitude = parseDoubleSafe(mediaData[1]);       // latitude

            if (!TextUtils.isEmpty(mediaData[2])) {     // date taken
                if (TextUtils.isDigitsOnly(mediaData[2])) {
                    file.takenTime = parseLongSafe(mediaData[2]);
                } else {
                    Date date = exifDateFormat.parse(mediaData[2], new ParsePosition(0));
                    if (date != null) {
                        file.takenTime = date.getTime();
                    }
                }
            } else if (!TextUtils.isEmpty(mediaData[3])) {
                // date added
                String date_added = mediaData[3].trim();
                file.takenTime = parseLongSafe(date_added);
                // As for images, a 9- or 10-character date added is treated as seconds and
                // multiplied by 1000; other lengths are kept as milliseconds.
                if (date_added.length() > 8 && date_added.length() <= 10) {
                    file.takenTime = file.takenTime * 1000;
                }
            }
            if (!TextUtils.isEmpty(mediaData[3])) {
                String date_added = mediaData[3].trim();
                file.createTime = parseLongSafe(date_added);
                if (date_added.length() > 8 && date_added.length() <= 10) {
                    file.createTime = file.createTime * 1000;
                }
            }

            if (!TextUtils.isEmpty(mediaData[4])) file.width = parseIntSafe(mediaData[4]);      // width
            if (!TextUtils.isEmpty(mediaData[5])) file.height = parseIntSafe(mediaData[5]);     // height
            if (!TextUtils.isEmpty(mediaData[6])) file.duration = parseLongSafe(mediaData[6]);  // long time(ms)
            // @formatter:on
        }
        // if media data empty, retrieve the video size from metadata.
        if (file.width == 0 && file.height == 0) {
            int[] sizes = retrieveVideoSize(file.filePath);
            if (sizes != null) {
                file.width = sizes[0];
                file.height = sizes[1];
            }
        }
    }

    /**
     * Parse a double from String safely.
     */
    public final double parseDoubleSafe(String doubleString) {
        // Any failure, including a null argument, yields 0, so callers cannot tell 0 from bad
        // input.
        double d = 0;
        try {
            d = Double.parseDouble(doubleString);
        } catch (Throwable ignore) {
            // ignore incorrect format exception.
        }
        return d;
    }

    @Nullable
    public final String[] readExifInfo(String imagePath) {
        String[] exifInfo = null;
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            ExifInterface exif = ImageUtils.readExif(imagePath);
            if (exif == null) {
                return null;
            }
            String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);	// it looks like 49/1, 57/1, 51689/3125
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);	// E is +, W is -
            String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);		// N is +, S is -

            // Any longitude reference other than exactly "E", including a missing one, makes the
            // value negative. Likewise, latitude is negative unless the reference is exactly "N".
            longitude = !TextUtils.isEmpty(longitude) ? Double.toString(
                TextUtils.equals(longitudeRef, "E") ? parseExifGps(longitude)
                    : 0 - parseExifGps(longitude)) : null;
            latitude =
                !TextUtils.isEmpty(latitude) ? Double.toString(TextUtils.equals(latitudeRef, "N")
                    ? parseExifGps(latitude) : 0 - parseExifGps(latitude)) : null;
            exifInfo = new String[] { longitude, latitude,
                exif.getAttribute(ExifInterface.TAG_DATETIME),
                exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH),
                exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) };
            LogUtils.info(TAG, imagePath + " parseExif success:" + Arrays.toString(
                exifInfo));
        } catch (Throwable t) {
            LogUtils.error(TAG, imagePath + " parseExif failed.", t);
            return null;
        }
        return exifInfo;
    }

    /**
     * Parse a int from String safely.
     */
    public final int parseIntSafe(String intString) {
        // Any failure, including null or text beyond the int range, yields 0.
        int i = 0;
        try {
            i = Integer.parseInt(intString);
        } catch (Throwable ignore) {
            // ignore incorrect format exception.
        }
        return i;
    }

    /**
     * Parse a long from String safely.
     */
    public final long parseLongSafe(String longString) {
        // Any failure, including null or text beyond the long range, yields 0.
        long l = 0;
        try {
            l = Long.parseLong(longString);
        } catch (Throwable ignore) {
            // ignore incorrect format exception.
        }
        return l;
    }

    @Nullable
    @TargetApi(14)
    public final int[] retrieveVideoSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int[] sizes;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int width = TextUtils.isEmpty(widthStr) ? 0 : parseIntSafe(widthStr);
            int height = TextUtils.isEmpty(heightStr) ? 0 : parseIntSafe(
                heightStr);

            sizes = new int[] { width, height };
        } catch (Throwable t) {
            LogUtils.error(TAG, "parseVideoSizes failed.", t);
            return null;
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }

        return sizes;
    }

    @Nullable
    public final String[] queryAudioInfo(ContentResolver contentResolver, String path) {
        if (contentResolver == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Cursor cursor = null;
        String[] mediaData = null;
        String[] projection = new String[] { AudioColumns.ALBUM,    // album
            AudioColumns.ARTIST, };  // artist
        String selection = "_data=? ";
        String[] selectionArgs = new String[] { path };
        try {
            cursor = ContentQueryHelper.query(
                contentResolver, Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
            boolean found = (null != cursor && cursor.moveToNext());
            if (!found) {
                CursorUtils.closeQuietly(cursor);
                cursor = ContentQueryHelper.query(
                    contentResolver,
                    Audio.Media.INTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
                found = (null != cursor && cursor.moveToNext());
            }
            if (found) {
                mediaData = new String[] { cursor.getString(0), cursor.getString(1) };
                LogUtils.info(TAG, path + " queryAudioInfo success." + Arrays.toString(
                    mediaData));
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, path + " queryAudioInfo failed.", t);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return mediaData;
    }

    @Nullable
    @TargetApi(16)
    public final String[] queryImageInfo(ContentResolver contentResolver, String path) {
        if (contentResolver == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Cursor cursor = null;
        String[] mediaData = null;
        String[] projection = new String[] { ImageColumns.LONGITUDE,    // longitude
            ImageColumns.LATITUDE, ImageColumns.DATE_TAKEN,        // date
            ImageColumns.DATE_ADDED,            // date
            ImageColumns.WIDTH,
            ImageColumns.HEIGHT, };
        String selection = "_data=? ";
        String[] selectionArgs = new String[] { path };
        try {
            // query from external content, then internal
            cursor = ContentQueryHelper.query(
                contentResolver, Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
            boolean found = (null != cursor && cursor.moveToNext());
            if (!found) {
                CursorUtils.closeQuietly(cursor);
                cursor = ContentQueryHelper.query(
                    contentResolver,
                    Images.Media.INTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
                found = (null != cursor && cursor.moveToNext());
            }
            // read all result at once
            if (found) {
                mediaData =
                    new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), };
                LogUtils.info(TAG, path + " queryImageInfo success." + Arrays.toString(
                    mediaData));
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, path + " queryImageInfo failed.", t);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return mediaData;
    }

    @Nullable
    @TargetApi(16)
    public final String[] queryVideoInfo(ContentResolver contentResolver, String path) {
        if (contentResolver == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Cursor cursor = null;
        String[] mediaData = null;
        String[] projection = new String[] { VideoColumns.LONGITUDE,    // longitude
            VideoColumns.LATITUDE,  // latitude
            VideoColumns.DATE_TAKEN,        // date taken
            VideoColumns.DATE_ADDED,            // date added
            VideoColumns.WIDTH,
            VideoColumns.HEIGHT, VideoColumns.DURATION,};
        String selection = "_data=? ";
        String[] selectionArgs = new String[] { path };
        try {
            // query from external content, then internal
            cursor = ContentQueryHelper.query(
                contentResolver, Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

            boolean found = (null != cursor && cursor.moveToNext());
            if (!found) {
                CursorUtils.closeQuietly(cursor);
                cursor = ContentQueryHelper.query(
                    contentResolver,
                    Video.Media.INTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);

                found = (null != cursor && cursor.moveToNext());
            }

            // read all result at once
            if (found) {
                mediaData =
                    new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), };
                LogUtils.info(TAG, path + " queryVideoInfo success." + Arrays.toString(
                    mediaData));
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, path + " queryVideoInfo failed.", t);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return mediaData;
    }
}
