/*
 * Checks that a note typed and saved in the note editor reaches the server, and that ticking a box
 * in a saved note keeps its text. Each test clears the L2CExecutor and CallbackRegistry
 * singletons, rebuilds the registry, signs in, and then drives AddNoteActivity through its views.
 * serverNotes and serverNote ask the server for its note list through TestJobs.send. The tests
 * poll that list with until before asserting, because saving finishes after the click returns.
 */
package com.qq.qcloud.activity.picker;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewNoteFragment;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import app.callback.CallbackRegistry;
import app.l2c.L2CExecutor;

/** A note written in the note editor screen and saved there is kept and listed on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {

    /**
     * Gathers the titles of the notes the server returns for one list request of at most 50 notes,
     * so a note past the fiftieth is not seen.
     */
    private static List<String> serverNotes() throws Exception {
        QQDiskReqArg.NoteInfoListGet_Req_Arg list = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
        list.setCount(50);
        list.setLocal_version("");
        List<String> titles = new ArrayList<>();
        // TestJobs.send returns the reply typed only as far as the cast, so it is cast to the note
        // list reply before its items are read.
        for (VelneliaClient.NoteItem note : ((VelneliaClient.NoteInfoListGetMsgRsp) TestJobs.send(list)).items.get()) {
            titles.add(note.note_basic_info.note_title.get());
        }
        return titles;
    }

    @Test
    public void aNoteWrittenAndSavedInTheEditorIsListed() throws Exception {
        // The note sync is made once per process: this test's application gets its own, as on a phone.
        L2CExecutor.instance = null;
        // Both singletons are cleared before the registry is rebuilt, so this test does not
        // inherit the state another test left in the process.
        CallbackRegistry.instance = null;
        VelneliaApplication.getInstance().initCallbackRegistry();
        TestJobs.signIn();
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Buy bread");
        // Advances the main looper by 200 ms so that work the editor posted after the text change
        // has run before the save tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        editor.findViewById(R.id.title_btn_right).performClick();
        // until polls the server listing while the save finishes; the assert then checks it once
        // more as the test's verdict.
        until(() -> serverNotes().contains("Buy bread"));
        assertTrue(serverNotes().contains("Buy bread"));
    }

    @Test
    public void aBoxTickedOnASavedNoteKeepsTheNoteText() throws Exception {
        L2CExecutor.instance = null;
        CallbackRegistry.instance = null;
        VelneliaApplication.getInstance().initCallbackRegistry();
        TestJobs.signIn();
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Milk");
        // The box is added after the text is typed, so the saved html should hold both the text
        // and a checkbox.
        editor.findViewById(R.id.checkbox_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        editor.findViewById(R.id.title_btn_right).performClick();
        until(() -> serverNotes().contains("Milk"));
        // Holds the note's id at index 0 and its html at index 1, as serverNote builds them.
        String[] saved = serverNote("Milk");
        assertTrue(saved[1].contains("checkbox"));
        // Opened again from the server, the note shows in view mode; its page reports the tap on the box.
        AddNoteActivity viewer = Robolectric.buildActivity(AddNoteActivity.class,
                new Intent().putExtra("cloud_key", saved[0])).setup().get();
        // The page fragment is added under the "add_note" tag some time after setup, so the test
        // waits for it before casting.
        until(() -> viewer.getSupportFragmentManager().findFragmentByTag("add_note") != null);
        ViewNoteFragment page = (ViewNoteFragment) viewer.getSupportFragmentManager().findFragmentByTag("add_note");
        // Calls the page's script bridge directly, as a tap on the first box would, marking it
        // checked.
        page.new JsMethod().checkBox(null, "0", true);
        // Ends the wait either when the html differs from the first save or when the note is gone,
        // so a lost note is reported by the assert below.
        until(() -> serverNote("Milk") == null || !saved[1].equals(serverNote("Milk")[1]));
        String[] ticked = serverNote("Milk");
        // The html must still hold "Milk" and now hold "checked", or the tick has replaced the
        // note's text.
        assertTrue("the ticked note keeps its text", ticked != null && ticked[1].contains("Milk") && ticked[1].contains("checked"));
    }

    /** The id and html of the server's note with this title. */
    private static String[] serverNote(String title) throws Exception {
        QQDiskReqArg.NoteInfoListGet_Req_Arg list = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
        list.setCount(50);
        list.setLocal_version("");
        for (VelneliaClient.NoteItem note : ((VelneliaClient.NoteInfoListGetMsgRsp) TestJobs.send(list)).items.get()) {
            if (title.equals(note.note_basic_info.note_title.get())) {
                return new String[]{note.note_basic_info.note_id.get(), note.item_htmltext.note_html_content.get()};
            }
        }
        return null;
    }
}
