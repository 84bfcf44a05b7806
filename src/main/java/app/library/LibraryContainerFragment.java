/*
 * Hosts the audio list and, when requested, one singer or album detail inside
 * R.id.fragment_container, using the child fragment manager. onCreateView inflates the layout and
 * adds the list. showAudioDetail adds a detail and hides the list in one transaction, and
 * closeDetail removes it and shows the list again, optionally reloading it. Key events and
 * activity results go to the active child. Children reach an enclosing SearchLibsFragment through
 * getSearchFragment.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.titlebar.ParentTitleBarFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.search.fragment.SearchLibsFragment;

/**
 * 音乐列表与专辑、歌手详情的容器
 */
public class LibraryContainerFragment<T extends SingleLibFragment2> extends ParentTitleBarFragment<T> {

    public AudioListFragment audioFragment;
    public AudioDetailFragment detailFragment;
    /**
     * Set by addAudioFragment; showAudioDetail and closeDetail use it, so both depend on
     * onCreateView having run first.
     */
    public FragmentManager childFragmentManager;

    @Override
    public void setupView() {
    }

    @Override
    public int getTitleBarStyle() {
        return 1005;
    }

    @Override
    public void logInvisible() {
        // When the container becomes invisible, each active child refreshes its title bar state.
        super.logInvisible();

        if (audioFragment != null && audioFragment.isActive()) {
            audioFragment.refreshTitleBarState();
        }

        if (detailFragment != null && detailFragment.isActive()) {
            detailFragment.refreshTitleBarState();
        }
    }

    /**
     * 关闭专辑、歌手的音乐列表
     *
     * @param refresh 是否刷新
     */
    public void closeDetail(boolean refresh) {
        // Acts only when a detail was created and is still attached. commitAllowingStateLoss lets
        // the close go through even after the activity state has been saved, at the risk of the
        // change being lost on restore.
        if (detailFragment != null && !detailFragment.isDetached()) {
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.remove(detailFragment);
            fragmentTransaction.show(audioFragment);
            fragmentTransaction.commitAllowingStateLoss();
            if (refresh) {
                // 重新加载列表
                audioFragment.reloadData(true);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only an active child receives the key; otherwise false is returned so the event stays
        // unconsumed.
        T child = (T) getActiveChild();
        if (child != null && child.isActive()) {
            return child.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActiveChild() != null) {
            getActiveChild().onActivityResult(requestCode, resultCode, data);
        }
    }

    public SearchLibsFragment getSearchFragment() {
        Fragment parentFragment = getParentFragment();
        // Null when this container is not nested in a SearchLibsFragment.
        return parentFragment instanceof SearchLibsFragment ? ((SearchLibsFragment) parentFragment) : null;
    }

    public final void addAudioFragment() {
        audioFragment = new AudioListFragment();
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // The list is added under the tag "audio_all".
        fragmentTransaction.add(R.id.fragment_container, audioFragment, "audio_all");
        fragmentTransaction.commit();
    }

    public void showAudioDetail(ListItems.AudioItem item, int type) {
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Each call builds a new detail and replaces the detailFragment reference; the list is
        // hidden in the same transaction, so it is not lost.
        detailFragment = AudioDetailFragment.newInstance(item, type);
        fragmentTransaction.add(R.id.fragment_container, detailFragment, "audio_detail");
        fragmentTransaction.hide(audioFragment);
        fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies R.id.fragment_container, the id addAudioFragment adds the
        // list into.
        View view = inflater.inflate(R.layout.fragment_recent_container, container, false);
        addAudioFragment();
        return view;
    }
}
