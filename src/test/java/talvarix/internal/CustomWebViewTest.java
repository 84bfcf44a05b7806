/*
 * Opens a card page in CustomWebView, then sends the same launch3rdApp bridge message through
 * onJsConfirm twice. When the message claims another site, no activity may start. When it comes
 * from the opened page's site, with a fragment added, it must start the ACTION_VIEW intent. The
 * message is the #js_invoke# prefix followed by JSON naming the session, callback id, function and
 * its parameter string.
 */
package talvarix.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qq.qcloud.TestJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The card web view hands page messages to its bridge only from the site of the page it opened. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
    @Test
    public void launchFromAnotherSiteStartsNothing() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        CustomWebView view = new CustomWebView(app);
        // The page URL given here is the site that later messages are compared against.
        view.getWebViewClient().onPageStarted(view, "https://card.example/apply", null);
        String launch = "#js_invoke#" + new JSONObject().put("sessionId", "s").put("callbackId", 1)
                .put("funcName", "launch3rdApp")
                .put("paramStr", new JSONObject().put("action", Intent.ACTION_VIEW).put("url", "https://card.example/next").toString());

        view.getWebChromeClient().onJsConfirm(view, "https://other.example/page", launch, null);
        // Runs queued work for up to 1000 ms, so a started activity, if there were one, would be
        // recorded before the null check.
        TestJobs.run(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Same host as the opened page but a different fragment, so the match is by site, not by
        // full URL.
        view.getWebChromeClient().onJsConfirm(view, "https://card.example/apply#done", launch, null);
        TestJobs.run(1000);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
