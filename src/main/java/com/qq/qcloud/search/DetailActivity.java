/*
 * Shows the content for one tag, inside a fragment chosen by the "detail_tag_from" intent extra,
 * under a title bar that switches between browse and edit mode, above a bottom operation bar.
 * onCreate reads the tag name and wires the title bar. It then adds the content fragment, or
 * finishes if the origin is not recognised. Last, it creates the operation bar and registers on
 * the event bus. beginEdit and endEdit flip the shared editing flag, swap title-bar buttons and
 * tell the fragment. selectAll and deselectAll flip allSelected and rebind the one select-all
 * button to the opposite action. Event-bus handlers on the main thread react to the fragment's
 * edit-end, loading and selection events.
 */
package com.qq.qcloud.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.search.fragment.SearchCachedFragment;
import com.qq.qcloud.search.fragment.TagSearchFragment;
import com.qq.qcloud.utils.Logger2;

import app.dialog.BottomBarFragment;

import eventbus.EventBus;

import app.provider.UserActivityTracker;

import app.photo.grid.PhotoGridAdapter;

import app.ui.singlelist.EditableFragment;

import app.ui.singlelist.SearchDetailFragment;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import operation.BatchOperateDialog;

/**
 * 标签搜索详情页
 */

public class DetailActivity extends BaseFragmentActivity implements OnClickListener, BottomBarFragment.BottomBarCallback {
    private static final String TAG = "DetailActivity";
    /**
     * Title-bar views looked up in initTitleBar, which must run before any method below touches
     * them.
     */
    public TextView backView;
    public View editView;
    public TextView selectAllView;
    public TextView cancelEditView;
    public TextView titleView;
    public String tagName;  // 标签
    public EditableFragment contentFragment;
    /**
     * True between beginEdit and endEdit; both methods return early when the flag already has the
     * target value, so repeated calls do nothing.
     */
    public boolean editing;
    public View loadingView;
    public BottomBarFragment operationBar;
    /**
     * Whether every item is selected; selectAll and deselectAll use it as a guard so each runs at
     * most once per change.
     */
    public boolean allSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tagName = intent.getStringExtra("detail_tag_name");

        setContentViewNoTitle(R.layout.activity_search_detail);
        // Must run before the fromId check below, because hiding the edit button needs editView
        // already looked up.
        initTitleBar();

        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Origin code: 1 shows cached search results without an edit button, 2 shows tag search
        // results, and anything else, including the -1 default, finishes the activity.
        int fromId = getIntent().getIntExtra("detail_tag_from", -1);
        if (fromId == 1) {
            editView.setVisibility(View.GONE);
        }
        if (fromId == 1) {
            fragment = new SearchCachedFragment();
        } else if (fromId == 2) {
            fragment = new TagSearchFragment();
            ((SearchDetailFragment) fragment).setListener(new SearchDetailFragment.Listener() {
                @Override
                public void onItemChanged() {
                    beginEdit();
                }
            });
        }
        // An unknown origin returns before the bus registration at the end of this method, so
        // onDestroy must not unregister in that case.
        if (fragment == null) {
            finish();
            return;
        }
        // Both fragment classes are used through EditableFragment from here on, so each must
        // implement it or this cast throws.
        contentFragment = (EditableFragment) fragment;
        Bundle args = new Bundle();
        // The fragment receives the tag name under the same key the activity read it from.
        args.putString("detail_tag_name", tagName);
        fragment.setArguments(args);
        ft.add(R.id.detail_container, fragment);
        ft.commit();

