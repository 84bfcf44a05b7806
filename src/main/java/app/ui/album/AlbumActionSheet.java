/*
 * Action sheet for a set of selected albums. getItems builds the share, download, optional rename
 * and delete entries from albums and sets the title. A tap passes albums and the tapped type to
 * listener before the sheet closes. buildActionPairs gives the same four types with enabled flags
 * and no labels.
 */
package app.ui.album;

import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import operation.OperationItem;
import operation.PagerOperationDialog;

public class AlbumActionSheet extends PagerOperationDialog {

    public AlbumSelectListener listener;
    /**
     * The caller sets listener and albums before showing the sheet. getItems returns null while
     * albums is null or empty.
     */
    public List<ListItems.GalleryItem> albums;

    protected AlbumActionSheet() {
        super(null);
    }

    @Override
    public void onAfterItemClick(final int itemType) {
        // The listener is skipped while the sheet is animating, but dismissIfNotAnimating is still
        // called.
        if (listener != null && !isAnimating()) {
            listener.onSelect(albums, itemType);
        }
        super.dismissIfNotAnimating();
    }

    @Override
    public List<OperationItem> getItems() {
        if (CollectionUtils.isEmpty(albums)) {
            return null;
        }
        List<OperationItem> items = new ArrayList<OperationItem>();
        if (CollectionUtils.isEmpty(albums)) {
            dismiss();
            ToastUtils.showResToastContextType(getContext(),
                    R.string.select_item_is_empty, TopToast.Type.ERROR);
            return items;
        }
        // Rename (4) is offered only when exactly one album is selected, and that album's name
        // becomes the title. With several, the title shows their count.
        int cntItem = albums.size();
        items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources().getString(R.string.operation_share_with)));
        items.add(new OperationItem(1, R.drawable.more_ic_download,getContext().getResources().getString(R.string.download)));

        // 选中多于一个文件夹,显示"已选中"
        if (cntItem > 1) {
            setTitle(VelneliaApplication.getInstance().getString(R.string.cnt_album, cntItem));
        // 选中一个文件夹则显示文件夹名字
        } else if (cntItem == 1) {
            setTitle(albums.get(0).getName());
            items.add(new OperationItem(4, R.drawable.more_ic_rename, getContext().getResources().getString(R.string.group_thd_level_album_rename)));
        }
        items.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources().getString(R.string.group_delete_album)));

        return items;
    }

    @Override
    public void onBeforeItemClick(int i) {
        // Empty
    }

    /**
     * Always returns all four entries in a fixed order and toggles them instead of leaving some
     * out. For example, two albums enable share, download and delete and disable rename; null or
     * empty disables all four.
     */
    public static List<Pair<OperationItem, Boolean>> buildActionPairs(List<ListItems.GalleryItem> albums) {
        int itemCnt = albums == null ? 0 : albums.size();
        List<Pair<OperationItem, Boolean>> items = new ArrayList<Pair<OperationItem, Boolean>>();
        items.add(Pair.create(new OperationItem(0, R.drawable.tabbar_ic_share, ""), itemCnt > 0));
        items.add(Pair.create(new OperationItem(1, R.drawable.tabbar_ic_download, ""), itemCnt > 0));
        items.add(Pair.create(new OperationItem(4, R.drawable.tabbar_ic_rename, ""), itemCnt == 1));
        items.add(Pair.create(new OperationItem(32, R.drawable.tabbar_ic_dele, ""), itemCnt > 0));
        return items;
    }

    public interface AlbumSelectListener {
        void onSelect(List<ListItems.GalleryItem> items, int itemType);
    }
}
