/*
 * Loads the transfer records into three lists that share one index, so list position i matches
 * fileIds, names and filePaths at i. onCreate picks single or multiple choice mode from the intent
 * action and shows the OK button only when picking. In browse mode, a tap opens ViewFilesMain with
 * every path and id plus the tapped index; in pick mode, OK returns the checked paths.
 */
package com.qq.qcloud.wt;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.wt.b.WifiTransferDbHelper;

import java.util.ArrayList;

/**
 * 传输历史：当前帐号发送和接收过的文件，最近的在前。以 PICK 打开时可多选，确定后把所选文件路径
 * 以 INTENT_SELECTED_HISTORY 返回；否则点一项在文件查看器中打开。
 */
public class HistoryMain extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * True when started with ACTION_PICK; it chooses the row layout, the choice mode and whether
     * taps open files.
     */
    private boolean picking;
    private final ArrayList<String> fileIds = new ArrayList<String>();
    private final ArrayList<String> filePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wt_history_main);
        picking = Intent.ACTION_PICK.equals(getIntent().getAction());

        listView = (ListView) findViewById(R.id.wt_history_list);
        listView.setEmptyView(findViewById(R.id.wt_history_empty));
        View okButton = findViewById(R.id.wt_history_ok);
        okButton.setVisibility(picking ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(this);

        // loadRecords also fills fileIds and filePaths before the adapter is set, so adapter
        // positions line up with both lists.
        ArrayList<String> names = loadRecords();
        listView.setChoiceMode(picking ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<String>(this, picking ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    /** Reads the account's rows of wifi_transfer_file, newest first; returns their file names. */
    private ArrayList<String> loadRecords() {
        ArrayList<String> names = new ArrayList<String>();
        SQLiteDatabase db = new WifiTransferDbHelper(this).getReadableDatabase();
        // The account's uin is passed as a string selection argument.
        Cursor cursor = db.query("wifi_transfer_file", new String[] {"file_uuid", "file_name", "file_path"}, "uin=?",
                new String[] {String.valueOf(AppContext.getInstance().getUin())}, null, null, "finish_time DESC");
        try {
            while (cursor.moveToNext()) {
                fileIds.add(cursor.getString(0));
                names.add(cursor.getString(1));
                filePaths.add(cursor.getString(2));
            }
        } finally {
            // Cursor and database are closed even if reading a row throws.
            cursor.close();
            db.close();
        }
        return names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (picking) {
            // In pick mode the ListView toggles the check itself, so the tap does nothing more.
            return;
        }
        Intent intent = new Intent(this, ViewFilesMain.class);
        // The viewer gets the whole list, so it can page through every record starting from the
        // tapped one.
        intent.putStringArrayListExtra("files", new ArrayList<String>(filePaths));
        intent.putStringArrayListExtra("ids", new ArrayList<String>(fileIds));
        intent.putExtra("index", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> selected = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // With rows 0 and 2 checked, two paths are returned in list order; checked may be null,
        // and then nothing is added.
        for (int i = 0; i < filePaths.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(filePaths.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("INTENT_SELECTED_HISTORY", selected);
        // Returns RESULT_OK even when nothing is checked, with an empty list.
        setResult(RESULT_OK, data);
        finish();
    }
}
