package app.picker.local;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.frw.base.MenuGroup;

import java.util.List;

import app.menu.MenuGroupProvider;

/**
 * 选择器内容页的基类: the share picker, its title bar and its action bar read the page's selection
 * and drive select-all and back through these calls.
 */
public abstract class PickerBaseFragment extends BaseFragment implements MenuGroupProvider {

    /** @return 已选中的条目 */
    public abstract List<ListItems.CommonItem> getItems();

    /** @return 已选中条目的路径或 key */
    public abstract List<String> getItemKeys();

    /** @return 是否处于多选模式 */
    public abstract boolean isSelectionMode();

    /** @return 是否已全选 */
    public abstract boolean isAllSelected();

    /** @return 列表是否为空 */
    public abstract boolean isEmpty();

    /** 取消全部选中 */
    public abstract void onDataRefreshed();

    /** 全选 */
    public abstract void onDataReset();

    /**
     * @return true when the page went back a level itself; false lets the host handle back
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Pages without a menu keep this; the title bar shows no menu then.
     */
    @Override
    public List<MenuGroup> getMenuGroups() {
        return null;
    }
}
