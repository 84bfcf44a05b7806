/*
 * Builds a horizontal bar of four equal-width buttons in code and sends each tap to the listener
 * given by setFragmentListener. Visibility is kept in two pieces of state: the shown flag for the
 * whole bar and the set of shown actions for the buttons. Every setter first changes that state
 * and then calls refresh, which applies both to the views. State changed before the view exists is
 * kept and is applied when onCreateView runs its own refresh.
 */
package com.qq.qcloud.fragment.group;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.dialog.param.GroupAction;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The action bar under a group's content: one button for each of download, save to disk, delete
 * and rename. The host shows the bar and the actions that fit the selection; a tap goes to the
 * content fragment set as listener.
 */
public class BottomBarFragment extends Fragment {
    /**
     * ACTIONS and LABELS are parallel arrays, so both must keep the same order and length; for
     * example, index 2 pairs DELETE with R.string.action_delete.
     */
    private static final GroupAction[] ACTIONS = { GroupAction.UNLOAD, GroupAction.SAVE, GroupAction.DELETE, GroupAction.RENAME };
    private static final int[] LABELS = { R.string.action_download, R.string.action_save, R.string.action_delete, R.string.action_rename };

    /**
     * Starts empty, so every button stays hidden until showAction names it, even while the bar
     * itself is shown.
     */
    private final Set<GroupAction> shownActions = EnumSet.noneOf(GroupAction.class);
    private final Map<GroupAction, Button> buttons = new EnumMap<GroupAction, Button>(GroupAction.class);
    private GroupFragmentListener listener;
    private boolean shown;
    private LinearLayout bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        for (int i = 0; i < ACTIONS.length; i++) {
            final GroupAction action = ACTIONS[i];
            Button button = new Button(inflater.getContext());
            button.setText(LABELS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, not when the button is built, so a
                    // listener set afterwards still gets taps; with no listener set, a tap does
                    // nothing.
                    if (listener != null) {
                        listener.onGroupAction(action);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the visible buttons, and a GONE
            // button takes no share.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            buttons.put(action, button);
        }
        // Applies any show, hide or action calls made before the view existed.
        refresh();
        return bar;
    }

    public void setFragmentListener(GroupFragmentListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = true;
        refresh();
    }

    /** Shows the bar for the content now on screen: the group list or a group's files. */
    public void showForGroupList(boolean groupList) {
        show();
    }

    public void hide() {
        shown = false;
        refresh();
    }

    public void showAction(GroupAction action) {
        shownActions.add(action);
        refresh();
    }

    public void hideAction(GroupAction action) {
        shownActions.remove(action);
        refresh();
    }

    private void refresh() {
        // Before onCreateView there are no views yet, so only the state is recorded here.
        if (bar == null) {
            return;
        }
        // GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
        bar.setVisibility(shown ? View.VISIBLE : View.GONE);
        for (Map.Entry<GroupAction, Button> entry : buttons.entrySet()) {
            entry.getValue().setVisibility(shownActions.contains(entry.getKey()) ? View.VISIBLE : View.GONE);
        }
    }
}
