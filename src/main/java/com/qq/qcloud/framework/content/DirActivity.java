/*
 * Shows a DirFragment for one ListItems.CommonItem handed over in the launching Intent. The static
 * starters pack the item and the to-root and plus flags as extras. onCreate reads them back and
 * builds the fragment only when fragment_fl is still empty. The RootTitleBarActivity hooks supply
 * the appbar title bar, a MainFrameTitleBarAdapter and a BottomBarFragment placed in
 * fw_operation_bar. Back-key releases go to the fragment before the default handling.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

import app.dialog.BottomBarFragment;
import app.provider.UserActivityTracker;

public class DirActivity extends RootTitleBarActivity {


    public DirFragment dirFragment;
    public BaseTitleBar titleBar2;
    public MainFrameTitleBarAdapter titleBarAdapter4;

    /**
     * Passes toRoot false and sets no extra_has_plus, so onCreate falls back to plus = true.
     */
    public static void start(Activity activity, ListItems.CommonItem item) {
        startWithRootFlag(activity, item, false);
    }

    public static void startWithRootFlag(Activity activity, ListItems.CommonItem item, boolean toRoot) {
        Intent intent = new Intent(activity, DirActivity.class);
        intent.putExtra("extra_common_item", item);
        intent.putExtra("extra_to_root", toRoot);
        activity.startActivity(intent);
    }

    /**
     * Only starter that sets extra_has_plus: pass false to turn the plus off, since the other two
     * starters always end up with true.
     */
    public static void startWithPlusFlag(Activity activity, ListItems.CommonItem item, boolean toRoot, boolean plus) {
        Intent intent = new Intent(activity, DirActivity.class);
        intent.putExtra("extra_common_item", item);
        intent.putExtra("extra_to_root", toRoot);
        intent.putExtra("extra_has_plus",plus);
        activity.startActivity(intent);
    }

    @Override
    public BottomBarFragment createPresenter() {
        BottomBarFragment bottomBarDialog = new BottomBarFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace() drops whatever fragment fw_operation_bar held, and commit() is asynchronous,
        // so the returned fragment may not be attached yet when the caller gets it.
        fragmentTransaction.replace(R.id.fw_operation_bar, bottomBarDialog);
        fragmentTransaction.commit();
        return bottomBarDialog;
    }


    @Override
    public BaseTitleBar createTitleBar() {
        // findViewById yields null if the content view set so far has no appbar view.
        titleBar2 = findViewById(R.id.appbar);
        return titleBar2;
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        titleBarAdapter4 = new MainFrameTitleBarAdapter<>(this);
        return titleBarAdapter4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_dir);
        Intent intent = getIntent();
        ListItems.CommonItem item = intent.getParcelableExtra("extra_common_item");
        boolean toRoot = intent.getBooleanExtra("extra_to_root", false);
        boolean plus = intent.getBooleanExtra("extra_has_plus",true);
        dirFragment = (DirFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fl);
        if (dirFragment == null) {
            dirFragment = DirFragment.newInstance(item, toRoot,plus);
            // add() only when fragment_fl holds no fragment, so a recreated activity reuses the
            // restored one.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_fl, dirFragment).commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is offered to the fragment; if the fragment reports it handled, the
        // activity's default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && dirFragment != null && dirFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        // Records the touch or key before the base class sees it.
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }
}
