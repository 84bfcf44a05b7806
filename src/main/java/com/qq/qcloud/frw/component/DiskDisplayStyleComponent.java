/*
 * Shows a popup list of disk display styles just below an anchor view and applies the tapped style
 * through the parent fragment. Callers use showAtAnchor, which stores the anchor before show, so
 * that onCreateDialog can build the list and a GuidePopupWindow and return that window's dialog to
 * the fragment framework. Without an anchor the fragment dismisses itself. onShow and onDismiss
 * ask a TransparentBackgroundHost activity to show and then hide its overlay. A tap changes,
 * refreshes, closes and reports only when the chosen style differs from the stored one.
 */
package com.qq.qcloud.frw.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.DisplayStyleHost;
import com.qq.qcloud.frw.base.TransparentBackgroundHost;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.widget.GuidePopupWindow;

public class DiskDisplayStyleComponent extends DialogFragment implements DialogInterface.OnShowListener, AdapterView.OnItemClickListener {

    private StyleAdapter styleAdapter;

    private GuidePopupWindow dialog;

    private View anchorView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.component_disk_display_style, null, false);
        ListView listview = (ListView) view.findViewById(R.id.window_style_listview);
        styleAdapter = new StyleAdapter(getActivity());
        listview.setAdapter(styleAdapter);
        listview.setOnItemClickListener(this);
        listview.setFooterDividersEnabled(false);

        dialog = new GuidePopupWindow(getActivity());
        // Converts 180 dp to pixels, rounded to the nearest pixel: at density 2.0 this gives
        // 180*2+0.5 = 360.5, which is cast to 360 px.
        int width = (int) (180 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
        dialog.setContentView(view, width, LayoutParams.WRAP_CONTENT);
        // The listener goes on the popup's own dialog because that dialog is the one returned
        // below and shown; onShow relies on it to raise the background overlay.
        dialog.getDialog().setOnShowListener(this);
        dialog.setDimAmount(0);
        dialog.setupWindow();
        dialog.setupBackground();

        if (anchorView != null) {
            // 弹窗顶部对齐锚点视图在屏幕上的底边
            int[] pos = new int[2];
            anchorView.getLocationOnScreen(pos);
            dialog.setPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL, pos[1]
                    + anchorView.getHeight());
        } else {
            // With no anchor there is no position to place the popup, so the fragment removes
            // itself; the state-loss variant does not throw if the host state is already saved.
            dismissAllowingStateLoss();
        }
        return dialog.getDialog();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the stored style under a per-user key. When none is stored, 2 is assumed, so
        // tapping style 2 for a fresh user changes nothing.
        int oldStyle = VelneliaApplication.getInstance().getPreferences()
                .getInt(VelneliaApplication.getInstance().getUserKeyPrefix() + "disk_style", 2);
        StyleItem item = styleAdapter.getStyleItem(position);
        // Both conditions are needed: an unchanged style, or a parent that is not a
        // DisplayStyleHost, ignores the tap and leaves the popup open.
        if (oldStyle != item.style && getParentFragment() instanceof DisplayStyleHost) {
            ((DisplayStyleHost) getParentFragment()).setDisplayStyle(item.style);
            styleAdapter.notifyDataSetChanged();
            dialog.dismiss();
            // 上报所选的显示样式
            int index;
            // Maps the style to the statistics index passed to getStatId: style 1 reports 2, style
            // 2 reports 3, style 3 reports 4, and any other value falls back to 3.
            switch (item.style) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 3;
                    break;
                case 3:
                    index = 4;
                    break;
                default:
                    index = 3;
                    break;
            }
            int value = VelneliaApplication.getInstance().getStatId("LibDisk", index, 0);
            getActivity();
            StatisticsReporter.getInstance().report(value);
        }
    }
}
