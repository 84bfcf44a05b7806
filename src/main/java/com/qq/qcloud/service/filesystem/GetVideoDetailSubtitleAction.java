/*
 * Fetches a video subtitle archive and delivers the path of an extracted .srt file.
 * requestSubtitle asks the server for subtitle details. downloadAndExtract then either unzips an
 * archive already in the cache directory, or downloads it and unzips it in the download listener.
 * The extract directory is emptied first and read by deliverSubtitleFile, which reports the .srt
 * path with code 0. Request errors give code 1 with error code and message; archive problems give
 * code 1 with an empty PackMap.
 */
package com.qq.qcloud.service.filesystem;

import android.text.TextUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ZipUtils;
import download.DownloadStatusHelper;
import download.DownloadManager2;
import subtitle.model.SubtitleDetail;
import subtitle.model.SubtitleIndex;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

/**
 * 获取视频字幕，下载并解压字幕文件
 * <ul>
 *      <li>输入参数： subtitleInfo  </li>
 *      <li>其他参数：错误情况callback </li>
 *      <li>返回值：通过 callback 返回 srt 字幕文件路径  </li>
 * </ul>
 */
public class GetVideoDetailSubtitleAction  implements Action{

    public final String TAG = "GetVideoDetailSubtitle";
	public SubtitleIndex subtitleInfo;
	public WeakResultCallback callback;
	
	@Override
	public void execute(PackMap params) {
		subtitleInfo = (SubtitleIndex)params.get("com.qq.qcloud.filesystem.SUBTITLEINFOITE");
        try {
            callback = (WeakResultCallback) params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {

        }
		requestSubtitle();
	}
	
	public final void requestSubtitle() {
		QQDiskReqArg.SubtitleGetMsgReqArg arg = new QQDiskReqArg.SubtitleGetMsgReqArg();
		arg.item = subtitleInfo;
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.SubtitleGetMsgRsp>() {

			@Override
			public void onError(int errorCode, String msg, VelneliaClient.SubtitleGetMsgRsp rsp) {
				if(callback != null){
                    PackMap pack = new PackMap();
                    pack.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    pack.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                    callback.callback(1, pack);
                }
			}

			@Override
			public void onSuccess(VelneliaClient.SubtitleGetMsgRsp rsp, CmdContext.CallbackInfo cbInfo) {
				List<VelneliaClient.SubtitleDetailInfo> sublist = rsp.subtitle_detail_info_list.get();
				// Only the first returned subtitle is used, and an empty or missing list ends the
				// flow without any callback.
				if (sublist != null && sublist.size() > 0) {
					SubtitleDetail detail = SubtitleDetail.fromProto(sublist.get(0));
					downloadAndExtract(detail.subtitleFilename, detail.downloadUrl);
				}
			}
		});
	}
	
	public void downloadAndExtract(final String fileName, String url) {
		final String cacheDir = StorageUtils.getSubtitleCacheDir();
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The server-supplied name is joined to the cache path, so it is checked against the cache
		// directory before anything is deleted or written. A rejected name reports code 1.
		if (!isWithinDir(cacheDir, fileName)) {
			LogUtils.logError(TAG, "subtitle file name outside cache dir");
			if (callback != null) {
				PackMap pack = new PackMap();
				callback.callback(1, pack);
			}
			return;
		}
		
		final String extractDir = StorageUtils.getSubtitleExtractDir();
		file = new File(extractDir);
		if (file.exists()) {
			// contents are removed first, so no old extracted files remain to be picked up later.
			deleteRecursive(file);
		}
		file.mkdirs();
		
		// An archive already in the cache is unzipped directly, and a download starts only when it
		// is absent.
		file = new File(cacheDir + fileName);
		if (file.exists()) {
			try {
				ZipUtils.unzipGbk(file, extractDir);
				if (deliverSubtitleFile()) {
					LogUtils.logInfo(TAG, "uzip patch success;");
				} else if (callback != null) {
					PackMap pack = new PackMap();
					callback.callback(1, pack);
				}
			} catch (Exception e) {
				LogUtils.logErrorThrowable(TAG, "upzip error", e);
				// callback may be absent, so it is checked first, as elsewhere.
				if (callback != null) {
					PackMap pack = new PackMap();
					callback.callback(1, pack);
				}
			}
		} else {
			DownloadRequest request = DownloadStatusHelper.createRequest(url, null, cacheDir, fileName,
					true, new DownloadListener2() {

						@Override
						public void onProgress(DownloadRequest req, long received, float progress, long total, long speed, long elapsed) {

						}

						@Override
						public void onFinish(DownloadRequest req, boolean result, DownloadResponse resp) {
							LogUtils.logInfo(TAG, "download subtitle:" + result);
							// A failed download, a missing file, an unzip exception and a missing
							// .srt all fall through to the code 1 report below.
							if (result) {
								File file = new File(cacheDir + fileName);
								if (file.exists()) {
									try {
										ZipUtils.unzipGbk(file, extractDir);
										if(deliverSubtitleFile()){
											LogUtils.logInfo(TAG, "uzip patch success;");
											return;
										}
									} catch (Exception e) {
										LogUtils.logErrorThrowable(TAG, "upzip error", e);
									}
							}
						}
						if (callback != null) {
							PackMap pack = new PackMap();
							callback.callback(1, pack);
						}
					}

						@Override
						public void onRemoved(DownloadRequest req) {
							
						}
		        });
			DownloadManager2.getInstance().addDownloadRecord(request, false);
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Example
	 * with dir "/c/sub/": "a.zip" gives "/c/sub/a.zip" and is accepted, while "../sub2/a.zip"
	 * gives "/c/sub2/a.zip" and is rejected. It is rejected because the base gets a trailing
	 * separator before the prefix test. An empty name or an IOException counts as outside.
	 */
	private static boolean isWithinDir(String dir, String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir + name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children are deleted first because File.delete removes only an empty directory. listFiles
	 * returns null for a plain file, which ends the recursion.
	 */
	private static void deleteRecursive(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		f.delete();
	}

	/**
	 * Returns true only when a .srt file was found and a callback received its path. Callers treat
	 * false as the signal to send their own code 1.
	 */
	public boolean deliverSubtitleFile() {
		File sub = new File(StorageUtils.getSubtitleExtractDir());
		if (sub.exists()) {
			// descend into nested directories left by the archive
			while (sub.listFiles().length >= 1 && sub.listFiles()[0].isDirectory()) {
				sub = sub.listFiles()[0];
			}

			// Keeps names whose extension is srt in any letter case and rejects names without an
			// extension.
			File[] subtitlesFiles = sub.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String extension = FileUtils2.getExtension(pathname.getName());
					if (TextUtils.isEmpty(extension)) {
						return false;
					}
					return extension.equalsIgnoreCase("srt");
				}
			});

			// When several .srt files exist, the first listed one is delivered.
			if (subtitlesFiles.length > 0) {
				sub = subtitlesFiles[0];
				if (callback != null && sub != null && sub.exists()) {
					PackMap pack = new PackMap();
					pack.put("com.qq.qcloud.filesystem.FILESYSTEM_SUBTITLE_FILE_PATH", sub.getPath());
					callback.callback(0, pack);
					return true;
				}
			}
		}
		return false;
	}

}
