/*
 * Supplies the two pages of the common tab to a ViewPager: page 0 is a CommonRecentComponent and
 * page 1 is a CommonFavoriteComponent. getItem looks in its own per-position cache first. It then
 * asks the FragmentManager for a fragment already registered under the pager's tag, and only after
 * both miss does it create a new one. The title list sets the page count and the labels.
 */
package com.qq.qcloud.frw;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.qq.qcloud.frw.content.CommonFavoriteComponent;
import com.qq.qcloud.frw.content.CommonRecentComponent;

import java.util.List;

public class TabCommonFragment$CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private List<String> titles;
    /**
     * Holds the fragments this adapter created, keyed by page position; a fragment found through
     * the FragmentManager is returned but not added here.
     */
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewGroup container;

    public TabCommonFragment$CommonFragmentPagerAdapter(Activity activity, FragmentManager fm, List<String> titles,
                                                        ViewGroup container) {
        super(fm);
        this.activity = activity;
        this.titles = titles;
        this.fragmentManager = fm;
        this.container = container;
        this.fragments = new SparseArray<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Rebuilds the tag FragmentPagerAdapter gives its fragments. getItemId is not
            // overridden, so the id is the position: page 1 is looked up as
            // "android:switcher:<pager id>:1", which finds a page restored after recreation.
            String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
            fragment = fragmentManager.findFragmentByTag(name);
        }

        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = CommonRecentComponent.newInstance();
                    fragments.put(position, fragment);
                    break;
                case 1:
                    fragment = CommonFavoriteComponent.newInstance();
                    fragments.put(position, fragment);
                    break;
                // A position past 1 creates nothing, so null is returned.
                default:
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
