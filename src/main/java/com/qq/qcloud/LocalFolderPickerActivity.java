/*
 * Lets the user browse folders on local storage volumes and return one to the caller. Browsing
 * starts at a virtual root that lists the volume paths, or at the last chosen folder if that
 * folder still lies under a known volume. openDirectory is the single place that refills the
 * adapter and moves currentDir, the title, the path text and the back button together. The back
 * key and back button go through navigateUp, which climbs one level at a time and finishes the
 * activity once it is at the virtual root. Confirming a folder saves it in preferences and returns
 * LOCAL_DIR and STORAGES extras. New folders come from dialog 103 and are checked by
 * checkFolderName.
 */
package com.qq.qcloud;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.adapter.DirectoryAdapter;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.util.StatusBarUtils;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.InputDialog;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class LocalFolderPickerActivity extends BaseActivity implements android.view.View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {
    // "/V_ROOT" is a virtual root that lists the available storage volumes
    String currentDir;
    private ListView folderList;
    DirectoryAdapter adapter;
    private View backButton;
    private View emptyHolder;
    private View selectFolderButton;
    private View closeButton;
    private View titleBar;
    private TextView titleView;
    private TextView saveFileTitle;
    private TextView currentDirView;
    private SharedPreferences prefs;
    /**
     * Set only when the user confirms a folder; it then goes into both the saved preference and
     * the result intent.
     */
    private String selectedDir;
    /**
     * Volume root paths, filled once in onCreate; they are the entries of the virtual root and the
     * stopping points where navigateUp jumps back to it.
     */
    private List<String> storages;
    
    public LocalFolderPickerActivity() {
        currentDir = "/V_ROOT";
        selectedDir = "";
        storages = new ArrayList<String>();
    }

    /**
     * Static wrapper so code that holds only a reference to the activity can reach the private
     * openDirectory.
     */
    static void showDirectory(final LocalFolderPickerActivity activity, final File file) {
        activity.openDirectory(file);
    }

    /**
     * Returns true only for a non-empty name of at most 85 characters that does not already exist
     * in currentDir, and each failure shows its own toast; e.g. a 90-character name gets the
     * max-length message with 85 filled in and returns false.
     */
    static boolean checkFolderName(final LocalFolderPickerActivity activity, final String name) {
        if (name.equals("")) {
            activity.showToastResource(R.string.folder_name_cannt_null);
        } else if (name.length() > 85) {
            activity.showToastMessage(activity.getResources().getString(R.string.folder_name_max_length, Integer.valueOf(85)));
        } else {
            if (!new File(activity.currentDir, name).exists()) {
                return true;
            }
            activity.showToastMessage(activity.getResources().getString(R.string.folder_name_cannt_repeat, name));
        }
        return false;
    }

    /**
     * mkdir creates only the last path level, and the File is returned whatever mkdir reports, so
     * callers get the same object whether or not the folder now exists.
     */
    static File createFolder(final LocalFolderPickerActivity activity, final String name) {
        final File file = new File(activity.currentDir, name);
        file.mkdir();
        return file;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.select_local_folder);
        // The layout-no-limits window flag lets content draw under the status bar;
        // the placeholder view below takes up that height.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Height reported by StatusBarUtils; 0 leaves the placeholder at its layout height.
        final int a = StatusBarUtils.getStatusBarHeight(this);
        // Only resize the placeholder when the height differs from the default 25dp
        if (a != 0 && a != (int) (25.0f * this.getResources().getDisplayMetrics().density + 0.5f)) {
            this.findViewById(R.id.status_bar).getLayoutParams().height = a;
        }
        this.titleView = (TextView) this.findViewById(R.id.select_folder_title);
        this.folderList = (ListView) this.findViewById(R.id.select_folder_content);
        this.emptyHolder = this.findViewById(R.id.list_empty_holder);
        this.selectFolderButton = this.findViewById(R.id.select_this_folder);
        this.closeButton = this.findViewById(R.id.close);
        this.titleBar = this.findViewById(R.id.titleBar);
        this.saveFileTitle = (TextView) this.findViewById(R.id.save_file_title);
        this.currentDirView = (TextView) this.findViewById(R.id.tv_cur_dir);
        this.backButton = this.findViewById(R.id.btn_back);
        this.folderList.setEmptyView(emptyHolder);
        this.folderList.setOnItemClickListener(this);
        this.adapter = new DirectoryAdapter(this);
        this.adapter.setListener(new FolderAdapterListener(this));
        // Null and empty entries are dropped; the primary external storage path is used alone only
        // when StorageUtil returns null or an empty array.
        final String[] b = StorageUtil.getStoragePaths(this.getApplicationContext());
        if (b != null && b.length > 0) {
            for (final String s : b) {
                if (s != null && !s.equals("")) {
                    this.storages.add(s);
                }
            }
        } else {
            this.storages.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        this.prefs = this.getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);
        // The saved folder is reopened only if its absolute path contains some volume's absolute
        // path as a substring, e.g. /storage/emulated/0/Download when /storage/emulated/0 is
        // listed; otherwise browsing starts at the virtual root.
        final String string = this.prefs.getString("qqdisk.pref.last.select.folder", "/V_ROOT");
        final File file = new File(string);
        boolean b2 = false;
        for (final String s2 : this.storages) {
            if (file.getAbsolutePath().contains(new File(s2).getAbsolutePath())) {
                b2 = true;
                break;
            }
        }
        String currentDir;
        if (b2) {
            currentDir = string;
        } else {
            currentDir = "/V_ROOT";
        }
        // The adapter is filled here before being attached to the list, so the first layout
        // already shows the starting folder.
        this.openDirectory(new File(currentDir));
        this.folderList.setAdapter(this.adapter);
        this.selectFolderButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // When the caller names the file being saved, it is shown in the heading.
        final String stringExtra = this.getIntent().getStringExtra("fileName");
        if (stringExtra != null) {
            this.saveFileTitle.setText(this.getString(R.string.wording_share_save_file, stringExtra));
        }
    }
    
    /**
     * At the virtual root the entries are the volume paths; for any other non-file path they are
     * the children accepted by FolderFilter. A regular file changes nothing, so currentDir and the
     * views stay as they were.
     */
    private void openDirectory(final File file) {
        final boolean equals = file.getAbsolutePath().equals("/V_ROOT");
        if (file != null) {
            if (!file.isFile() || equals) {
                File[] listFiles;
                if (equals) {
                    listFiles = new File[this.storages.size()];
                    for (int i = 0; i < this.storages.size(); ++i) {
                        listFiles[i] = new File(this.storages.get(i));
                    }
                } else {
                    listFiles = file.listFiles(new FolderFilter(this));
                }
                this.adapter.clear();
                this.adapter.setData(file.getAbsolutePath(), listFiles);
                this.adapter.notifyDataSetChanged();
                // currentDir moves only after the adapter holds the new entries, so later checks
                // against "/V_ROOT" match what is on screen.
                this.currentDir = file.getAbsolutePath();
                if (this.currentDir.equals("/V_ROOT")) {
                    this.titleView.setText(R.string.disk_storage_root);
                    this.currentDirView.setText(R.string.disk_storage_root);
                    // There is nothing above the root to go back to.
                    this.backButton.setVisibility(View.GONE);
                } else {
                    this.titleView.setText(file.getName());
                    this.currentDirView.setText(file.getPath());
                    this.backButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // The position is checked against the adapter's file count, and positions outside it are
        // only logged along with the list's own count.
        if (n >= 0 && n < this.adapter.getFileCount()) {
            final FileInfo fileInfo = (FileInfo) adapterView.getAdapter().getItem(n);
            if (fileInfo != null) {
                // Opening an entry whose path is a regular file leaves the current folder in
                // place.
                this.openDirectory(new File(fileInfo.path));
            }
        } else {
            final String s = "position is invalid.postion=" + n + ",count=" + adapterView.getCount();
            LoggerFactory.getLogger("SelectFolderActivity").info(s);
        }
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Repeats of BACK are ignored so holding the key does not climb several levels.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            // navigateUp always returns true, so the first BACK press is always consumed here.
            return this.navigateUp();
        }
        return super.onKeyDown(n, keyEvent);
    }
    
    /**
     * A folder whose path exactly equals a volume entry goes to the virtual root, and any other
     * folder goes to its parent if that parent exists, else to the virtual root. E.g.
     * /storage/emulated/0/DCIM goes to /storage/emulated/0, then to /V_ROOT, and a further call
     * finishes the activity.
     */
    private boolean navigateUp() {
        if (!this.currentDir.equals("/V_ROOT")) {
            boolean b = false;
            for (final String s : this.storages) {
                if (s.equals(this.currentDir)) {
                    b = true;
                    break;
                }
            }
            if (b) {
                this.openDirectory(new File("/V_ROOT"));
                return true;
            }
            final File parentFile = new File(this.currentDir).getParentFile();
            if (parentFile != null && parentFile.exists()) {
                this.openDirectory(parentFile);
                return true;
            }
            this.openDirectory(new File("/V_ROOT"));
            return true;
        }
        else {
            // Finishes with RESULT_OK but no data intent, which SaveFileToActivity handles as a
            // cancel.
            this.setResult(RESULT_OK);
            this.finish();
            return true;
        }
    }
    
    @Override
    public void onClick(final View view) {
        if (view == this.selectFolderButton) {
            // The virtual root is not a real folder, so it cannot be returned as a save target.
            if (this.currentDir.equals("/V_ROOT")) {
                new ToastBuilder(this).setMessageRes(R.string.wording_cant_save_to_root).showWithOffset(0, 100);
                return;
            }
            this.selectedDir = this.currentDir;
            final SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("qqdisk.pref.last.select.folder", this.selectedDir);
            // commit writes synchronously, so the choice is stored before the activity finishes.
            edit.commit();
            final Intent intent = new Intent();
            intent.putExtra("LOCAL_DIR", this.selectedDir);
            // The volume list goes back with the choice so the caller can find which volume's free
            // space applies.
            intent.putStringArrayListExtra("STORAGES", new ArrayList<String>(this.storages));
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        else {
            if (view == this.backButton) {
                this.navigateUp();
                return;
            }
            if (view == this.closeButton) {
                this.setResult(RESULT_CANCELED);
                this.finish();
            }
        }
    }
    
    /**
     * Creating a folder is refused at the virtual root because that level holds only volume
     * entries; elsewhere it shows the managed dialog 103.
     */
    public void onNewDir(final View view) {
        if (this.currentDir.equals("/V_ROOT")) {
            this.showToastResource(R.string.folder_cannt_create_at_root);
            return;
        }
        this.showDialog(103);
    }
    
    @Override
    protected Dialog onCreateDialog(final int n) {
        // The input dialog is built only when the base class did not supply one for this id.
        Dialog dialog = super.onCreateDialog(n);
        if (dialog == null && 103 == n) {
            final NewFolderDialogListener listener = new NewFolderDialogListener(this);
            dialog = InputDialog.create(this, this.getString(R.string.new_folder), this.getString(R.string.input_folder_name),
                    this.getString(R.string.ok), this.getString(R.string.cancel), null, listener);
        }
        return dialog;
    }
    
    @Override
    @Deprecated
    protected void onPrepareDialog(final int n, final Dialog dialog, final Bundle bundle) {
        super.onPrepareDialog(n, dialog, bundle);
        // Managed dialogs are reused between shows, so the name field is cleared each time the
        // dialog is prepared.
        if (103 == n && dialog instanceof InputDialog) {
            ((InputDialog) dialog).getEditText().setText("");
        }
    }
}
