/*
 * Builds four menu entries with ids 0, 1, 2 and 18, each paired with a Boolean that is false
 * whenever nothing is selected. The save entry's Boolean also depends on the kinds of the selected
 * items. Icons vary as well: save shows a downloaded icon when every item is downloaded, and fav
 * switches to its cancel icon.
 */
package operation;

import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.ListItemUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationItemFactory extends BatchOperateDialog {

    public static List<Pair<OperationItem, Boolean>> createMenuItems(
            List<CommonItem> selectedItems) {
        List<Pair<OperationItem, Boolean>> items = new ArrayList<Pair<OperationItem, Boolean>>();
        int size = (selectedItems == null) ? 0 : selectedItems.size();

        //share
        items.add(Pair.create(new OperationItem(0, R.drawable.tabbar_ic_share,""), (size>0)));

        //save
        boolean hasFlagged = ListItemUtils.containsKind7(selectedItems);        
        // Each later check runs only when the earlier ones are false, so needXXB means
        // containsKind6 is true without kind7, or containsKind9 is true without kind6 or kind7. In
        // either case it disables save and forces the download icon.
        boolean hasNotXBBFile = !hasFlagged&&ListItemUtils.containsKind6(selectedItems);
        boolean hasSKey = !hasNotXBBFile&&!hasFlagged&&ListItemUtils.containsKind9(selectedItems);
        boolean needXXB = hasNotXBBFile ||hasSKey;
        int saveIcon = !needXXB && ListItemUtils.allDownloaded(selectedItems) ? R.drawable.tabbar_ic_downloaded: R.drawable.tabbar_ic_download; 
        items.add(Pair.create(new OperationItem(1, needXXB?R.drawable.tabbar_ic_download:saveIcon, ""), 
        		(size > 0) && !needXXB));


        //fav
        int recIcon = R.drawable.more_ic_fav;
        if (size>0 ){
        	recIcon = ListItemUtils.allKind7OrFlagged(selectedItems)?R.drawable.more_ic_fav_cancel: R.drawable.more_ic_fav;
        }
        items.add(Pair.create(new OperationItem(2, recIcon,""), (size > 0)));

        //more
        items.add(Pair.create(new OperationItem(18, R.drawable.tabbar_ic_more,""), (size > 0)));

        return items;
    }
    
    protected OperationItemFactory() {
        super(null, null, null);
        
    }
}
