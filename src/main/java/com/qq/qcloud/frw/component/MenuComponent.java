/*
 * Shows a popup menu with a pointer arrow under an anchor view, built as a dialog fragment around
 * a GuidePopupWindow. Callers add PopupMenuGroup lists with addItems, then call showAtAnchor,
 * which stores the anchor before show. onCreateDialog flattens the groups into one list for
 * MenuAdapter and positions the popup under the anchor, choosing right or centred alignment. It
 * dismisses the fragment when no anchor was given. onShow and onDismiss show and hide the host
 * activity's transparent background when it implements TransparentBackgroundHost.
 */
package com.qq.qcloud.frw.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.device.ScreenUtils;
import com.qq.qcloud.frw.base.PopupMenuGroup;
import com.qq.qcloud.frw.base.TransparentBackgroundHost;
import com.qq.qcloud.widget.GuidePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 带指示箭头的弹出菜单
 */
public class MenuComponent extends DialogFragment implements DialogInterface.OnShowListener {

    private View arrowView;
    private View anchorView;
    /**
     * Only appended to by addItems, so groups added over several calls all appear, in call order.
     */
    private List<PopupMenuGroup> items = null;
    private GuidePopupWindow popup = null;

    public MenuComponent() {
        super();
        items = new ArrayList<PopupMenuGroup>();
    }

    public final void addItems(List<PopupMenuGroup> items) {
        this.items.addAll(items);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View window = inflater.inflate(R.layout.component_menu, null, false);
        arrowView = window.findViewById(R.id.window_menu_arrow);
        ListView listview = (ListView) window.findViewById(R.id.window_menu_listview);
        // Used only as initial capacity; the flat list grows past it whenever groups hold more
        // than one item.
        int groupSize = items.size() + 1;
        List newMenuItems = new ArrayList(groupSize);
        // Flattens in order with no separators: groups [A, B] and [C] give the list A, B, C.
        for (int i = 0; i < items.size(); i++) {
            PopupMenuGroup group = items.get(i);
            for (int j = 0; j < group.size(); j++) {
                newMenuItems.add(group.get(j));
            }
        }
        getActivity();
        // The same adapter instance is also set as the item click listener below, and it receives
        // this fragment.
        MenuAdapter menuAdapter = new MenuAdapter(this, inflater, newMenuItems);
        listview.setAdapter(menuAdapter);
        listview.setOnItemClickListener(menuAdapter);
        listview.setFooterDividersEnabled(false);
        FragmentActivity activity = getActivity();
        popup = new GuidePopupWindow(activity);
        // This is the same dimension used in the centring test below, so that test compares
        // against the popup's real width.
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.window_menu_width);
        popup.setContentView(window, width, LayoutParams.WRAP_CONTENT);
        popup.setDimAmount(0f);

        popup.getDialog().setOnShowListener(this);
        popup.setupWindow();
        popup.setupBackground();
        if (anchorView != null) {
            View view = anchorView;
            // Default placement keeps the popup right-aligned and leaves the arrow's layout margin
            // and gravity as inflated.
            int gravity = Gravity.TOP | Gravity.RIGHT;
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            // 锚点中心右侧的屏幕宽度大于弹窗宽度的一半时,居中显示
            if (ScreenUtils.getScreenRealWidth(getActivity()) - (pos[0] + view.getWidth() / 2) > getActivity()
                    .getResources().getDimensionPixelSize(R.dimen.window_menu_width) / 2) {
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                // Clearing the right margin and centring the arrow keeps it pointing at the middle
                // of the now centred popup.
                layoutParams.rightMargin = 0;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // The y position is the anchor's bottom edge on screen, so the popup's top sits
            // directly under the anchor.
            popup.setPosition(gravity, pos[1] + view.getHeight());
        } else {
            dismissAllowingStateLoss();
        }
        return popup.getDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof TransparentBackgroundHost) {
            ((TransparentBackgroundHost) getActivity()).hideTransparentBackground();
        }
        super.onDismiss(dialog);
    }

    public final void showAtAnchor(FragmentTransaction transaction, String tag, View view) {
        anchorView = view;
        show(transaction, tag);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (getActivity() instanceof TransparentBackgroundHost) {
            ((TransparentBackgroundHost) getActivity()).showTransparentBackground();
        }
    }
}
