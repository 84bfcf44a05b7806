/*
 * Chooses the image source for a list item's thumbnail. accept takes every item, and getKey builds
 * a cache key from the file id, the requested spec and the inbox flag. open tries sources in a
 * fixed order: a cached thumbnail file for images and videos, then a thumbnail URL for images,
 * videos and notes, then a placeholder icon. Folders and all other items go straight to icons
 * sized by the spec. Both getKey and open read the spec from ThumbnailOptions and use MIDDLE when
 * it is unset.
 */
package app.image4;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.FileUtils2;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.boot.ThumbnailUrlResolver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.FileSource;
import corona.graffito.source.Key;
import corona.graffito.source.RawSource;
import corona.graffito.source.Resolver;
import corona.graffito.source.ResourceSource;
import corona.graffito.source.Source;
import corona.graffito.source.StringKey;
import corona.graffito.util.Options;

import java.io.File;

public class ItemThumbnailResolver extends Resolver<ListItems.CommonItem> {

    @Override
    public boolean accept(ListItems.CommonItem input, Options options) {
        return true;
    }

    @Override
    public Key getKey(ListItems.CommonItem input, int decodeWidth, int decodeHeight, Options options) {
        UIHelper.ThumbnailSpec spec = options.get(ThumbnailOptions.THUMBNAIL_SPEC_OPTION);
        if (spec == null) {
            spec = UIHelper.ThumbnailSpec.MIDDLE;
        }

        // The cast relies on every item that reports isDir being a DirItem. The flag is part of
        // the key because open gives inbox folders a different icon.
        boolean isInbox = input.isDir() && ((ListItems.DirItem) input).isInboxFolder();

        // The same file at different specs or inbox states therefore lands in separate cache
        // entries.
        return new StringKey("_ID=" + input.getFileId() + "_SPEC=" + spec + " IS_INBOX=" + isInbox);
    }

    @Override
    public Source open(ListItems.CommonItem input, int decodeWidth, int decodeHeight, Options options) {
        UIHelper.ThumbnailSpec spec = options.get(ThumbnailOptions.THUMBNAIL_SPEC_OPTION);
        if (spec == null) {
            spec = UIHelper.ThumbnailSpec.MIDDLE;
        }
        // Only MIDDLE and SMALL count as small; LARGE, SCREEN, XXLARGE and any other spec pick big
        // icons.
        final boolean large = (spec != UIHelper.ThumbnailSpec.MIDDLE && spec != UIHelper.ThumbnailSpec.SMALL);
        if (input instanceof ListItems.ImageItem || input instanceof ListItems.VideoItem || input instanceof ListItems.NoteItem) {
            if (input instanceof ListItems.ImageItem || input instanceof ListItems.VideoItem) {
                // A local file is preferred over the network and is used only if it exists as a
                // regular file. Notes skip this lookup.
                File cachedFile = ThumbnailCache.getCachedThumbnail(input, spec);
                if (cachedFile != null && cachedFile.exists() && cachedFile.isFile()) {
                    return new FileSource(cachedFile);
                }
            }

            String url = ThumbnailUrlResolver.getItemThumbUrl(input, spec);
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(url)) {
                    // The URL is both the raw data and its own key, marked as remote data.
                    return new RawSource<String>(url, DataFrom.REMOTE, null, new StringKey(url));
                } else {
                    return null;
                }
            }

            // Fall back to a placeholder icon chosen by the item type
            int placeHolderResId = 0;
            // A type other than 2, 4 or 6 leaves the resource id at 0.
            switch (input.type) {
                case 2:
                    placeHolderResId = R.drawable.icon_image;
                    break;
                case 4:
                    placeHolderResId = R.drawable.icon_default_video_small;
                    break;
                case 6:
                    String noteType = (input instanceof ListItems.NoteItem && ((ListItems.NoteItem) input).isVoiceNote()) ? "note_voice" : "note";
                    placeHolderResId = large
                            ? FileIconHelper.getInstance().getBigIconRes(noteType)
                            : FileIconHelper.getInstance().getSmallIconRes(noteType);
                    break;
                default:
                    break;
            }

            return new ResourceSource(placeHolderResId);
        }

        if (input instanceof ListItems.DirItem) {
            int placeHolderResId = large
                    ? FileIconHelper.getBigGridIcon(input)
                    : FileIconHelper.getSmallIconForItem(input);
            // The inbox check runs after the generic icon lookup and replaces its result.
            if (((ListItems.DirItem) input).isInboxFolder()) {
                placeHolderResId = large ?
                        R.drawable.icon_inbox_folder
                        : R.drawable.icon_inbox;
            }
            return new ResourceSource(placeHolderResId);
        }

        // The remaining items pick an icon from the file suffix, taken from their name and path.
        String suffix = FileUtils2.getSuffix(input.getName(), input.getPath());
        FileIconHelper iconHelper = FileIconHelper.getInstance();
        int placeHolderResId = large
                ? iconHelper.getBigIconRes(suffix)
                : iconHelper.getSmallIconRes(suffix);
        return new ResourceSource(placeHolderResId);
    }
}
