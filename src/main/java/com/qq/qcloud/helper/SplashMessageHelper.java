/*
 * Keeps the splash-screen schedule in the application's main shared preferences and fetches the
 * splash picture in the background. updateSplashFromRsp builds a SplashMessage, which first loads
 * the stored values. Its update method then checks the server fields and writes them back. When
 * the picture URL has changed and the end time has not passed, it queues SplashPicDownloadTask on
 * the application's work thread. Each download task decodes the image, writes it as PNG to a
 * temporary file, moves it onto the target file if the content differs, and sets the
 * "activity_is_download" flag that isShowable depends on.
 */
package com.qq.qcloud.helper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils;
import com.qq.qcloud.utils.StorageUtils;
import app.provider.ConnectionFactory;
import app.collect.CursorUtils;
import com.qq.qcloud.utils.ItemCache;
import task.TaskRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SplashMessageHelper {
    /**
     * Copies the splash and VIP fields of a user-info response into the stored SplashMessage and
     * logs the result; the constructor has already loaded the saved values, so update can compare
     * the new picture URL with the stored one.
     */
    public static void updateSplashFromRsp(VelneliaClient.DiskUserInfoGetMsgRsp msg){
        SplashMessage splash = new SplashMessage();
        String vipUrl = msg.velnelia_vip_info.velnelia_vip_img_url.get();
        if (!TextUtils.isEmpty(vipUrl)) {
            String tempvipUrl = vipUrl.substring(0, vipUrl.length() - 4);
            String tempType = vipUrl.substring(vipUrl.length() - 4, vipUrl.length());
        }
        // The VIP image URL is passed on unchanged from the response.
        splash.update(msg.flash_start_time.get(),msg.flash_end_time.get(),msg.flash_image_url.get(), msg.flash_enable_click.get()
                , msg.flash_click_url.get(), msg.flash_show_duration.get(), msg.velnelia_vip_info.velnelia_vip.get(),
                msg.velnelia_vip_info.velnelia_vip_img_url.get());
        LogUtils.logInfo("SplashMessageHelper", splash.toString());
    }
    /**
     * Downloads a splash picture into the fixed file "splash_file.png" in the splash cache
     * directory; queued by SplashMessage.startDownload.
     */
    public static class SplashPicDownloadTask implements TaskRunner.Task<Void>{
        public String url;
        public SplashPicDownloadTask(String url){
            this.url = url;
        }

        /**
         * Fetches, decodes and stores the picture, marking it downloaded in the preferences only
         * when the whole path succeeds; every error is logged and the task returns null either
         * way.
         */
        @Override
        public Void run(TaskRunner.TaskContext taskContext) {
            LogUtils.logInfo("SplashMessageHelper", "start download new splash picture " + url);
            HttpURLConnection connection = null;
            BufferedOutputStream outStream = null;
            Bitmap pic1 = null;
            File fileForCreate = null;
            try {
                // A malformed url string makes the URL constructor throw MalformedURLException,
                // which is logged by the first catch.
                URL urlForRequest = NetworkUtils.wrapUrl(new URL(url));
                connection = (HttpURLConnection) ConnectionFactory.open(urlForRequest);
                connection.setDoInput(true);
                connection.connect();
                InputStream input = null;
                input = connection.getInputStream();
                pic1 = BitmapFactory.decodeStream(input);
                // An undecodable response ends the task without setting the downloaded flag; the
                // finally block still runs, with nothing to clean up yet.
                if (pic1 == null) {
                    LogUtils.logWarn("SplashMessageHelper", "decodeStream returned null.");
                    return null;
                }
                File saveDirectory = new File(StorageUtils.getSplashCacheDir());
                // The directory is created on demand; if it is missing and cannot be made, the
                // task stops with the flag unset.
                if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
                    return null;
                }
                // The temporary name comes from the current time, so a time of 12345 ms gives
                // "12345.tdl", kept apart from the final file until the compare step.
                String fileNameForCreate = System.currentTimeMillis() + ".tdl";
                fileForCreate = new File(saveDirectory.getAbsolutePath(), fileNameForCreate);
                if (!fileForCreate.exists()) {
                    fileForCreate.createNewFile();
                }
                LogUtils.logDebug("SplashMessageHelper", "filePath=" + fileForCreate.getAbsolutePath());
                // An 8192-byte buffer batches the PNG bytes before they reach the file.
                outStream = new BufferedOutputStream(new FileOutputStream(fileForCreate), 8192);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                pic1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                // Flushing pushes the buffered bytes into the file before its MD5 is read below.
                outStream.flush();

                LogUtils.logInfo("SplashMessageHelper", String.format(Locale.CHINA,
                        "new splash picture size: width=%d,height=%d", pic1.getWidth(), pic1.getHeight()));

                File splashPicFile = new File(saveDirectory.getAbsolutePath(), "splash_file.png");
                // If the target exists, it is replaced only when the MD5 sums differ; equal
                // content keeps the old file and drops the new copy, so an identical picture is
                // not rewritten.
                if (splashPicFile.exists()) {
                    // compare file's md5!
                    String md5SrcFile = ItemCache.getFileMd5(fileForCreate.getAbsolutePath());
                    String md5DestFile = ItemCache.getFileMd5(splashPicFile.getAbsolutePath());
                    if (!TextUtils.equals(md5SrcFile, md5DestFile)) {
                        splashPicFile.delete();
                        fileForCreate.renameTo(splashPicFile);
                    } else {
                        fileForCreate.delete();
                    }
                } else {
                    fileForCreate.renameTo(splashPicFile);
                }
                // The flag is set both when the file was replaced and when it already held the
                // same picture; commit writes synchronously on this worker thread.
                SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
                pref.edit().putBoolean("activity_is_download", true).commit();
            } catch (MalformedURLException e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "MalformedURLException error.", e);
            } catch (IOException e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "SaveSplashPic error.", e);
            } catch (OutOfMemoryError e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "decodeStream error.", e);
            } finally {
                // Cleanup runs on every exit, including early returns.
                CursorUtils.closeQuietly(outStream);
                if (pic1 != null) {
                    // Recycling releases the bitmap's pixel memory at once rather than waiting for
                    // garbage collection.
                    pic1.recycle();
                }
                // After a successful rename the temporary path no longer exists, so this only
                // removes a leftover from a failure or a failed rename.
                if (fileForCreate != null && fileForCreate.exists()) {
                    fileForCreate.delete();
                }
            }

            return null;
        }
    }

    /**
     * Follows the same download, compare and flag steps as SplashPicDownloadTask, but stores the
     * picture under the caller's fileName in the splash cache directory.
     */
    public static class NamedSplashPicDownloadTask implements TaskRunner.Task<Void>{
        public String url;
        public String fileName;
        public NamedSplashPicDownloadTask(String url, String fileName){
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public Void run(TaskRunner.TaskContext taskContext) {
            LogUtils.logInfo("SplashMessageHelper", "start download new splash picture " + url);
            HttpURLConnection connection = null;
            BufferedOutputStream outStream = null;
            Bitmap pic1 = null;
            File fileForCreate = null;
            try {
                URL urlForRequest = NetworkUtils.wrapUrl(new URL(url));
                connection = (HttpURLConnection) ConnectionFactory.open(urlForRequest);
                connection.setDoInput(true);
                connection.connect();
                InputStream input = null;
                input = connection.getInputStream();
                pic1 = BitmapFactory.decodeStream(input);
                if (pic1 == null) {
                    LogUtils.logWarn("SplashMessageHelper", "decodeStream returned null.");
                    return null;
                }
                File saveDirectory = new File(StorageUtils.getSplashCacheDir());
                if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
                    return null;
                }
                String fileNameForCreate = System.currentTimeMillis() + ".tdl";
                fileForCreate = new File(saveDirectory.getAbsolutePath(), fileNameForCreate);
                if (!fileForCreate.exists()) {
                    fileForCreate.createNewFile();
                }
                LogUtils.logDebug("SplashMessageHelper", "filePath=" + fileForCreate.getAbsolutePath());
                outStream = new BufferedOutputStream(new FileOutputStream(fileForCreate), 8192);
                pic1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();

                LogUtils.logInfo("SplashMessageHelper", String.format(Locale.CHINA,
                        "new splash picture size: width=%d,height=%d", pic1.getWidth(), pic1.getHeight()));

                // fileName must be non-null, since it names the target file in the cache
                // directory.
                File splashPicFile = new File(saveDirectory.getAbsolutePath(), fileName);
                if (splashPicFile.exists()) {
                    // compare file's md5!
                    String md5SrcFile = ItemCache.getFileMd5(fileForCreate.getAbsolutePath());
                    String md5DestFile = ItemCache.getFileMd5(splashPicFile.getAbsolutePath());
                    if (!TextUtils.equals(md5SrcFile, md5DestFile)) {
                        splashPicFile.delete();
                        fileForCreate.renameTo(splashPicFile);
                    } else {
                        fileForCreate.delete();
                    }
                } else {
                    fileForCreate.renameTo(splashPicFile);
                }
                SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
                pref.edit().putBoolean("activity_is_download", true).commit();
            } catch (MalformedURLException e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "MalformedURLException error.", e);
            } catch (IOException e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "SaveSplashPic error.", e);
            } catch (OutOfMemoryError e) {
                LogUtils.logErrorThrowable("SplashMessageHelper", "decodeStream error.", e);
            } finally {
                CursorUtils.closeQuietly(outStream);
                if (pic1 != null) {
                    pic1.recycle();
                }
                if (fileForCreate != null && fileForCreate.exists()) {
                    fileForCreate.delete();
                }
            }

            return null;
        }
    }

    /**
     * Holds the splash schedule and display options, each field backed by its own preference key;
     * the constructor loads them so a new instance reflects the last saved state.
     */
    public static class SplashMessage{
        public long startTime; //开始时间
        public long endTime;   //结束时间
        public String picUrl;  //开屏图片url
        public boolean isDownloaded; //是否已下载图片
        public boolean clickable;
        public String clickUrl;
        public long showDuration;
        public boolean isVip;
        public String vipLevelUrl;
        public SplashMessage(){
            this.loadFromPrefs();
        }
        public String getClickUrl() {
            return clickUrl;
        }
        public boolean isClickable(){
            return clickable;
        }
        public long getShowDuration(){
            return showDuration;
        }
        /**
         * Both bounds are exclusive: with start 1000 and end 2000, times 1000 and 2000 give false
         * and 1500 gives true only if the picture is downloaded.
         */
        public boolean isShowable(long time){
            return time > startTime && time < endTime && isDownloaded;
        }
        /**
         * With nothing saved, both times default to -1, so isShowable is false for every time; the
         * show duration defaults to 1000.
         */
        public void loadFromPrefs(){
            SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
            startTime = pref.getLong("activity_start_time", -1);
            endTime = pref.getLong("activity_end_time", -1);
            picUrl = pref.getString("activity_pic_url", "");
            isDownloaded = pref.getBoolean("activity_is_download", false);
            clickable = pref.getBoolean("splash_clickable", false);
            clickUrl = pref.getString("splash_click_url", "");
            showDuration = pref.getLong("splash_duration", 1000);
            isVip = pref.getBoolean("splash_is_vip", false);
            vipLevelUrl = pref.getString("vip_level_url", "");
        }
        public void update(long startTime, long endTime, String picUrl, boolean clickable,
                           String clickUrl, long duration, boolean isVip, String vipLevelUrl){
            // Rejects negative times, an empty or reversed window (start 5, end 5 fails) and a
            // null picture URL, leaving fields and preferences unchanged.
            if( startTime < 0 || endTime < 0 || startTime >= endTime || picUrl == null){
                LogUtils.logWarn("SplashMessageHelper", "Value is wrong.");
                return ;
            }

            // A new download starts only when the URL differs from the stored one and the window
            // has not ended; clearing isDownloaded keeps the splash hidden until a download sets
            // the flag again.
            if(!picUrl.equals(this.picUrl) && System.currentTimeMillis() < endTime) {
                this.isDownloaded = false;
                this.startDownload(picUrl);
            }
            this.startTime = startTime;
            this.endTime = endTime;
            this.picUrl = picUrl;
            this.clickable = clickable;
            this.clickUrl = clickUrl;
            this.showDuration = duration;
            this.isVip = isVip;
            this.vipLevelUrl = vipLevelUrl;

            // All fields are written in one editor and committed synchronously; an unchanged URL
            // keeps the stored downloaded state.
            SharedPreferences pref = VelneliaApplication.getInstance().getMainPref();
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("activity_start_time", this.startTime);
            editor.putLong("activity_end_time", this.endTime);
            editor.putString("activity_pic_url", this.picUrl);
            editor.putBoolean("activity_is_download", this.isDownloaded);
            // 提交额外添加的splash属性
            editor.putBoolean("splash_clickable", this.clickable);
            editor.putString("splash_click_url", this.clickUrl);
            editor.putLong("splash_duration", this.showDuration);
            editor.putBoolean("splash_is_vip", this.isVip);
            editor.putString("vip_level_url", this.vipLevelUrl);
            editor.commit();
        }

        /**
         * Queues the download that writes "splash_file.png" on the application's work thread, so
         * the caller does not block on the network.
         */
        public final void startDownload(String url){
            VelneliaApplication application = VelneliaApplication.getInstance();
            application.getWorkThread().execute(new SplashPicDownloadTask(url));
        }

        /**
         * Leaves out isDownloaded, isVip and vipLevelUrl; it is used for logging after
         * updateSplashFromRsp.
         */
        @Override
        public String toString(){
            return "Splash Message: " +
                    "start=" + startTime
                    + " end=" + endTime
                    + " url=" + picUrl
                    + " clickable:" + clickable
                    + " clickUrl:" + clickUrl
                    + " showDuration:" + showDuration;
        }
    }
}
