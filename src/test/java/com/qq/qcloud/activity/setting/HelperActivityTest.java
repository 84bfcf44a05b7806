/*
 * Checks that the help page, opened with a "title" extra, shows its right title button visible and
 * labelled with the help button string.
 */
package com.qq.qcloud.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The help page from the settings is a web page with a title bar and a feedback button on it. */
@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    @Test
    public void theHelpPageShowsTheFeedbackButtonInItsTitleBar() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperActivity.class)
                .putExtra("title", "help");
        HelperActivity page = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        TextView right = page.findViewById(R.id.title_btn_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(page.getString(R.string.help_right_btn), right.getText().toString());
    }
}
