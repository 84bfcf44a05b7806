/*
 * Maps raw image, video and note URLs to thumbnail URLs sized by a ThumbnailSpec. getItemThumbUrl
 * picks a route by item type. Video URLs go through the qpic rewrite and image URLs through the
 * ftn rewrite. Note URLs go through resolveNoteThumbUrl, which either appends a size parameter or
 * hands the URL to a shared PicSizeSpec.
 */
package app.boot;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import download.DownloadStatusHelper;
import picsize.PicSizeSpec;

/**
 * 缩略图url处理
 */
public class ThumbnailUrlResolver {

    /**
     * Shared across all calls. It is created on the first note URL that is not a
     * download.velnelia.com address and reused after that.
     */
    public static PicSizeSpec thumbnailLoader;


    public static String resolveNoteThumbUrl(String url, UIHelper.ThumbnailSpec spec) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.logWarn("ThumbUrlHandler", "note icon url is null.");
            return null;
        } else if (url.contains("download.velnelia.com")) {
            // 获取缩略图尺寸参数
            String specVal = UIHelper.getThumbnailSizeParam(spec);
            // When the spec yields no size text, the URL is returned unchanged.
            if (!TextUtils.isEmpty(specVal)) {
                url = url + "?size=" + specVal;
            }
            return url;
        }

        if (thumbnailLoader == null) {
            thumbnailLoader = new PicSizeSpec(VelneliaApplication.getInstance());
        }
        // The five sizes from SMALL to XXLARGE get a thumbnail URL, and any other spec gets a
        // screen-sized URL. A null spec here would throw, so callers must pass one.
        switch (spec) {
            case SMALL:
            case MIDDLE:
            case LARGE:
            case XLARGE:
            case XXLARGE:
                return thumbnailLoader.toThumbnailUrl(url);
            default:
                return thumbnailLoader.toScreenUrl(url);
        }
    }

    public static String resolveThumbUrl(String url, UIHelper.ThumbnailSpec spec) {
        // Only null maps to null. An empty string, or any URL on neither host, comes back
        // unchanged.
        if (url == null) {
            return null;
        } else if (url.contains("ftn.qq.com")) {
            return DownloadStatusHelper.getFtnThumbUrl(url, spec);
        } else if (url.contains("qpic.cn")) {
            return DownloadStatusHelper.getQpicThumbUrl(url, spec);
        } else {
            return url;
        }
    }

    /**
     * 获取列表项的缩略图url，视频、便签、图片以外返回null
     */
    public static String getItemThumbUrl(ListItems.CommonItem root, UIHelper.ThumbnailSpec spec) {
        if (root == null) return null;
        // A null spec falls back to LARGE, so the note path never switches on null.
        if (spec == null) spec = UIHelper.ThumbnailSpec.LARGE;
        if (root instanceof ListItems.VideoItem) {
            ListItems.VideoItem video = (ListItems.VideoItem)root;
            return DownloadStatusHelper.getQpicThumbUrl(video.getVideoThumbUrl(), spec);
        } else if (root instanceof ListItems.NoteItem) {
            ListItems.NoteItem note = (ListItems.NoteItem)root;
            return resolveNoteThumbUrl(note.thumb, spec);
        } else if (root instanceof ListItems.ImageItem) {
            ListItems.ImageItem imageItem = (ListItems.ImageItem)root;
            return DownloadStatusHelper.getFtnThumbUrl(imageItem.getThumbUrl(), spec);
        } else {
            return null;
        }
    }
    public static String getImageThumbUrl(String url, UIHelper.ThumbnailSpec spec) {
        return DownloadStatusHelper.getFtnThumbUrl(url, spec);
    }

}
