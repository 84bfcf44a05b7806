/*
 * Hosts a two-tab picker over files and notes in a ViewPager with a sliding tab strip. Back
 * presses, key-ups and selection queries are routed to the fragment of the current tab. Each
 * delegation first checks that the fragment is added and visible, and otherwise falls back to the
 * activity's own behaviour or an empty selection. PickerTabAdapter caches one fragment per
 * position, so getCurrentFragment returns the instance the pager shows. Subclasses react to the OK
 * button through onPickOk, which does nothing here.
 */
package com.qq.qcloud.wxpicker;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.picker.note.NoteSelectFragment;
import app.picker.note.PickVelneliaFileFragment;
import app.picker.note.PickerListener;

public class WXPickerFrameWorkActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    public View okButton;
    public List<String> titles;
    public ViewPager viewPager;
    public PickerTabAdapter adapter;
    public PagerSlidingTabStrip tabStrip;
    /**
     * Index of the tab whose fragment receives delegated calls; updated by onPageSelected.
     */
    public int currentPosition = 0;

    /**
     * Casts whatever the adapter holds for the current position; the cast throws unless that
     * fragment implements PickerListener.
     */
    public final PickerListener getCurrentFragment() {
        return (PickerListener) adapter.getItem(currentPosition);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish from this picker, including subclass calls, slides out with push_down.
        overridePendingTransition(0, R.anim.push_down);
    }

    /**
     * Returns a new empty list when the current fragment is not added or not visible.
     */
    public List<Long> getSelectedIds() {
        PickerListener fragment = getCurrentFragment();
        if (fragment != null && ((Fragment) fragment).isAdded() && ((Fragment) fragment).isVisible()) {
            return fragment.getSelectedIds();
        }
        return new ArrayList<>();
    }

    /**
     * A count of zero or below disables OK; any positive count enables it.
     */
    public void updateOkButton(int count) {
        if (count > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public boolean onBackBtnClick() {
        PickerListener fragment = getCurrentFragment();
        if (fragment != null && ((Fragment) fragment).isAdded() && ((Fragment) fragment).isVisible()
                && fragment.handleBack2()) {
            return true;
        }
        return super.onBackBtnClick();
    }

    public void onCancelPick(View v) {
        finish();
    }

    public void onPickOk(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_picker);
        setTitleText(R.string.velnelia);
        okButton = findViewById(R.id.btn_ok);
        // OK starts disabled until a count above zero arrives through updateOkButton.
        okButton.setEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        titles = new ArrayList<>();
        titles.add(getString(R.string.lib_file));
        titles.add(getString(R.string.lib_note));
        adapter = new PickerTabAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this activity through the tab strip bound to the pager.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PickerListener fragment = getCurrentFragment();
        if (fragment != null && ((Fragment) fragment).isAdded() && ((Fragment) fragment).isVisible()
                && fragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PickerListener fragment = getCurrentFragment();
        if (fragment != null && ((Fragment) fragment).isAdded() && ((Fragment) fragment).isVisible()) {
            fragment.refreshItems();
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static class PickerTabAdapter extends FragmentPagerAdapter {
        /**
         * Fragments by position, filled both when getItem creates one and when instantiateItem
         * returns the one the FragmentManager attached.
         */
        public SparseArray<Fragment> fragments;
        public List<String> titles;

        public PickerTabAdapter(FragmentManager manager, List<String> titles) {
            super(manager);
            this.titles = titles;
            fragments = new SparseArray<>();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 produce and cache null.
            Fragment fm = fragments.get(position);
            if (fm == null) {
                switch (position) {
                    case 0:
                        fm = new PickVelneliaFileFragment();
                        break;
                    case 1:
                        fm = new NoteSelectFragment();
                        break;
                    default:
                        break;
                }
            }
            fragments.put(position, fm);
            return fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment restored by the FragmentManager without
            // calling getItem, so caching the returned instance keeps getItem and
            // getCurrentFragment pointed at the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
