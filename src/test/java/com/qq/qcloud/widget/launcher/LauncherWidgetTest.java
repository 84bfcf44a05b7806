/*
 * Signs in, places the launcher widget through Robolectric's app-widget shadow with the initial
 * layout named in the receiver's provider metadata, then drives it as a launcher would. Before any
 * clip exists, the title shows the empty state. After a plain-text clip and an update broadcast
 * for the widget's id, the clip appears as note text. A tap on the note tab must make that text
 * the title of the last listed note, and a tap on the circle button must start the root activity.
 * The before and after hooks null two static singletons, so each test begins without the previous
 * one's instances.
 */
package com.qq.qcloud.widget.launcher;

import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;
import app.callback.CallbackRegistry;
import app.l2c.L2CExecutor;

/** The launcher widget, placed as the manifest describes it, shows copied text as a note, saves it when tapped and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetTest {

    /**
     * Asks for up to 50 notes, with an empty local version, and returns the title of the last item
     * in the reply, or null when the list is empty; the loop overwrites title on each item, so the
     * reply's order decides which note is compared.
     */
    private static String lastNoteTitle() throws Exception {
        QQDiskReqArg.NoteInfoListGet_Req_Arg list = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
        list.setCount(50);
        list.setLocal_version("");
        String title = null;
        for (VelneliaClient.NoteItem note : ((VelneliaClient.NoteInfoListGetMsgRsp) send(list)).items.get()) {
            title = note.note_basic_info.note_title.get();
        }
        return title;
    }

    /** The note sync is made once per process: this test's application gets its own and leaves none behind. */
    @Before
    public void ownNoteSync() {
        endNoteSync();
        VelneliaApplication.getInstance().initCallbackRegistry();
    }

    @After
    public void endNoteSync() {
        // Both statics are nulled after each test, and again before the next one, so no test
        // starts with instances another test set.
        L2CExecutor.instance = null;
        CallbackRegistry.instance = null;
    }

    @Test
    public void aPlacedWidgetSavesTheCopiedTextAsANoteAndOpensTheApp() throws Exception {
        TestJobs.signIn();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Reads the provider XML that the manifest attaches to the LauncherWidget receiver, so the
        // widget is placed with the layout it declares rather than one named by the test.
        XmlResourceParser provider = pm.getReceiverInfo(new ComponentName(app, LauncherWidget.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // The parser starts before the document, so next() is called until the first start tag,
        // the root provider element, whose attribute is read below.
        while (provider.next() != XmlPullParser.START_TAG) {
            // up to the provider element
        }
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // initialLayout is read as a resource id in the Android namespace, with 0 as the fallback
        // if the attribute is absent; createWidget returns the widget id used for every later
        // lookup.
        int id = launcher.createWidget(LauncherWidget.class,
                provider.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        TextView title = launcher.getViewFor(id).findViewById(R.id.note_text_title);
        assertEquals(app.getString(R.string.widget_note_title_no_content), title.getText().toString());

        // Copied text becomes the widget's note at the launcher's next update.
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("note", "Call the plumber"));
        // The update broadcast is limited to the app's own package and names only this widget's id
        // in EXTRA_APPWIDGET_IDS.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        TextView note = launcher.getViewFor(id).findViewById(R.id.note_text_content);
        // until waits because the text is set after the broadcast returns; the assertEquals that
        // follows repeats the check so that a mismatch reports both values.
        until(() -> "Call the plumber".contentEquals(note.getText()));
        assertEquals("Call the plumber", note.getText().toString());

        // Success is read back from the server's note list, not from the widget, and is waited for
        // in the same way.
        launcher.getViewFor(id).findViewById(R.id.tab_note_text).performClick();
        until(() -> "Call the plumber".equals(lastNoteTitle()));
        assertEquals("Call the plumber", lastNoteTitle());

        // getNextStartedActivity hands out started activities in order, so the root activity must
        // be the first one this test starts.
        launcher.getViewFor(id).findViewById(R.id.widget_circle_button).performClick();
        assertEquals(VelneliaRootActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
