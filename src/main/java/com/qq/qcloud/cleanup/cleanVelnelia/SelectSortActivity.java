/*
 * Lets the user pick one of four sort orders and returns it to the caller as "key_sort". The
 * caller's current order arrives in the same extra and is marked on start. Each row click calls
 * updateSortChecks, which shows one check mark and stores the code in sortType; the right title
 * button returns that code with RESULT_OK.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import app.provider.UserActivityTracker;

public class SelectSortActivity extends BaseFragmentActivity implements View.OnClickListener {
    public View timeOldView;
    public View timeNewView;
    public View uploadNewView;
    public View uploadOldView;
    public View timeOldCheck;
    public View timeNewCheck;
    public View uploadNewCheck;
    public View uploadOldCheck;
    /**
     * Codes: 0 taken time oldest, 1 taken time newest, 2 upload oldest, 3 upload newest.
     */
    public int sortType;
    public int initialSort;

    /**
     * The result comes back to the activity's onActivityResult with request code 777.
     */
    public static void launchForResult(Activity activity, int current) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectSortActivity.class);
        intent.putExtra("key_sort", current);
        activity.startActivityForResult(intent, 777);
    }

    public final void setupTitleBar() {
        setTitleText(getString(R.string.clean_sort_title));
        // Returns whatever was last chosen, even when it equals the starting order.
        setRightTextBtn(getString(R.string.complete_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_sort", sortType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        setRightTextBtnColor(getResources().getColor(R.color.text_color_blue_new));
        setLeftBtnTextColor(getResources().getColor(R.color.text_color_blue_new));
        setLeftBtnText(getString(R.string.cancel_text));
        hideLeftBtnbg();
    }

    public final void initViews() {
        timeOldView = findViewById(R.id.text_sort_time_old);
        timeNewView = findViewById(R.id.text_sort_time_new);
        uploadNewView = findViewById(R.id.text_sort_upload_new);
        uploadOldView = findViewById(R.id.text_sort_upload_old);
        timeOldCheck = findViewById(R.id.text_sort_time_old_check);
        timeNewCheck = findViewById(R.id.text_sort_time_new_check);
        uploadNewCheck = findViewById(R.id.text_sort_upload_new_check);
        uploadOldCheck = findViewById(R.id.text_sort_upload_old_check);
        timeOldView.setOnClickListener(this);
        timeNewView.setOnClickListener(this);
        uploadOldView.setOnClickListener(this);
        uploadNewView.setOnClickListener(this);
        // The "time new" check is shown first; updateSortChecks then replaces it when the initial
        // code is from 0 to 3.
        timeNewCheck.setVisibility(View.VISIBLE);
        updateSortChecks(initialSort);
    }

    public final void updateSortChecks(int type) {
        switch (type) {
            // Codes outside 0 to 3 change nothing, so the check marks and sortType keep their
            // earlier values.
            default:
                break;
            case 0:
                timeOldCheck.setVisibility(View.VISIBLE);
                timeNewCheck.setVisibility(View.GONE);
                uploadNewCheck.setVisibility(View.GONE);
                uploadOldCheck.setVisibility(View.GONE);
                sortType = 0;
                break;
            case 1:
                timeOldCheck.setVisibility(View.GONE);
                timeNewCheck.setVisibility(View.VISIBLE);
                uploadNewCheck.setVisibility(View.GONE);
                uploadOldCheck.setVisibility(View.GONE);
                sortType = 1;
                break;
            case 2:
                timeOldCheck.setVisibility(View.GONE);
                timeNewCheck.setVisibility(View.GONE);
                uploadNewCheck.setVisibility(View.GONE);
                uploadOldCheck.setVisibility(View.VISIBLE);
                sortType = 2;
                break;
            case 3:
                timeOldCheck.setVisibility(View.GONE);
                timeNewCheck.setVisibility(View.GONE);
                uploadNewCheck.setVisibility(View.VISIBLE);
                uploadOldCheck.setVisibility(View.GONE);
                sortType = 3;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sort);
        // Defaults to 1, taken time newest, when the caller passes no sort.
        initialSort = getIntent().getIntExtra("key_sort", 1);
        initViews();
        setupTitleBar();
    }

    @Override
    public void onClick(View clicked) {
        if (clicked == timeOldView) {
            updateSortChecks(0);
        } else if (clicked == timeNewView) {
            updateSortChecks(1);
        } else if (clicked == uploadNewView) {
            updateSortChecks(3);
        } else if (clicked == uploadOldView) {
            updateSortChecks(2);
        }
    }

    @Override
    public void onUserInteraction() {
        // The interaction is recorded before the default handling runs.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
