/*
 * Shows the list of share-access choices and saves the one the user taps. On creation, one row is
 * inflated per entry of ShareOptionsMapper.shareRules. Each row is tagged with its item, and the
 * row matching the current value of the "ShareAccessOption" entry in
 * ShareOptionsMapper.optionsByKey gets the select icon. Tapping a row selects its item on that
 * option, sets RESULT_OK and closes the screen.
 */
package com.qq.qcloud.share.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.SettingItem;

import shareaccess.ShareAccessOption;
import shareaccess.ShareOptionItem;
import share.ShareOptionsMapper;
import share.option.ShareOption;

import java.util.Map;

import app.provider.UserActivityTracker;

public class ShareAccessActivity extends BaseFragmentActivity {

    public View.OnClickListener itemClickListener = new ItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_access);
        setTitle(R.string.share_option_access);
        setLeftBtnText(getString(R.string.share_option_title));
        loadShareOptions();
    }

    public final void loadShareOptions() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        LayoutInflater inflater = getLayoutInflater();
        addOptionViews(container, inflater);
    }

    /**
     * If optionsByKey has no "ShareAccessOption" entry, selectedValue stays null and each item's
     * matches is called with null.
     */
    public final void addOptionViews(ViewGroup parent, LayoutInflater inflater) {
        ShareOptionItem selectedValue = null;
        Map<String, ShareOption> optionsMap = ShareOptionsMapper.optionsByKey;
        if (optionsMap.containsKey("ShareAccessOption")) {
            selectedValue = (ShareOptionItem) optionsMap.get("ShareAccessOption").getValue();
        }
        for (ShareOptionItem item : ShareOptionsMapper.shareRules) {
            // The row is inflated with attachToRoot false, so it is only added to the parent after
            // its listener, tag, text and icon are set.
            View itemView = inflater.inflate(R.layout.activity_share_access_item, parent, false);
            itemView.setOnClickListener(itemClickListener);
            // The tag is how ItemClickListener finds out which item a tapped row stands for.
            itemView.setTag(item);
            SettingItem sItem = (SettingItem) itemView.findViewById(R.id.option_access);
            sItem.nameView.setText(item.getDisplayValue());
            if (item.matches(selectedValue)) {
                sItem.showSelectIcon();
            }
            parent.addView(itemView);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // This reads back the item tagged in addOptionViews and selects it on the option
            // stored under "ShareAccessOption" in the shared map.
            ShareOptionItem item = (ShareOptionItem) view.getTag();
            ((ShareAccessOption) ShareOptionsMapper.optionsByKey.get("ShareAccessOption")).select(item);
            // RESULT_OK tells the caller that a choice was made before this screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
	public void onUserInteraction() {
		// The interaction is reported to UserActivityTracker before the default handling runs.
		UserActivityTracker.onInteraction();
		super.onUserInteraction();
	}
}
