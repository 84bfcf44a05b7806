/*
 * Signs in with one file, opens the main screen, and checks that its gift button is visible, tall
 * enough to tap and labelled as the VIP center. Tapping it must start a web view screen with no
 * title bar of its own. The page it loads must show the non-member text and the same used and
 * total space the server reports for the account.
 */
package com.qq.qcloud.global.ui;

import static com.qq.qcloud.TestJobs.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's gift button opens the VIP center, the page that the server serves for the account. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterTest {

    @Test
    public void theGiftButtonOpensTheAccountsVipCenter() throws Exception {
        TestJobs.signIn();
        TestJobs.addFile("plan.txt");
        MainFrameActivity main = TestJobs.mainScreen();
        TestJobs.run(3000);
        View gift = main.findViewById(R.id.gift_btn);
        // 48 times the display density is 48 dp in pixels, so at density 2.0 the button must be at
        // least 96 px tall.
        assertTrue(gift.isShown() && TestDevice.phoneHeight(main, gift) >= 48 * main.getResources().getDisplayMetrics().density);
        assertEquals(main.getString(R.string.tools_vip_center), gift.getContentDescription());
        gift.performClick();
        // The intent the tap started is taken from the main screen and used to build the web view
        // screen through its full setup.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(web.findViewById(R.id.title_bar).isShown()); // one title bar, the window's
        // The page's space figures are checked against this user info reply, not against fixed
        // numbers.
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        try (InputStream page = new URL(web.webView.getUrl()).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>VIP center</h1>") && html.contains("Not a member")
                    && html.contains("Space used: " + info.used_space.get() + " of " + info.total_space.get() + " bytes"));
        }
    }
}
