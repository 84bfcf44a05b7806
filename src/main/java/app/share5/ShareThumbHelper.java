/*
 * Builds share thumbnails for files, folders and item lists, either as Bitmaps or as bytes from
 * BitmapCompressor.compress. Each path first tries a real thumbnail through ThumbnailUtils, then
 * falls back to a bundled icon found by name or by item type. The byte methods return null when no
 * bitmap could be had. The icon loaders catch and log their failures and return null instead.
 */
package app.share5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import app.image.ShareImageUtils;
import app.share2.BitmapCompressor;
import app.share2.ShareListHelper;
import app.thread.ThreadUtil2;

import java.util.List;

public class ShareThumbHelper {

    public static byte[] thumbnailForPassword() {
        Bitmap bmp = loadNamedIconBitmap("share_password", VelneliaApplication.getInstance());

        return bmp != null ? BitmapCompressor.compress(bmp, false) : null;
    }

    public static byte[] createThumbnailBytesForType(int type, String title, String mUrl, int mFileType) {
        LogUtils.logInfo("ShareThumbHelper", "createThumbnailBytes with url.");

        Bitmap bmp = null;

        String thumbnailType = FileUtils2.getThumbnailType(title, mFileType);

        // A non-empty URL takes priority over type. Its thumbnail is tried first, then the icon
        // for the file's thumbnail type.
        if (!TextUtils.isEmpty(mUrl)) {
            bmp = ThumbnailUtils.loadPathThumbnail(mUrl);
            if (bmp == null) {
                bmp = loadNamedIconBitmap(thumbnailType, VelneliaApplication.getInstance());
            }
        } else if (1 == type) {
            bmp = loadNamedIconBitmap(thumbnailType, VelneliaApplication.getInstance());
        } else if (2 == type) {
            bmp = loadNamedIconBitmap("folders", VelneliaApplication.getInstance());
        } else if (3 == type) {
            bmp = loadNamedIconBitmap(thumbnailType, VelneliaApplication.getInstance());
        } else if (4 == type) {
            bmp = loadNamedIconBitmap("note", VelneliaApplication.getInstance());
        }

        return bmp != null ? BitmapCompressor.compress(bmp, false) : null;
    }

    public static byte[] createThumbnailBytesForPath(String filePath) {
        LogUtils.logInfo("ShareThumbHelper", "createThumbnailBytes with filePath.");

        Bitmap bmp = null;

        // The icon type comes from the path's extension, so a fallback icon is known even when the
        // thumbnail lookup fails.
        String fileExt = FileUtils2.getFileExtension(filePath);
        String thumbnailType = FileUtils2.getThumbnailTypeByExtension(fileExt);

        if (!TextUtils.isEmpty(filePath)) {
            // The file path itself serves as the thumbnail lookup key.
            bmp = ThumbnailUtils.loadThumbnailByKey(filePath);
        }

        if (bmp == null) {
            bmp = loadNamedIconBitmap(thumbnailType, VelneliaApplication.getInstance());
        }

        return bmp != null ? BitmapCompressor.compress(bmp, false) : null;
    }

    public static byte[] createThumbnailBytesForItems(final List<CommonItem> items) {
        Bitmap smallIcon;

        // A single item follows the single-item rules. With several items, the first item's
        // thumbnail is used when the ListItemUtils checks pass; otherwise a generic folder icon or
        // the first file's icon is used.
        if (1 == items.size()) {
            smallIcon = loadSingleItemBitmap(items);
        } else if (ListItemUtils.allKind2Or4(items) || ListItemUtils.firstKindIs2Or4(items)) {
            smallIcon = ThumbnailUtils.loadItemThumbnail(items.get(0));
            if (smallIcon == null) {
                smallIcon = loadFileIconBitmap(items.get(0), VelneliaApplication.getInstance());
            }
        } else {
            if (items.size() > 0) {
                if (items.get(0).isDir()) {
                    smallIcon = loadNamedIconBitmap("share_files_new", VelneliaApplication.getInstance());
                } else {
                    smallIcon = loadFileIconBitmap(items.get(0), VelneliaApplication.getInstance());
                }
            } else {
                // An empty list that reaches this branch gets the generic "share_files_new" icon.
                smallIcon = loadNamedIconBitmap("share_files_new", VelneliaApplication.getInstance());
            }
        }

        return smallIcon != null ? BitmapCompressor.compress(smallIcon, false) : null;
    }

