/*
 * Checks that the notes search fragment, once added to the note list screen after sign-in, turns
 * its edit-mode flag on when asked from the title bar.
 */
package app.library;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.note.NoteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notes search page enters edit mode when the title bar asks for it. */
@RunWith(RobolectricTestRunner.class)
public class LibNoteSearchFragmentTest {

    @Test
    public void askingForEditModeEntersIt() throws Exception {
        // The note list screen is built only after sign-in.
        TestJobs.signIn();
        NoteListActivity screen = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("intent_key_pre_scenes", "Me")).setup().get();
        LibNoteSearchFragment notes = new LibNoteSearchFragment();
        // The sort type is set before the fragment is added.
        notes.setSortType2(-1);
        // commitNow attaches the fragment at once, so it is in place before pending work runs.
        screen.getSupportFragmentManager().beginTransaction().add(R.id.note_container, notes).commitNow();
        TestJobs.run(200);
        // The edit-mode flag is read straight from the fragment after the call.
        notes.setTitleBarEditable();
        assertTrue(notes.editMode);
    }
}
