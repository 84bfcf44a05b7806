/*
 * Hosts a cloud-album fragment as an image picker that is launched for a result. start() opens it
 * with startActivityForResult, and onCreate adds the fragment once, under a fixed tag, into the
 * note container. The back title button cancels the picker. Callers read the picked item from the
 * returned Intent with getPickedItem, which reads the same extra key that buildResultIntent
 * writes, so the two keys must stay in step.
 */
package com.qq.qcloud.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;

import app.provider.UserActivityTracker;

public class CloudImagePickerActivity extends RootTitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the note container and the title bar views that addNoteFragment
        // and createTitleBar look up.
        setContentViewNoTitle(R.layout.activity_note_picker);
        addNoteFragment();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Adds the picker fragment unless one is already present; onCreate calls it, so it also runs
     * on recreation after a state restore.
     */
    public final void addNoteFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("TAG_NOTE_PICKER") != null) {
            return;
        }
        CloudAlbumFragment cloudImageFragment = CloudAlbumFragment.newInstance(true);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.add(R.id.note_container, cloudImageFragment, "TAG_NOTE_PICKER");
        // commitAllowingStateLoss lets the add go through even after state was saved; the add may
        // then be lost if the activity is later restored.
        tx.commitAllowingStateLoss();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The cast requires the title_bar view in this layout to be a BaseTitleBar.
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType type) {
        switch (type) {
            // Only the back click is handled here; any other click type returns false, meaning it
            // was not handled.
            case BACK_CLICK_TYPE:
                finish();
                setResult(Activity.RESULT_CANCELED);
                return true;
        }
        return false;
    }

    /**
     * 启动图片选择器
     */
    public static void start(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, CloudImagePickerActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取选择结果
     */
    public static ListItems.CommonItem getPickedItem(Intent data) {
        // A missing extra gives null, and data itself must not be null.
        return (ListItems.CommonItem) data.getParcelableExtra("com.qq.qcloud.EXTRA_PICKER_ITEM");
    }

    public static Intent buildResultIntent(ListItems.CommonItem item) {
        Intent i = new Intent();
        i.putExtra("com.qq.qcloud.EXTRA_PICKER_ITEM", item);

        return i;
    }
}
