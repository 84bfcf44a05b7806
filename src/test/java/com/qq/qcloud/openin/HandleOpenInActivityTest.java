/*
 * Plays a share from another app from start to finish: a test content provider serves two files
 * from a temporary directory. An ACTION_SEND_MULTIPLE intent naming them is resolved through the
 * manifest and followed, screen by screen, to the open-in handler. The handler's folder picker
 * makes a new folder, its result is handed back to the handler, and saving with the mobile network
 * warning accepted finishes the handler. The server is then asked for the main folder's listing to
 * find the new folder's key, and that folder must hold both files with their byte sizes.
 */
package com.qq.qcloud.openin;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.cts.RequestPrivacyActivity4ZeroFlow;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files another app sends to this one end up uploaded to the folder the user picks. */
@RunWith(RobolectricTestRunner.class)
public class HandleOpenInActivityTest {

    /** The sending app's files, as its content provider hands them out. */
    public static class OtherApp extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before the first
         * query or openFile.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The same last segment names the file inside dir, opened read only; a name with no
            // file there throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every URI reports text/plain, the type the send intent carries; inserts, deletes and
         * updates change nothing.
         */
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Lists up to 100 entries of the folder with that key. Folders give their name, or name=key
     * when dirs is true so that a caller can find a folder's key; files always give name:size, so
     * an 11-byte trip.txt is trip.txt:11.
     */
    private static List<String> namesIn(String dirKey, boolean dirs) throws Exception {
        VelneliaClient.DiskDirFileInfoListMsgRsp list = TestJobs.send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dirKey, 100));
        List<String> names = new ArrayList<>();
        for (VelneliaClient.DirItem d : list.DirItem_items.get()) {
            names.add(dirs ? d.dir_name.b() + "=" + StringUtil.bytesToString(d.dir_key.b()) : d.dir_name.b());
        }
        for (VelneliaClient.FileItem f : list.FileItem_items.get()) {
            names.add(f.filename.b() + ":" + f.file_size.b());
        }
        return names;
    }

    @Test
    public void filesSentWithSendMultipleAreUploadedToTheFolderPicked() throws Exception {
        OtherApp.dir = Files.createTempDirectory("other").toFile();
        // Rome in May is 11 bytes and Via Roma 1 is 10, the sizes the last check expects.
        Files.write(new File(OtherApp.dir, "trip.txt").toPath(), "Rome in May".getBytes());
        Files.write(new File(OtherApp.dir, "hotel.txt").toPath(), "Via Roma 1".getBytes());
        // Registered under the authority that the content URIs below use.
        Robolectric.setupContentProvider(OtherApp.class, "other.app.files");
        TestJobs.signIn();
        // The privacy terms and the MMKV migration run in processes of their own on a phone, first.
        VelneliaApplication.getInstance().migrateSpToMmkv(VelneliaApplication.getInstance());
        // The privacy screen's dialog is accepted before the share arrives.
        Robolectric.buildActivity(RequestPrivacyActivity4ZeroFlow.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();

        // The other app sends two files; the manifest's filter gives them to the app's root screen.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain").setPackage("com.qq.qcloud")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        Uri.parse("content://other.app.files/trip.txt"), Uri.parse("content://other.app.files/hotel.txt"))));
        // The package manager resolves the send intent to the activity the manifest's filter
        // names; the copy keeps the action, type and streams and targets that class.
        Intent next = new Intent(send).setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(send, 0).activityInfo.name);
        Activity screen;
        do {
            // Each screen is built from the intent that reached it; a screen that isn't the
            // handler must start another, which is followed next.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Activity current = screen;
            if (!(screen instanceof HandleOpenInActivity)) {
                until(() -> shadowOf(current).peekNextStartedActivity() != null);
                next = shadowOf(current).getNextStartedActivity();
            }
        } while (!(screen instanceof HandleOpenInActivity));
        HandleOpenInActivity handle = (HandleOpenInActivity) screen;
        // The files' box names the first and how many there are in all.
        assertEquals("trip.txt (2 items)", ((TextView) handle.findViewById(R.id.show_files_info).findViewById(R.id.file_name))
                .getText().toString().replace('\u00A0', ' '));

        // Choose the folder: a new folder "Rome trip" made in the folder picker (an empty name is refused first).
        handle.findViewById(R.id.choose_path).performClick();
        // Kept so the picker's result can be delivered against this same request.
        Intent toPicker = shadowOf(handle).getNextStartedActivity();
        PickerVelneliaFolderActivity picker = Robolectric.buildActivity(PickerVelneliaFolderActivity.class, toPicker).setup().get();
        // Waits until the picker has loaded a folder with a positive id.
        until(() -> picker.currentDir.id > 0);
        picker.findViewById(R.id.btn_new_dir).performClick();
        until(() -> picker.getSupportFragmentManager().findFragmentByTag("new_dir") != null);
        DialogFragment newDir = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("new_dir");
        // The name input is a child fragment of the new folder dialog.
        DialogFragment input = (DialogFragment) newDir.getChildFragmentManager().findFragmentByTag("op_new_dir");
        // First tap, with the name box still empty.
        input.getView().findViewById(R.id.dlg_btn_positive).performClick();
        ((EditText) input.getView().findViewById(R.id.dlg_input)).setText("Rome trip");
        input.getView().findViewById(R.id.dlg_btn_positive).performClick();
        until(() -> "Rome trip".equals(picker.currentDir.name));
        picker.findViewById(R.id.btn_ok_layout).performClick();
        // Robolectric doesn't deliver results between separately built activities, so the picker's
        // result code and intent are handed to the handler here.
        shadowOf(handle).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until the handler's first recent path ends with the new folder's name.
        until(() -> handle.recentNames[0].endsWith("Rome trip"));
        assertTrue(TestDevice.phoneHeight(handle, handle.findViewById(R.id.path1)) > 0);
        // The screen shows what its code works: no name field or Save line that nothing answers.
        assertFalse(handle.findViewById(R.id.save_file_name).isShown() || handle.findViewById(R.id.save_button).isShown());

        // Save, and go on over the mobile network when warned.
        handle.findViewById(R.id.save).performClick();
        // The save stops at the transfer warning dialog; its positive button goes on.
        until(() -> handle.getSupportFragmentManager().findFragmentByTag("transfer_warn") != null);
        ((DialogFragment) handle.getSupportFragmentManager().findFragmentByTag("transfer_warn")).getDialog()
                .findViewById(R.id.dlg_btn_positive).performClick();
        until(handle::isFinishing);

        VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        List<String> main = namesIn(StringUtil.bytesToString(info.main_dir_key.b()), true);
        // Keeps the key of the last entry named Rome trip; it stays null if none is listed.
        String trips = null;
        for (String entry : main) {
            trips = entry.startsWith("Rome trip=") ? entry.substring("Rome trip=".length()) : trips;
        }
        // An effectively final copy for the lambdas below.
        String folder = trips;
        // The test waits until the new folder lists two entries before checking them.
        until(() -> namesIn(folder, false).size() == 2);
        assertEquals(2, namesIn(folder, false).size());
        assertTrue(namesIn(folder, false).containsAll(Arrays.asList("trip.txt:11", "hotel.txt:10")));
    }
}
