/*
 * Supplies the library tab pages to a ViewPager, one content component per LibTabItem type code
 * from 1000 to 1006. getItemId returns the tab's type, so both the fragment tag and the local
 * cache follow the type rather than the slot. getItem reuses a cached or FragmentManager-restored
 * fragment only when its class matches that type. Otherwise it builds a new component and caches
 * it under the type.
 */
package com.qq.qcloud.frw;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.qq.qcloud.frw.component.LibTabItem;
import com.qq.qcloud.frw.content.LibArticleComponent;
import com.qq.qcloud.frw.content.LibAudioComponent;
import com.qq.qcloud.frw.content.LibDocumentComponent;
import com.qq.qcloud.frw.content.LibImageComponent;
import com.qq.qcloud.frw.content.LibNoteComponent;
import com.qq.qcloud.frw.content.LibOfflineFileComponent;
import com.qq.qcloud.frw.content.LibVideoComponent;
import com.qq.qcloud.utils.Logger;

import java.util.List;

public class TabLibsFragment$LibFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<LibTabItem> tabItems;
    /**
     * Holds the fragments created here, keyed by tab type code, not by position.
     */
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewGroup container;

    public TabLibsFragment$LibFragmentPagerAdapter(FragmentManager fm, List<LibTabItem> tabItems, ViewGroup container) {
        super(fm);
        this.tabItems = tabItems;
        this.fragmentManager = fm;
        this.container = container;
        this.fragments = new SparseArray<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        LibTabItem tab = tabItems.get(position);
        Fragment fragment = fragments.get(tab.getType());
        if (fragment == null) {
            // This is the same tag FragmentPagerAdapter assigns. Because getItemId returns the
            // type, the tab at position 2 with type 1003 is looked up as "android:switcher:<pager
            // id>:1003".
            String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
            fragment = fragmentManager.findFragmentByTag(name);
        }

        // A restored fragment is reused only if it matches the tab's type
        boolean sameType = false;
        // A fragment found under the tag may be of another class, so each known type is checked
        // with instanceof; an unknown type leaves sameType false.
        if (fragment != null) {
            switch (tab.getType()) {
                case 1000:
                    sameType = fragment instanceof LibImageComponent;
                    break;
                case 1001:
                    sameType = fragment instanceof LibDocumentComponent;
                    break;
                case 1002:
                    sameType = fragment instanceof LibArticleComponent;
                    break;
                case 1003:
                    sameType = fragment instanceof LibNoteComponent;
                    break;
                case 1004:
                    sameType = fragment instanceof LibVideoComponent;
                    break;
                case 1005:
                    sameType = fragment instanceof LibAudioComponent;
                    break;
                case 1006:
                    sameType = fragment instanceof LibOfflineFileComponent;
                    break;
            }
        }

        // A class mismatch or an empty lookup leads to a fresh component for the type, and the new
        // fragment replaces the cache entry for that type.
        if (!sameType) {
            switch (tab.getType()) {
                case 1000:
                    fragment = LibImageComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1001:
                    fragment = LibDocumentComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1002:
                    fragment = LibArticleComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1003:
                    fragment = LibNoteComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1004:
                    fragment = LibVideoComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1005:
                    fragment = LibAudioComponent.newInstance();
                    fragments.put(tab.getType(), fragment);
                    break;
                case 1006:
                    // This type is built with its constructor instead of a newInstance factory.
                    fragment = new LibOfflineFileComponent();
                    fragments.put(tab.getType(), fragment);
                    break;
                // For a type outside 1000–1006, fragment keeps whatever was found above, which may
                // be null.
                default:
            }
        }
        // Logs on every call, including cache hits.
        Logger.log("LibFragmentPagerAdapter", "position " + position + " fragment:" + fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Returning the type code gives each tab type its own item id, and so its own fragment
        // tag, whatever its position.
        return tabItems.get(position).getType();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getTitle();
    }
}
