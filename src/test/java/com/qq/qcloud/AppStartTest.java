/*
 * Checks the app's start in two ways. The first runs Start's whole launch path and checks the
 * activity it ends on, read from the static Start.lastScreen that Start.start sets. The second
 * builds the zero-flow privacy screen alone and reads which words of its dialog text carry link
 * spans.
 */
package com.qq.qcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.qq.qcloud.cts.RequestPrivacyActivity4ZeroFlow;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.widget.LinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: privacy terms, sign-in, then the main screen, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppSignsInAndReachesTheMainScreen() throws Exception {
        // Start.start runs with its default taps and bound services and leaves its final activity
        // in lastScreen.
        new Start().start();
        assertEquals(MainFrameActivity.class, Start.lastScreen.getClass());
    }

    @Test
    public void eachPrivacyLinkSitsOnTheWordsItNames() {
        // Pausing the choreographer keeps the app's frame requests from running on every idle, as
        // Start does. Idling the main looper then runs the queued work that shows the dialog.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(RequestPrivacyActivity4ZeroFlow.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_content)).getText();
        List<String> linked = new ArrayList<>();
        // Each LinkSpan's start and end offsets cut out the words it covers. assertEquals on lists
        // compares order as well as the words.
        for (LinkSpan span : text.getSpans(0, text.length(), LinkSpan.class)) {
            linked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(Arrays.asList("Service Agreement", "Privacy Policy",
                "Children's Privacy Protection rules", "Third-party Sharing List"), linked);
    }
}