        initOperationBar();

        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // contentFragment stays null only when onCreate finished early without registering, so
        // this check pairs unregister with register.
        if (contentFragment != null) {
            EventBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBarHidden() {
        // ignore
    }

    @Override
    public void onBarShown() {
        // ignore
    }

    public final void initTitleBar() {
        backView = (TextView) findViewById(R.id.search_detail_back);
        selectAllView = (TextView) findViewById(R.id.search_detail_select_all);
        titleView = (TextView) findViewById(R.id.search_detail_title);
        cancelEditView = (TextView) findViewById(R.id.search_detail_cancel_edit);
        editView = findViewById(R.id.search_detail_edit);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(tagName);

        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginEdit();
            }
        });
        cancelEditView.setText(getString(R.string.cancel_text));
        cancelEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endEdit();
            }
        });

        loadingView = findViewById(R.id.sync_loading);
    }

    public void beginEdit() {
        Logger2.logDebug(TAG, "beginEdit");
        if (editing) {
            return;
        }
        cancelEditView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);

        backView.setVisibility(View.GONE);
        selectAllView.setVisibility(View.VISIBLE);
        // The select-all button starts each edit session bound to selecting all; selectAll and
        // deselectAll later rebind it.
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllOf(DetailActivity.this);
            }
        });
        editing = true;
        // The flag is set before the fragment is told, so events it posts back see editing as
        // true.
        contentFragment.beginEdit();
        refreshOperationBar();
    }

    public void endEdit() {
        Logger2.logDebug(TAG, "endEdit");
        if (!editing) {
            return;
        }
        titleView.setText(tagName);
        cancelEditView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);

        // Clears a select-all left over from this session and passes true so the fragment is
        // notified too.
        if (allSelected) {
            deselectAll(true);
        }
        backView.setVisibility(View.VISIBLE);
        selectAllView.setVisibility(View.GONE);
        editing = false;
        contentFragment.endEdit();
        notifyOperationBar();
    }

    public final void selectAll() {
        if (allSelected) {
            return;
        }
        allSelected = true;
        // The fragment is told its data changed so it can redraw with every item marked.
        contentFragment.onDataChanged();
        selectAllView.setText(R.string.cancel_select_all);
        // The same button now undoes the select-all, passing true so the fragment is notified.
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAllOf(DetailActivity.this, true);
            }
        });
    }

    /**
     * removeTag decides whether the fragment is told about the change; false is used when the
     * fragment itself reported the deselection.
     */
    public final void deselectAll(boolean removeTag) {
        if (!allSelected) {
            return;
        }
        allSelected = false;
        if (removeTag) {
            contentFragment.onEditStateChanged();
        }

        selectAllView.setText(R.string.backup_album_select_all);
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllOf(DetailActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    @Subscribe(EventMode.MAIN)
    private void handleEndEdit(EditableFragment.EditEndEvent event) {
        endEdit();
        notifyOperationBar();
    }

    @Subscribe(EventMode.MAIN)
    private void handleLoading(TagSearchFragment.LoadEvent ev) {
        // The loading view is shown when the event's loadMore is false and hidden when it is true.
        boolean loading = ev.loadMore;
        setLoadingVisible(!loading);
    }

    @Subscribe(EventMode.MAIN)
    private void handleSelectAll(PhotoGridAdapter.SelectionChange ev) {
        // Selection events are ignored outside edit mode. changed true means all items became
        // selected. Otherwise, a positive count clears select-all without notifying the fragment
        // back. A count of 0 leaves the state alone.
        if (editing) {
            if (ev.changed) {
                selectAll();
            } else {
                if (ev.count > 0) {
                    deselectAll(false);
                }
            }
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleSelectItemChanged(final EditableFragment.SelectionEvent event) {
        if (editing) {
            // The bar's buttons are rebuilt from the selected items. The callback sends the chosen
            // operation id back to the fragment with the same item list captured from this event.
            operationBar.populateButtons(BatchOperateDialog.createMenuItems(event.items), new BottomBarFragment.OnOperationSelectedListener() {
                @Override
                public void onOperationSelected(int id) {
                    getContentFragment(DetailActivity.this).onCommonItemsChanged(event.items, id);
                }
            });
        } else {
            titleView.setText(tagName);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            if (visible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is offered to the content fragment first, and it is consumed here only if
        // the fragment handles it. For example, the fragment may do so to leave its own edit
        // state.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentFragment != null) {
            if (contentFragment.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public static void selectAllOf(DetailActivity activity) {
        activity.selectAll();
    }

    public static void deselectAllOf(DetailActivity activity, boolean removeTag) {
        activity.deselectAll(removeTag);
    }

    public static EditableFragment getContentFragment(DetailActivity activity) {
        return activity.contentFragment;
    }

    public final void initOperationBar() {
        BottomBarFragment bar = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops any bar already in the container. The field is set at once even though the
        // commit runs later, so showBar or toggleBar may reach a fragment not yet attached.
        ft.replace(R.id.fw_operation_bar, bar);
        ft.commit();
        operationBar = bar;
    }

    public void refreshOperationBar() {
        operationBar.showBar();
    }

    public void notifyOperationBar() {
        operationBar.toggleBar();
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key interaction is recorded before the framework's own handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
