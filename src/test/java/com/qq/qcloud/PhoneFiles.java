package com.qq.qcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** For the tests: the phone's files, its document picker and Wi-Fi, and the app's upload and file list. */
public final class PhoneFiles {

    /** The phone's document picker: its files by name under content://docs/NAME. */
    public static class Docs extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance. picked sets it before any
         * openFile resolves a name against it.
         */
        public static File dir;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_display_name"});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }

        /**
         * Opens read-only. A name with no file under dir throws FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The phone joins a Wi-Fi network, so transfers go without asking. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's picker answers with these files, each holding "bytes of NAME" unless already written. */
    public static Intent picked(String... names) throws Exception {
        File phone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone");
        // The provider is registered again only when the application's cache folder differs from
        // Docs.dir. Repeat calls with the same application reuse the registration and the files
        // already written.
        if (!phone.equals(Docs.dir)) {
            Docs.dir = phone;
            Docs.dir.mkdirs();
            Robolectric.setupContentProvider(Docs.class, "docs");
        }
        Intent data = new Intent();
        for (String name : names) {
            File f = new File(Docs.dir, name);
            // A file already there keeps its content, so a test can write its own bytes first.
            // Otherwise a.txt gets "bytes of a.txt", which is 14 bytes.
            if (!f.exists()) {
                Files.write(f.toPath(), ("bytes of " + name).getBytes());
            }
            ClipData.Item item = new ClipData.Item(Uri.parse("content://docs/" + name));
            if (data.getClipData() == null) {
                data.setClipData(new ClipData(name, new String[] {"*/*"}, item));
            } else {
                data.getClipData().addItem(item);
            }
        }
        return data;
    }

    /** The dialog showing on top, or null. */
    public static Dialog dialog() {
        Dialog top = null;
        // Keeps the last dialog in the list that is still showing, so dismissed dialogs are
        // skipped and null comes back when none shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            top = d.isShowing() ? d : top;
        }
        return top;
    }

    /**
     * The plus tab's file button, the phone's picker with these files, and the folder picker's
     * Confirm (the main folder); the picker that did it.
     */
    public static Activity upload(MainFrameActivity main, String... names) throws Exception {
        // The disk tab is opened and given TestJobs.run(15_000) before the plus tab is tapped.
        main.findViewById(R.id.fw_tab_disk).performClick();
        TestJobs.run(15_000);
        main.findViewById(R.id.fw_tab_plus).performClick();
        TestJobs.until(() -> dialog() != null);
        dialog().findViewById(R.id.btn_action_file).performClick();
        // Each screen is built by hand from the intent its opener started, and results are handed
        // back with receiveResult, since nothing here routes them.
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        // The picker's first start is the system document picker. The test answers it with
        // RESULT_OK and the files from picked.
        Intent system = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, picked(names));
        // The folder picker's start may come after receiveResult returns, so this waits for a
        // started activity instead of reading it at once.
        TestJobs.until(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent folder = shadowOf(picker).getNextStartedActivity();
        PickerVelneliaFolderActivity folders = Robolectric.buildActivity(PickerVelneliaFolderActivity.class, folder).setup().get();
        // Confirm picks the folder the picker opens on, which it finds in the app's store.
        TestJobs.until(() -> !folders.dirStack.isEmpty());
        folders.findViewById(R.id.btn_ok_layout).performClick();
        // The folder picker's result code and intent go back to PickerActivity under the folder
        // intent. The upload counts as handed over once the picker is finishing.
        shadowOf(picker).receiveResult(folder, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        TestJobs.until(picker::isFinishing);
        return picker;
    }

    /** The files tab's list of the main folder. */
    public static ListView filesTab(MainFrameActivity main) throws Exception {
        main.findViewById(R.id.fw_tab_classify).performClick();
        TestJobs.until(() -> main.findViewById(R.id.quick_return_header_listview_container) != null);
        // The ListView is the first child of the first child of list_view. The casts fail if that
        // nesting changes.
        ViewGroup list = main.findViewById(R.id.quick_return_header_listview_container).findViewById(R.id.list_view);
        return (ListView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /** Waits for the file in the files tab and taps it; the screen it opens, built as the app starts it. */
    public static Activity open(MainFrameActivity main, String name) throws Exception {
        ListView list = filesTab(main);
        // position is called anew each time because the adapter can change between checks. A
        // result of -1 means the name is not listed yet.
        TestJobs.until(() -> position(list, name) >= 0);
        list.performItemClick(null, position(list, name), list.getAdapter().getItemId(position(list, name)));
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The started intent's component names the screen's class, which is built with that
        // intent. TestJobs.run(15_000) then lets its work run.
        Activity screen = Robolectric.buildActivity(Class.forName(detail.getComponent().getClassName())
                .asSubclass(Activity.class), detail).setup().get();
        TestJobs.run(15_000);
        return screen;
    }

    public static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        // A null adapter counts as empty. Only CommonItem rows are compared by name, and the first
        // match wins, so duplicate names give the lowest position.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ListItems.CommonItem && name.equals(((ListItems.CommonItem) a.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The names and sizes of the files in a folder of the server replacement (null: the main folder). */
    public static Map<String, Long> onServer(String dirKey) throws Exception {
        // A null key is replaced by the main folder's key from the user info reply.
        if (dirKey == null) {
            VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
            dirKey = StringUtil.bytesToString(info.main_dir_key.b());
        }
        VelneliaClient.DiskDirFileInfoListMsgRsp list = TestJobs.send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dirKey, 100));
        Map<String, Long> files = new LinkedHashMap<>();
        // Each folder appears as "NAME/" with size -1, followed by its contents prefixed with
        // NAME/ through a recursive call. Files of this folder come after all folders. For
        // example, a folder docs holding a 14-byte a.txt gives "docs/" → -1, then "docs/a.txt" →
        // 14. A repeated key keeps its first position but takes the later value.
        for (VelneliaClient.DirItem d : list.DirItem_items.get()) {
            files.put(d.dir_name.b() + "/", -1L);
            for (Map.Entry<String, Long> e : onServer(StringUtil.bytesToString(d.dir_key.b())).entrySet()) {
                files.put(d.dir_name.b() + "/" + e.getKey(), e.getValue());
            }
        }
        for (VelneliaClient.FileItem f : list.FileItem_items.get()) {
            files.put(f.filename.b(), f.file_size.b());
        }
        return files;
    }

    /** The text of the screen's view with this id, or null. */
    public static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        // A missing view or one that is not a TextView gives null.
        return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : null;
    }
}
