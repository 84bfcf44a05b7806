/*
 * Shows a PoiCityListFragment in activity_poi's fragment_container under the tag "city". After
 * recreation, the tagged fragment restored by the fragment manager is reused, so a new one is
 * added only on first creation.
 */
package com.qq.qcloud.poi;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.search.fragment.PoiCityListFragment;

import app.provider.UserActivityTracker;

public class PoiActivity extends BaseFragmentActivity {

    public PoiCityListFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        searchFragment = (PoiCityListFragment) getSupportFragmentManager().findFragmentByTag("city");
        // Returning here prevents a second copy from being added on top of the restored fragment.
        if (searchFragment != null) {
            return;
        }
        searchFragment = new PoiCityListFragment();
        // 添加搜索的fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, searchFragment, "city");
        transaction.commit();
    }

    @Override
    public void onUserInteraction() {
        // Records user activity before the normal interaction handling.
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }
}
