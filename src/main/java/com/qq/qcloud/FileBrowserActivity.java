/*
 * Lets the user tick files anywhere under external storage and returns their absolute paths. The
 * browser keeps two collections in step: entries holds the current folder's rows in the order the
 * adapter shows them, and selectedPaths holds every ticked file across all folders visited.
 * showDir rebuilds both the list and its ticks whenever the folder changes. Taps, the buttons and
 * the back key all go through it or through selectedPaths.
 */
package com.qq.qcloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks files of the phone's storage: folders open with a tap, files are ticked. OK gives the
 * paths ticked under SELECTED_FILES_PATH; back goes up a folder, and at the storage's root closes
 * without a result. With select_model_with_all_select, "select all" ticks every file shown.
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The storage root, above which the back key will not climb.
     */
    private File root;
    private File currentDir;
    /**
     * Row i of the list is entries.get(i), so list positions index straight into this.
     */
    private final List<File> entries = new ArrayList<File>();
    /**
     * Absolute paths in the order they were ticked; it outlives folder changes so ticks survive
     * navigation.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView pathView;
    private View okButton;
    private View selectAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        pathView = (TextView) findViewById(R.id.file_browser_path);
        listView = (ListView) findViewById(R.id.file_browser_list);
        okButton = findViewById(R.id.file_browser_ok);
        selectAllButton = findViewById(R.id.file_browser_select_all);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        okButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        // Select all stays hidden unless the caller passes true.
        selectAllButton.setVisibility(getIntent().getBooleanExtra("select_model_with_all_select", false)
                ? View.VISIBLE : View.GONE);
        root = Environment.getExternalStorageDirectory();
        showDir(root);
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        // When listFiles returns null (unreadable or not a folder), the entries stay empty and an
        // empty list is shown.
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> dirs = new ArrayList<File>();
            List<File> plain = new ArrayList<File>();
            for (File file : files) {
                // Hidden and unreadable entries are never listed.
                if (file.isHidden() || !file.canRead()) {
                    continue;
                }
                (file.isDirectory() ? dirs : plain).add(file);
            }
            File[] sortedDirs = dirs.toArray(new File[0]);
            File[] sortedFiles = plain.toArray(new File[0]);
            // File.compareTo orders by path and is case-sensitive on Android, so for folder Music
            // and files a.txt and B.txt the rows read "Music/", "B.txt", "a.txt".
            Arrays.sort(sortedDirs);
            Arrays.sort(sortedFiles);
            entries.addAll(Arrays.asList(sortedDirs));
            entries.addAll(Arrays.asList(sortedFiles));
        }
        adapter.clear();
        for (File entry : entries) {
            adapter.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        adapter.notifyDataSetChanged();
        // Re-ticks rows whose paths were ticked earlier, so coming back to a folder restores its
        // checks.
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, selectedPaths.contains(entries.get(i).getAbsolutePath()));
        }
        // Scrolls the new folder to its top.
        listView.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File entry = entries.get(position);
        // In multiple-choice mode the list toggles a row's check before calling here, so
        // isItemChecked already holds the new state. Folders are unticked again, since they are
        // opened rather than selected.
        if (entry.isDirectory()) {
            listView.setItemChecked(position, false);
            showDir(entry);
        } else if (listView.isItemChecked(position)) {
            selectedPaths.add(entry.getAbsolutePath());
        } else {
            selectedPaths.remove(entry.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            Intent data = new Intent();
            // Hands over a copy of the ticked paths.
            data.putStringArrayListExtra("SELECTED_FILES_PATH", new ArrayList<String>(selectedPaths));
            setResult(RESULT_OK, data);
            finish();
        } else if (v == selectAllButton) {
            // Only files in the current folder are ticked. The contains check keeps a path that is
            // already selected from being added twice.
            for (int i = 0; i < entries.size(); i++) {
                File entry = entries.get(i);
                if (entry.isFile()) {
                    listView.setItemChecked(i, true);
                    if (!selectedPaths.contains(entry.getAbsolutePath())) {
                        selectedPaths.add(entry.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero stops a held key from climbing several levels. Stopping at root
        // or at a folder with no parent lets the key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && currentDir != null
                && !currentDir.equals(root) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