    public static void createThumbnailAsync(final List<CommonItem> items, final ShareListHelper.ShareCallback shareCallback) {
        // Several items go to ShareListHelper.shareList, which is always called on the main
        // thread; a call from another thread is posted there.
        if (items.size() > 1) {
            if (ThreadUtil2.isMainThread()) {
                ShareListHelper.shareList(VelneliaApplication.getInstance(), items, shareCallback);
            } else {
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareListHelper.shareList(VelneliaApplication.getInstance(), items, shareCallback);
                    }
                });
            }
        } else {
            // A single item is rendered synchronously on the caller's thread. The list must not be
            // empty, since createItemsThumbnailBitmap reads items.get(0) in both of its branches.
            Bitmap bitmap = createItemsThumbnailBitmap(items);
            if (bitmap != null && shareCallback != null) {
                shareCallback.onSuccess(BitmapCompressor.compress(bitmap, false));
            } else if (shareCallback != null) {
                // A null callback is allowed; in that case the result is simply dropped.
                shareCallback.onFailure("");
            }
        }
    }

    public static Bitmap loadTypeIconBitmap(CommonItem item, VelneliaApplication application) {
        Bitmap bitmap = null;

        try {
            int iconId = FileIconHelper.getTypeIconResId(item);
            bitmap = BitmapUtils.decodeResourceStreamSilently(application.getResources(), iconId, null);
        } catch (Exception e) {
            LogUtils.logWarnError("ShareThumbHelper", e);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarnError("ShareThumbHelper", e);
        }

        return bitmap;
    }

    public static Bitmap loadFileIconBitmap(CommonItem item, VelneliaApplication application) {
        Bitmap bitmap = null;

        try {
            int iconId = FileIconHelper.getFileIconResId(item);

            bitmap = BitmapUtils.decodeResourceStreamSilently(application.getResources(), iconId, null);
        } catch (Exception e) {
            LogUtils.logWarnError("ShareThumbHelper", e);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarnError("ShareThumbHelper", e);
        }

        return bitmap;
    }

    public static Bitmap loadNamedIconBitmap(String name, VelneliaApplication application) {
        Bitmap bitmap = null;

        try {
            int iconId = FileIconHelper.getInstance().getIconResIdByName(name);

            bitmap = ThumbnailUtils.loadResourceThumbnail(application.getResources(), iconId);
        } catch (Exception e) {
            LogUtils.logWarnError("ShareThumbHelper", e);
        }

        return bitmap;
    }

    public static Bitmap loadSingleItemBitmap(List<CommonItem> items) {
        Bitmap bmp;

        // A thumbnail is tried when allKind2Or4 holds or the first item reports one, falling back
        // to the file icon. Otherwise folders get "share_files_new" and files get their file icon.
        // Only the first item is loaded.
        if (ListItemUtils.allKind2Or4(items) || items.get(0).hasThumbnail()) {
            bmp = ThumbnailUtils.loadItemThumbnail(items.get(0));
            if (bmp == null) {
                bmp = loadFileIconBitmap(items.get(0), VelneliaApplication.getInstance());
            }
        } else if (items.get(0).isDir()) {
            bmp = loadNamedIconBitmap("share_files_new", VelneliaApplication.getInstance());
        } else {
            bmp = loadFileIconBitmap(items.get(0), VelneliaApplication.getInstance());
        }

        return bmp;
    }

    public static Bitmap createItemsThumbnailBitmap(final List<CommonItem> items) {
        Bitmap bmp;

        if (ListItemUtils.allKind2Or4(items) || items.get(0).hasThumbnail()) {
            bmp = ThumbnailUtils.loadLargeItemThumbnail(items.get(0));
            // isIconDraw tells cropToRatio whether it is cropping a fallback icon, and it keeps
            // the play overlay off icons.
            boolean isIconDraw = false;
            if (bmp == null) {
                isIconDraw = true;
                bmp = loadTypeIconBitmap(items.get(0), VelneliaApplication.getInstance());
            }
            if (bmp != null) {
                bmp = ShareImageUtils.cropToRatio(bmp, isIconDraw);
                // The play icon is drawn only on a real thumbnail of a VideoItem.
                if (items.get(0) instanceof VideoItem && !isIconDraw) {
                    bmp = ThumbnailUtils.drawPlayIcon(bmp, (VideoItem) items.get(0));
                }
            }
        } else {
            // Items without a thumbnail get their icon centred on a 255x205 canvas filled with the
            // save_fileto_item_normal color. With a 120x120 icon, integer division places it at
            // left (255-120)/2 = 67 and top (205-120)/2 = 42.
            Bitmap newBitmap = Bitmap.createBitmap(255, 205, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(VelneliaApplication.getInstance().getResources().getColor(R.color.save_fileto_item_normal));

            boolean iconDraw = true;
            Bitmap icon = loadSingleItemBitmap(items);
            canvas.drawBitmap(icon, (newBitmap.getWidth() - icon.getWidth()) / 2, (newBitmap.getHeight() - icon.getHeight()) / 2, new Paint());
            // Passed as true because the canvas holds an icon rather than a thumbnail.
            bmp = ShareImageUtils.cropToRatio(newBitmap, iconDraw);
        }

        return bmp;
    }
}
