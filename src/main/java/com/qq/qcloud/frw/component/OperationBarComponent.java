/*
 * Manages a bottom operation bar whose buttons come from an EditableHost. setCallback must run
 * before showBar. showBar asks the host for its ToolbarAction list, rebuilds one equal-width view
 * per action and slides the activity's bar container in. hideBar clears the actions and slides it
 * out. enableItem, disableItem and setFifthItemName update both an action and its view, matched by
 * action id through the view tag. onClick, for a view other than the mask while no menu is open,
 * shows a PopupWindow above that view listing the actions from the fifth on. Any accepted click
 * locks further clicks for one second.
 */
package com.qq.qcloud.frw.component;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.base.EditableHost;
import com.qq.qcloud.frw.base.ToolbarAction;
import com.qq.qcloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OperationBarComponent extends Fragment implements View.OnClickListener {
    private LinearLayout barLayout;
    private View barContainer;
    private View maskView;

    /**
     * items holds the current model and itemViews the views findable by id. allItemViews collects
     * the current bar views and is reset by rebuildBar.
     */
    private List<ToolbarAction> items = new ArrayList<ToolbarAction>();
    private List<View> itemViews = new ArrayList<View>();
    private List<View> allItemViews = new ArrayList<View>();
    /**
     * Read in showBar without a null check, so it must be set through setCallback first.
     */
    EditableHost callback;

    /**
     * Set true once the overflow menu is shown; while true, onClick builds no second menu.
     */
    boolean menuShowing = false;
    PopupWindow popupMenu = null;
    /**
     * Set by each accepted onClick, which also posts a ClickUnlocker to run 1000 ms later.
     */
    boolean clickLocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_operation_bar, null);
        barLayout = (LinearLayout) view.findViewById(R.id.operation_bar);
        // Looked up in the activity rather than this fragment's view, so the activity layout must
        // contain fw_operation_bar before this runs.
        barContainer = getActivity().findViewById(R.id.fw_operation_bar);
        maskView = view.findViewById(R.id.operation_bar_mask);
        maskView.setOnClickListener(this);
        return view;
    }

    public final void setCallback(EditableHost callback) {
        // Only the action list is cleared; the new host's actions are not read until showBar.
        items.clear();
        this.callback = callback;
    }

    public final void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    public final void setFifthItemName(String name) {
        // Action id 5 is looked up in both places. Each part is updated only if found, so before
        // showBar the call changes nothing.
        ToolbarAction item = findItem(5);
        if (item != null) {
            item.setName(name);
        }
        View view = findItemView(5);
        if (view != null) {
            TextView itemName = (TextView) view.findViewById(R.id.widget_bottom_bar_item_name);
            itemName.setText(name);
        }
    }

    public final void enableItem(int id) {
        View itemView = findItemView(id);
        if (itemView != null) {
            itemView.setEnabled(true);
        }
        ToolbarAction item = findItem(id);
        if (item != null) {
            item.enable();
        }
    }

    public final void disableItem(int id) {
        View itemView = findItemView(id);
        if (itemView != null) {
            itemView.setEnabled(false);
        }
        ToolbarAction item = findItem(id);
        if (item != null) {
            item.disable();
        }
    }

    private ToolbarAction findItem(int id) {
        for (ToolbarAction item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    private View findItemView(int id) {
        for (View itemView : itemViews) {
            // The tag holds the ToolbarAction set in createItemView; views without a tag are
            // skipped.
            ToolbarAction item = (ToolbarAction) itemView.getTag();
            if (item != null && item.getId() == id) {
                return itemView;
            }
        }
        return null;
    }

    private void rebuildBar() {
        itemViews.clear();
        allItemViews.clear();
        barLayout.removeAllViews();
        if (items != null) {
            // Weight sum equals the action count, and each view below has width 0 with weight 1,
            // so each takes an equal share: 5 actions give each one fifth of the bar.
            barLayout.setWeightSum(items.size());
            for (int i = 0; i < items.size(); i++) {
                ToolbarAction item = items.get(i);
                View itemView = createItemView(item);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, getResources()
                        .getDimensionPixelSize(R.dimen.bottom_bar_height));
                layoutParam.weight = 1.0F;
                layoutParam.gravity = Gravity.CENTER_VERTICAL;
                barLayout.addView(itemView, layoutParam);
                itemViews.add(itemView);
                allItemViews.add(itemView);
            }
        }
    }

    private View createItemView(ToolbarAction item) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout view =
                (LinearLayout) inflater.inflate(R.layout.widget_botton_bar_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.widget_bottom_bar_item_name);
        itemName.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        itemName.setText(item.getName());
        // The tag ties the view back to its action for findItemView, and each view gets its own
        // ItemClickListener holding this fragment.
        view.setOnClickListener(new ItemClickListener(this));
        view.setTag(item);
        // Enabled state is copied from the action when the view is built, so enableItem or
        // disableItem calls made earlier carry over into rebuilt views.
        view.setEnabled(item.isEnabled());
        return view;
    }

    public final void showBar() {
        items = callback.getToolbarActions();
        // A null list from the host is treated as empty, so the bar is shown with no buttons.
        if (items == null) {
            items = new ArrayList<ToolbarAction>();
        }

        rebuildBar();

        barContainer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new ShowAnimationListener(this));
        barContainer.startAnimation(anim);
    }

    public final void hideBar() {
        // After this, findItem returns null, while the old views stay in itemViews until the next
        // rebuild.
        items.clear();
        barContainer.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new HideAnimationListener(this));
        barContainer.startAnimation(anim);
    }

    public static void noop() {
    }

    @Override
    public void onClick(View v) {
        // A second click within 1000 ms of an accepted one is logged and dropped.
        if (clickLocked) {
            Logger.e("OperationBarComponent", "ignore click");
            return;
        } else {
            clickLocked = true;
            getView().postDelayed(new ClickUnlocker(this), 1000L);
        }

        if (v != maskView && !menuShowing) {
            // 将更多按钮下的的所有按钮移入菜单层
            List<ToolbarAction> moreItems = new ArrayList<ToolbarAction>();
            // Takes actions from index 4, the fifth, to the end: with 7 actions, indices 4, 5 and
            // 6 give 3 menu entries.
            moreItems.addAll(items.subList(4, items.size()));
            LinearLayout menuView = new LinearLayout(getActivity());
            menuView.setOrientation(LinearLayout.VERTICAL);
            menuView.setBackgroundResource(android.R.color.darker_gray);

            // Resets itemViews to the bar views and then appends the menu views, so findItemView
            // can reach menu entries and drops views from any earlier menu.
            itemViews.clear();
            itemViews.addAll(allItemViews);
            // Built in reverse, so the last action sits at the top and the fifth at the bottom,
            // nearest the bar.
            for (int i = moreItems.size() - 1; i >= 0; i--) {
                View itemView = createItemView(moreItems.get(i));
                // Each entry is as wide as the clicked view and one bar-height tall.
                menuView.addView(itemView, new LinearLayout.LayoutParams(v.getWidth(), getResources()
                        .getDimensionPixelSize(R.dimen.bottom_bar_height)));
                itemViews.add(itemView);
            }
            // This is a count of entries, not pixels; it is turned into pixels in the y offset
            // below.
            int menuHeight = moreItems.size();
            popupMenu = new PopupWindow(menuView);
            popupMenu.setAnimationStyle(R.style.bottom_menu_popupAnimation);
            popupMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setTouchable(true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setFocusable(true);
            // A background drawable, even an empty one, is what lets PopupWindow close on outside
            // touches on older platform releases.
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
            popupMenu.setTouchInterceptor(new TouchInterceptor(this, popupMenu));
            popupMenu.setOnDismissListener(new MenuDismissListener(this));
            // showAsDropDown places the popup below the clicked view, and the negative offset
            // lifts it. With 3 entries and a 48 px bar height, the offset is -(3+1)*48 = -192: 144
            // px for the menu plus one bar height for the clicked view.
            popupMenu.showAsDropDown(v, 0, -(menuHeight + 1)
                    * getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
            menuShowing = true;
        }
    }
}
