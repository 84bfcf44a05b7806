package com.qq.qcloud.note;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.AddNoteActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.note.richtext.ViewRichTextActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.callback.CallbackRegistry;
import app.l2c.L2CExecutor;

/** Notes written in the app list in the notes list, open, change on the server and are deleted. */
@RunWith(RobolectricTestRunner.class)
public class NoteListActivityTest {

    /** The notes the server holds: "title=html", deleted ones left out. */
    private static List<String> serverNotes() throws Exception {
        QQDiskReqArg.NoteInfoListGet_Req_Arg list = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
        list.setCount(50);
        list.setLocal_version("");
        List<String> notes = new ArrayList<>();
        for (VelneliaClient.NoteItem n : ((VelneliaClient.NoteInfoListGetMsgRsp) TestJobs.send(list)).items.get()) {
            if (n.note_basic_info.deleted.get() == 0) {
                notes.add(n.note_basic_info.note_title.get() + "=" + n.item_htmltext.note_html_content.get());
            }
        }
        return notes;
    }

    private static List<ListItems.NoteItem> listed(NoteListActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        List<ListItems.NoteItem> notes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ListItems.NoteItem) {
                notes.add((ListItems.NoteItem) list.getAdapter().getItem(i));
            }
        }
        return notes;
    }

    private static List<String> listedNames(NoteListActivity screen) {
        List<String> names = new ArrayList<>();
        for (ListItems.NoteItem note : listed(screen)) {
            names.add(note.getName());
        }
        return names;
    }

    /** The editor page's answer to a call, as its script logs it to the console. */
    private static void answer(WebView page, String method, String value) throws Exception {
        String reply = new JSONObject().put("method", method).put("return", value).toString();
        shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("wyJsBridge:onReturn(" + reply + ")", "", 0, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the note in the list: the rich text viewer it opens, its editor page loaded as the WebView tells it. */
    private static ViewRichTextActivity open(NoteListActivity screen, ListItems.NoteItem note) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        int row = list.getHeaderViewsCount() + listed(screen).indexOf(note);
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        ViewRichTextActivity viewer = Robolectric.buildActivity(ViewRichTextActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        until(() -> viewer.controller.editor != null);
        WebView page = (WebView) viewer.controller.webView.getView();
        assertEquals("file:///android_asset/richtext/editor.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(viewer.controller.editor.pendingScripts.contains("javascript:setHtmlText(\"" + note.getName() + "\")"));
        // This host runs no script: the page's end of loading is told as the WebView would, and the
        // queued calls go to the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.controller.editor.pendingScripts.isEmpty() && !viewer.isFinishing());
        answer(page, "setHtmlText", note.getName());
        // The viewer's edit bar says what it does and has room to tap.
        TextView edit = viewer.findViewById(R.id.edit_bar);
        assertTrue(edit.isShown() && "Edit".contentEquals(edit.getText()));
        assertTrue(TestDevice.phoneHeight(viewer, edit) >= 48 * viewer.getResources().getDisplayMetrics().density);
        // Its back control, its word on the art, has room to tap.
        TextView back = viewer.findViewById(R.id.title_btn_back);
        assertTrue(back.isShown() && TestDevice.phoneHeight(viewer, back) >= 48 * viewer.getResources().getDisplayMetrics().density
                && back.getWidth() >= 48 * viewer.getResources().getDisplayMetrics().density);
        edit.performClick();
        return viewer;
    }

    /** Opens the older editor on a note, as AddNoteActivity.start does, and switches it to editing. */
    private static AddNoteActivity edit(String cloudKey, String text) throws Exception {
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class,
                new Intent().putExtra("cloud_key", cloudKey)).setup().get();
        until(() -> editor.findViewById(R.id.edit_text) != null);
        editor.findViewById(R.id.title_btn_right).performClick();
        EditText box = editor.findViewById(R.id.edit_text);
        until(() -> box.length() > 0);
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editor;
    }

    @Test
    public void aNoteIsListedOpenedChangedAndDeleted() throws Exception {
        // The note sync is made once per process: this test's application gets its own, as on a phone.
        L2CExecutor.instance = null;
        CallbackRegistry.instance = null;
        VelneliaApplication.getInstance().initCallbackRegistry();
        TestJobs.signIn();
        int before = serverNotes().size();
        for (String text : new String[]{"Pack bags", "Water plants"}) {
            AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
            ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            editor.findViewById(R.id.title_btn_right).performClick();
        }
        until(() -> serverNotes().size() == before + 2);

        // The me tab's notes entry opens the list (ToolsFragment: NoteListActivity.startWithScenes).
        NoteListActivity screen = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("intent_key_pre_scenes", "Me")).setup().get();
        until(() -> listedNames(screen).containsAll(Arrays.asList("Pack bags", "Water plants")));
        assertEquals(1, Collections.frequency(listedNames(screen), "Pack bags"));
        assertTrue(TestDevice.phoneHeight(screen, screen.findViewById(R.id.list_view)) > 0);
        ListItems.NoteItem bags = listed(screen).get(listedNames(screen).indexOf("Pack bags"));

        // Tapping it opens the rich text viewer; changed there: the edit bar, new text, Done. The page
        // answers as editor.html does.
        ViewRichTextActivity viewer = open(screen, bags);
        WebView page = (WebView) viewer.controller.webView.getView();
        answer(page, "getHtmlText", "{\"source\":2,\"html\":\"Pack bags\"}");
        viewer.findViewById(R.id.title_btn_right).performClick();
        answer(page, "getHtmlText", "{\"source\":3,\"html\":\"<p>Pack tents</p>\"}");
        until(() -> serverNotes().contains("Pack tents=<p>Pack tents</p>"));
        until(() -> listedNames(screen).contains("Pack tents"));
        assertTrue(serverNotes().contains("Pack tents=<p>Pack tents</p>"));
        assertTrue(listedNames(screen).contains("Pack tents"));

        // Changed in the older editor: the server holds the change, not a second note.
        edit(bags.getCloudKey(), "Pack bags and shoes").findViewById(R.id.title_btn_right).performClick();
        until(() -> serverNotes().contains("Pack bags and shoes=Pack bags and shoes"));
        assertTrue(serverNotes().contains("Pack bags and shoes=Pack bags and shoes"));
        assertFalse(serverNotes().contains("Pack bags=Pack bags"));
        assertEquals(before + 2, serverNotes().size());

        // Emptied and left: the delete dialog, then the note is gone from the server and the list.
        AddNoteActivity emptied = edit(bags.getCloudKey(), "");
        emptied.onBackPressed();
        until(() -> emptied.getSupportFragmentManager().findFragmentByTag("confirm_del") != null);
        ((DialogFragment) emptied.getSupportFragmentManager().findFragmentByTag("confirm_del")).getDialog()
                .findViewById(R.id.dlg_btn_positive).performClick();
        until(() -> serverNotes().size() == before + 1);
        assertFalse(serverNotes().contains("Pack bags and shoes=Pack bags and shoes"));
        assertTrue(serverNotes().contains("Water plants=Water plants"));
        until(() -> !listedNames(screen).contains("Pack bags and shoes"));
        assertFalse(listedNames(screen).contains("Pack bags and shoes"));
        assertTrue(listedNames(screen).contains("Water plants"));

        // Emptied in the viewer through its edit bar and left: the note is gone from the server and the list.
        ViewRichTextActivity plants = open(screen, listed(screen).get(listedNames(screen).indexOf("Water plants")));
        WebView plantsPage = (WebView) plants.controller.webView.getView();
        answer(plantsPage, "getHtmlText", "{\"source\":2,\"html\":\"Water plants\"}");
        plants.onBackPressed();
        answer(plantsPage, "getHtmlText", "{\"source\":1,\"html\":\"<p><br></p>\"}");
        until(() -> serverNotes().size() == before);
        assertFalse(serverNotes().contains("Water plants=Water plants"));
        until(() -> !listedNames(screen).contains("Water plants"));
        assertFalse(listedNames(screen).contains("Water plants"));
    }
}
