/*
 * Title bar with two switch tabs toggling between the content fragment taken from the hosting
 * PickerActivityForShare and a FilePickerFragment it creates itself. onActivityCreated adds the
 * second tab hidden and marks the first as current, and each switch click hides the current tab,
 * shows the other and restyles both buttons through updateTabStyles. currentTab is the shared
 * state these steps keep in step with what is visible; the left button passes back to the current
 * tab and the right button finishes the activity.
 */
package picker.title;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.LogUtils;

import app.picker.local.PickerBaseFragment;
import app.picker.local.FilePickerFragment;

public class PickerTitleStripFragment extends PickerTitleBaseFragment implements View.OnClickListener {

    public PickerActivityForShare activity;

    public TextView leftButton;

    public TextView rightButton;

    public TextView leftSwitchButton;

    public TextView rightSwitchButton;

    public PickerBaseFragment firstTab;

    public PickerBaseFragment secondTab;

    /**
     * Set to firstTab in onActivityCreated and afterwards only to firstTab or secondTab by the
     * switch clicks.
     */
    public PickerBaseFragment currentTab;

    /**
     * The selected tab gets its selected drawable and white text, the other the normal drawable
     * and default colour; any current tab other than firstTab styles as the second.
     */
    public final void updateTabStyles() {
        if (currentTab == firstTab) {
            rightSwitchButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.tab_right_tab_normal));
            rightSwitchButton.setTextColor(getResources()
                    .getColor(R.color.default_doc_tab_text_color));
            leftSwitchButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.tab_left_tab_selected));
            leftSwitchButton.setTextColor(getResources()
                    .getColor(R.color.white));
        } else {
            leftSwitchButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.tab_left_tab_normal));
            leftSwitchButton.setTextColor(getResources()
                    .getColor(R.color.default_doc_tab_text_color));
            rightSwitchButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.tab_right_tab_selected));
            rightSwitchButton.setTextColor(getResources()
                    .getColor(R.color.white));
        }
    }

    /**
     * Returns the current tab's onBackPressed result; the left-button click ignores it.
     */
    public boolean canLeave() {
        return currentTab.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug("PickerTitleStripFragment", "onActivityCreated");
        activity = ((PickerActivityForShare) getActivity());
        firstTab = activity.getContentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_need_scroll_up", true);
        // The second tab is built here rather than taken from the activity, so each
        // onActivityCreated adds a new FilePickerFragment.
        secondTab = FilePickerFragment.newInstance(bundle);
        activity.addContentFragment((FilePickerFragment) secondTab);
        // Added and then hidden so only the first tab is visible at start.
        activity.hideFragment(secondTab);
        currentTab = firstTab;
        updateTabStyles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_switch_btn:
                // The guard skips the hide/show and restyle when the tapped tab is already
                // current.
                if (currentTab != secondTab) {
                    activity.hideFragment(currentTab);
                    activity.showFragment(secondTab);
                    currentTab = secondTab;
                    updateTabStyles();
                }
                break;
            case R.id.left_switch_btn:
                if (currentTab != firstTab) {
                    activity.hideFragment(currentTab);
                    activity.showFragment(firstTab);
                    currentTab = firstTab;
                    updateTabStyles();
                }
                break;
            case R.id.left_btn:
                canLeave();
                break;
            case R.id.right_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    public final void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("PickerTitleStripFragment", "onCreate");
        initArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("PickerTitleStripFragment", "onCreateView");
        // Inflated with no parent, so the container is not used for layout parameters.
        View view = inflater.inflate(R.layout.fragment_picker_title_strip, null, false);
        leftButton = (TextView) view.findViewById(R.id.left_btn);
        rightButton = (TextView) view.findViewById(R.id.right_btn);
        leftSwitchButton = (TextView) view.findViewById(R.id.left_switch_btn);
        rightSwitchButton = (TextView) view.findViewById(R.id.right_switch_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftSwitchButton.setOnClickListener(this);
        rightSwitchButton.setOnClickListener(this);
        return view;
    }

    public static PickerTitleStripFragment newInstance(Bundle bundle) {
        PickerTitleStripFragment fragment = new PickerTitleStripFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
