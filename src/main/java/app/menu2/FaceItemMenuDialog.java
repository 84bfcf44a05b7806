/*
 * Extends the item menu by appending two extra entries, ids 15 and 16 (labelled remove-from-face
 * and set-as-cover), to the end of the default, shared-directory and secret lists that the base
 * dialog builds. Team-mode menus come from buildOperationActions, which is not overridden here, so
 * they get neither entry.
 */
package app.menu2;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;

import app.recent.listener.CommonItemListener;
import operation.OperationItem;

import java.util.List;

public class FaceItemMenuDialog extends ItemMenuDialog {

    public FaceItemMenuDialog(Context context, CommonItemListener listener, CommonItem item) {
        super(context, listener, item);
    }
    @Override
    public List<OperationItem> buildDefaultActions() {
        // The base builds a new ArrayList on each call, so appending changes only this menu, and
        // the two entries always land after every base entry.
        List<OperationItem> items = super.buildDefaultActions();
        // None of the base report tables has a case for id 15 or 16, so clicks on these entries
        // send no report before reaching the listener.
        items.add(new OperationItem(15, R.drawable.ic_group_remove_from_face, getContext().getResources()
                .getString(R.string.group_remove_from_face)));
        items.add(new OperationItem(16, R.drawable.ic_set_face_cover, getContext().getResources()
                .getString(R.string.group_face_thd_level_set_cover)));
        return items;
    }
   
    
    @Override
    public List<OperationItem> buildUnloadActions() {
        // For notes the base returns an empty list here and in buildSecretActions, so a note's
        // menu holds only these two entries.
        List<OperationItem> items = super.buildUnloadActions();
        items.add(new OperationItem(15, R.drawable.ic_group_remove_from_face, getContext().getResources()
                .getString(R.string.group_remove_from_face)));
        items.add(new OperationItem(16, R.drawable.ic_set_face_cover, getContext().getResources()
                .getString(R.string.group_face_thd_level_set_cover)));
        return items;
    }
    
    
    @Override
    public List<OperationItem> buildSecretActions() {
        List<OperationItem> items = super.buildSecretActions();
        items.add(new OperationItem(15, R.drawable.ic_group_remove_from_face, getContext().getResources()
                .getString(R.string.group_remove_from_face)));
        items.add(new OperationItem(16, R.drawable.ic_set_face_cover, getContext().getResources()
                .getString(R.string.group_face_thd_level_set_cover)));
        return items;
    }

}
