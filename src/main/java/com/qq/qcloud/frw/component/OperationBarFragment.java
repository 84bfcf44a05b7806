/*
 * Builds the two buttons of the bar each time the view is made, and keeps the enabled flag and
 * both counts in fields. So values set before the view exists are applied when it is created. A
 * tap reaches the listener only while the buttons are enabled. show and hide switch the host
 * container's visibility and play a slide. Each does nothing when the container is missing or
 * already in the wanted state.
 */
package com.qq.qcloud.frw.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.base.OperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar of an edit mode: a download and a delete button that act on the listener's
 * selection, and a line with the selected count. The bar lives in the host's
 * R.id.fw_operation_bar container, which show and hide slide in and out.
 */
public class OperationBarFragment extends Fragment implements View.OnClickListener {

    private LinearLayout barLayout;
    private TextView infoView;
    private View barContainer;
    private final List<View> buttons = new ArrayList<View>();
    private OperationListener listener;
    private boolean buttonsEnabled = false;
    private int selectedCount = 0;
    private int totalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_operation_bar, null);
        barLayout = (LinearLayout) view.findViewById(R.id.operation_bar);
        infoView = (TextView) view.findViewById(R.id.widget_bottom_bar_item_name);
        view.findViewById(R.id.operation_bar_mask).setVisibility(View.GONE);
        // The container is looked up in the activity, not in this view. When the host layout lacks
        // it this is null, and show and hide then do nothing.
        barContainer = getActivity().findViewById(R.id.fw_operation_bar);
        // Cleared so that a view made again doesn't keep the buttons of the old view.
        buttons.clear();
        // A weight sum of 2 matches the two buttons of weight 1 each, so each button takes half
        // the width.
        barLayout.setWeightSum(2);
        addButton(inflater, OperationListener.OPERATION_DOWNLOAD, R.drawable.tabbar_ic_download, R.string.action_download);
        addButton(inflater, OperationListener.OPERATION_DELETE, R.drawable.tabbar_ic_dele, R.string.action_delete);
        // Applies the enabled state and the counts that may have been set before this view
        // existed.
        setButtonsEnabled(buttonsEnabled);
        updateInfo();
        if (barContainer != null) {
            // The bar starts hidden, so the first show slides it in.
            barContainer.setVisibility(View.GONE);
        }
        return view;
    }

    private void addButton(LayoutInflater inflater, int operationId, int iconRes, int nameRes) {
        View item = inflater.inflate(R.layout.widget_botton_bar_item, null);
        TextView name = (TextView) item.findViewById(R.id.widget_bottom_bar_item_name);
        name.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        name.setText(nameRes);
        // The operation id kept in the tag is what onClick hands to the listener.
        item.setTag(operationId);
        item.setOnClickListener(this);
        // A width of 0 with weight 1 lets the weights split the width. The height is fixed to the
        // bottom bar height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL;
        barLayout.addView(item, params);
        buttons.add(item);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped while the buttons are disabled or no listener is set.
        if (listener != null && buttonsEnabled) {
            listener.onOperation((Integer) v.getTag());
        }
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (barContainer == null || barContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        barContainer.setVisibility(View.VISIBLE);
        barContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
    }

    public void hide() {
        if (barContainer == null || barContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        barContainer.setVisibility(View.GONE);
        barContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom));
    }

    public void enableButtons() {
        setButtonsEnabled(true);
    }

    public void disableButtons() {
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        buttonsEnabled = enabled;
        for (View button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void setSelectedCount(int selected) {
        selectedCount = selected;
        updateInfo();
    }

    public void setTotalCount(int total) {
        totalCount = total;
        updateInfo();
    }

    /**
     * The size, when given, follows the count: "3/20  1.2M".
     */
    public void setSelectedInfo(int selected, String storageSizeStr) {
        selectedCount = selected;
        updateInfo();
        if (infoView != null && storageSizeStr != null && storageSizeStr.length() > 0) {
            // The size is appended after updateInfo has written the count, with two spaces
            // between. For example, 3 selected of 20 with "1.2M" shows "3/20  1.2M". A later
            // setSelectedCount or setTotalCount rewrites the line without the size.
            infoView.append("  " + storageSizeStr);
        }
    }

    private void updateInfo() {
        if (infoView != null) {
            // Shows selected over total, for example "0/0" before any count has been set.
            infoView.setText(selectedCount + "/" + totalCount);
        }
    }
}
