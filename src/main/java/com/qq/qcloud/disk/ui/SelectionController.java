package com.qq.qcloud.disk.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.disk.adapter.FileListAdapter;

/**
 * Select mode of the disk browser, on a layer of its own over the window: the count and "select
 * all" on top, the actions of the mode (0 manage: offline, move, delete; 1 share) below. While it
 * is on, a change of the folder's listing is kept and shown once it ends, so that the list does not
 * move under the user's selection.
 */
public class SelectionController {
    public static final int MODE_MANAGE = 0;
    public static final int MODE_SHARE = 1;

    private final FileListAdapter adapter;
    private final View layer;
    private final TextView countView;
    private final View manageBar;
    private final View shareBar;
    private final View[] manageActions;
    private final View shareAction;
    private boolean selectMode;
    private int mode;
    private int maxCount;
    private Message cachedMessage;

    public SelectionController(FileListAdapter adapter, View decorView) {
        this.adapter = adapter;
        ViewGroup root = (ViewGroup) decorView;
        layer = LayoutInflater.from(decorView.getContext()).inflate(R.layout.disk_selection_layer, root, false);
        root.addView(layer);
        layer.setVisibility(View.GONE);
        countView = (TextView) layer.findViewById(R.id.disk_select_count);
        manageBar = layer.findViewById(R.id.disk_select_manage_bar);
        shareBar = layer.findViewById(R.id.disk_select_share_bar);
        manageActions = new View[] {layer.findViewById(R.id.disk_select_offline), layer.findViewById(R.id.disk_select_move),
                layer.findViewById(R.id.disk_select_delete)};
        shareAction = layer.findViewById(R.id.disk_select_share);
    }

    /** Starts select mode (MODE_MANAGE or MODE_SHARE), where at most maxCount entries may be selected. */
    public void enterSelectMode(int mode, int maxCount) {
        this.mode = mode;
        this.maxCount = maxCount;
        selectMode = true;
        adapter.setSelectMode(true);
        manageBar.setVisibility(mode == MODE_MANAGE ? View.VISIBLE : View.GONE);
        shareBar.setVisibility(mode == MODE_SHARE ? View.VISIBLE : View.GONE);
        layer.setVisibility(View.VISIBLE);
        updateSelectCount();
        updateMenu();
    }

    /** Ends select mode, fading the layer out when animate; a listing change kept meanwhile shows now. */
    public void exitSelectMode(boolean animate) {
        selectMode = false;
        adapter.setSelectMode(false);
        if (animate) {
            layer.animate().alpha(0f).setDuration(200L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    layer.setVisibility(View.GONE);
                    layer.setAlpha(1f);
                }
            });
        } else {
            layer.setVisibility(View.GONE);
        }
        if (cachedMessage != null) {
            Message msg = cachedMessage;
            cachedMessage = null;
            msg.sendToTarget();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** Keeps a change of the listing until select mode ends; a later one replaces it. */
    public void cacheMessage(Message msg) {
        if (cachedMessage != null) {
            cachedMessage.recycle();
        }
        cachedMessage = msg;
    }

    public boolean isOverLimit() {
        return adapter.getSelectedCount() > maxCount;
    }

    /** Whether selecting every entry of the folder would pass the limit. */
    public boolean isSelectAllOverLimit() {
        return adapter.getDataCount() > maxCount;
    }

    public boolean canSelectAll() {
        return !isSelectAllOverLimit() && adapter.getSelectedCount() < adapter.getDataCount();
    }

    public void updateSelectCount() {
        countView.setText(countView.getContext().getString(R.string.already_select_count, adapter.getSelectedCount()));
    }

    /** The actions work only with something selected. */
    public void updateMenu() {
        boolean enabled = adapter.getSelectedCount() > 0;
        for (View action : manageActions) {
            action.setEnabled(enabled);
        }
        shareAction.setEnabled(enabled);
    }
}
