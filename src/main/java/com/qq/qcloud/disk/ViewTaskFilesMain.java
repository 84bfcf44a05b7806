/*
 * Full-screen image viewer for the local paths passed in the "files" and "index" extras, as
 * TaskListActivity.openTaskFiles sends them. All paths go to the gallery, and a
 * ShowInitialFileRunnable posted to the gallery runs once the gallery handles its queued work.
 * Each selection puts the selected file's name in the title, and gallery motion events call
 * toggleBars, which switches between full screen with the title bar hidden and a normal window
 * with the title bar shown.
 */
package com.qq.qcloud.disk;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.util.StatusBarUtils;
import com.qq.qcloud.widget.MotionListener;
import com.qq.qcloud.wt.ViewFilesTencentGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewTaskFilesMain extends BaseActivity implements AdapterView.OnItemSelectedListener, MotionListener {
    ViewFilesTencentGallery gallery;
    private TextView titleText;
    private View titleBar;
    private List<String> files = new ArrayList<String>();
    int currentIndex = 0;
    /**
     * True means full screen with the title bar hidden; the activity starts in that mode.
     */
    private boolean barsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_disk_view_files_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int height = StatusBarUtils.getStatusBarHeight(this);
        // A non-zero status bar height that differs from 25 dp resizes the status_bar view; at
        // density 3.0 the default is 75 pixels, so a reported 72 sets the view to 72.
        if (height != 0) {
            int defHeight = (int)(25.0F * getResources().getDisplayMetrics().density + 0.5F);
            if (height != defHeight) {
                View view = findViewById(R.id.status_bar);
                view.getLayoutParams().height = height;
            }
        }
        gallery = (ViewFilesTencentGallery) findViewById(R.id.viewFilesGallery);
        titleText = (TextView) findViewById(R.id.title);
        titleBar = findViewById(R.id.titleBar);
        gallery.setOnItemSelectedListener(this);
        files = getIntent().getStringArrayListExtra("files");
        currentIndex = getIntent().getIntExtra("index", 0);
        gallery.setImagePaths(files);
        gallery.setMotionListener(this);
        gallery.post(new ShowInitialFileRunnable(this));
        setBarsVisible(barsVisible);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (files.size() > 0) {
            // The title follows the gallery's own selected position rather than the position
            // argument, and only within the list's bounds.
            int index = gallery.getSelectedItemPosition();
            if (index >= 0 && index < files.size()) {
                String filePath = files.get(index);
                File f = new File(filePath);
                titleText.setText(f.getName());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Calls the gallery's init before the activity is destroyed.
        gallery.init();
        super.onDestroy();
    }

    @Override
    public final void toggleBars() {
        barsVisible = !barsVisible;
        setBarsVisible(barsVisible);
    }
    /**
     * True adds the full-screen flag and hides the title bar; false clears the flag and shows the
     * title bar.
     */
    private void setBarsVisible(boolean onCreate) {
        if (onCreate) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.INVISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.VISIBLE);
        }
    }
}
