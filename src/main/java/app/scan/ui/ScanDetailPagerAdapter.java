/*
 * Feeds a ViewPager one ScanDetailFragment per ScanResult, built on demand from the shared list
 * and its index. removeItem edits that list, and because getItemPosition always answers
 * POSITION_NONE, every page is rebuilt so the remaining fragments get their new indexes.
 * setPrimaryItem records the page in view for getPrimaryItem.
 */
package app.scan.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.scandetail.ScanDetailFragment;

import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

public class ScanDetailPagerAdapter extends FragmentStatePagerAdapter {
    public List<ScanResult> scanResults ;
    public ScanDetailFragment primaryItem;
    public ScanDetailPagerAdapter(FragmentManager fm, List<ScanResult> scanResults) {
        super(fm);
        this.scanResults = scanResults;
    }

    public ScanDetailFragment getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so getItem is never called.
        return scanResults == null ? 0 : scanResults.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ScanDetailFragment.newInstance(scanResults.get(position),position);
    }
    public void removeItem(int position) {
        scanResults.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        LogUtils.logDebug("ScanDetailPagerAdapter","getItemPosition");
        // If reused, the third of three pages would keep index 2 after index 1 is removed, so
        // every fragment is dropped and recreated instead.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast relies on getItem returning only ScanDetailFragment instances.
        primaryItem = (ScanDetailFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
