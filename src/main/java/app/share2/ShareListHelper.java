/*
 * Turns a list of items into a share image. Directories are sorted first, and the items are loaded
 * into a mini-program adapter attached to a new list view. The adapter, a height of two thirds of
 * the screen and the value 1024 * 128 then go to the snapshot helper, which reports bytes or a
 * failure through the callback.
 */
package app.share2;

import android.content.Context;
import android.widget.ListView;

import app.image.ShareImageUtils;
import app.miniprogram.MiniProgramShareAdapter;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.ListItemUtils;

import java.util.List;

/**
 * List分享的帮助类
 */
public class ShareListHelper {

    /**
     * 分享文件列表
     */
    public static void shareList(Context context, List<ListItems.CommonItem> items, final ShareCallback callback) {
        ListView listView = new ListView(context);
        MiniProgramShareAdapter adapter = new MiniProgramShareAdapter(context);
        List<ListItems.CommonItem> shareItems = ListItemUtils.sortDirsFirst(items);
        adapter.setItems(shareItems, null);
        listView.setAdapter(adapter);
        // Integer math, e.g. a 1920-pixel screen gives 1920 * 2 / 3 = 1280.
        int height = CompatUtils.getScreenHeight() * 2 / 3;
        ShareImageUtils.prepareMiniListSnapshot(adapter, height, 1024 * 128, callback);
    }

    /**
     * Receives the share image as bytes, or a failure with its text.
     */
    public interface ShareCallback {
        void onSuccess(byte[] bytes);

        void onFailure(String str);
    }
}
