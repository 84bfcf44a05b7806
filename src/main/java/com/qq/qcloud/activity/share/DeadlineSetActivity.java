/*
 * Opens with the pickers set to the given deadline or to one week from now, then turns the user's
 * choice into milliseconds in the device's time zone. Both exits go through finishWith, which
 * posts a DeadlineChangedEvent carrying the three keys from the launching intent and closes the
 * screen. The caller hears of the result only through the event bus, not through an activity
 * result.
 */
package com.qq.qcloud.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import java.util.Calendar;

import vapor.event.EventBus;

/**
 * 设置收集/分享链接的截止时间：选日期和时间后点完成，或选“不设截止时间”。结果以
 * DeadlineChangedEvent 发出（毫秒时间，0 表示不设截止时间），连同所设目录的 key。
 */
public class DeadlineSetActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys; launch writes them and onCreate and finishWith read them back.
     */
    private static final String EXTRA_DEADLINE = "deadline";
    private static final String EXTRA_INBOX_KEY = "inbox_key";
    private static final String EXTRA_DIR_KEY = "dir_key";
    private static final String EXTRA_PARENT_DIR_KEY = "parent_dir_key";

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * Posted once per completed choice; leaving the screen any other way posts nothing.
     */
    public static class DeadlineChangedEvent {
        public final long deadline;
        public final String inboxKey;
        public final String dirKey;
        public final String parentDirKey;

        public DeadlineChangedEvent(long deadline, String inboxKey, String dirKey, String parentDirKey) {
            this.deadline = deadline;
            this.inboxKey = inboxKey;
            this.dirKey = dirKey;
            this.parentDirKey = parentDirKey;
        }
    }

    /**
     * deadline is the current one in milliseconds, 0 or less when none is set.
     */
    public static void launch(Activity activity, long deadline, String inboxKey, String dirKey, String parentDirKey) {
        Intent intent = new Intent(activity, DeadlineSetActivity.class);
        intent.putExtra(EXTRA_DEADLINE, deadline);
        intent.putExtra(EXTRA_INBOX_KEY, inboxKey);
        intent.putExtra(EXTRA_DIR_KEY, dirKey);
        intent.putExtra(EXTRA_PARENT_DIR_KEY, parentDirKey);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deadline_set);
        setTitleText(R.string.deadline_set_title);
        datePicker = (DatePicker) findViewById(R.id.deadline_date);
        timePicker = (TimePicker) findViewById(R.id.deadline_time);

        // Without a deadline the pickers start one week from now.
        long deadline = getIntent().getLongExtra(EXTRA_DEADLINE, 0);
        Calendar calendar = Calendar.getInstance();
        // A deadline of 0 or less starts the pickers seven days from now at the current hour and
        // minute.
        if (deadline > 0) {
            calendar.setTimeInMillis(deadline);
        } else {
            // Adding to DAY_OF_MONTH carries over into the next month or year, for example day 28
            // of a 30-day month becomes day 5 of the next.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        setRightTextBtn(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes seconds and milliseconds, so a pick of 9:30 always gives a time
                // ending in :30:00.000.
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute());
                finishWith(picked.getTimeInMillis());
            }
        });
        findViewById(R.id.deadline_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the value that means no deadline.
                finishWith(0);
            }
        });
    }

    private void finishWith(long deadline) {
        Intent intent = getIntent();
        // Keys absent from the launching intent arrive as null; the event is posted before the
        // activity finishes.
        EventBus.getInstance().post(new DeadlineChangedEvent(deadline,
                intent.getStringExtra(EXTRA_INBOX_KEY), intent.getStringExtra(EXTRA_DIR_KEY),
                intent.getStringExtra(EXTRA_PARENT_DIR_KEY)));
        finish();
    }
}
