/*
 * Lets the user choose an upload destination folder. It shows up to two recently loaded folders as
 * tappable rows, plus a button that opens a folder picker. showDir stores each loaded folder in
 * recentDirs and redraws. refreshPathViews draws the selected folder in row 0 and the other folder
 * in row 1. A row tap or a picker result changes selectedDirDbId, and the view arrays from
 * onCreateView must exist before any redraw.
 */
package uploadpath;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.report.ReportDispatcher;

import app.model.NotePathBuilder;
import app.cache.BasicMetaQuery;
import app.upload.BaseDirPickerFragment;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class UploadPathFragment extends BaseDirPickerFragment {

    /**
     * These three arrays are parallel: index i gives row i's container, label and tag image, so
     * all three must have the same length. The number of rows also caps how many folders
     * recentDirs keeps.
     */
    public static final int[] CONTAINER_IDS = {R.id.upload_dst_path_ll_0, R.id
            .upload_dst_path_ll_1};
    public static final int[] LABEL_IDS = {R.id.upload_dst_path_tv_0, R.id
            .upload_dst_path_tv_1};
    public static final int[] TAG_IDS = {R.id.selected_path_tag_iv_0, R.id
            .selected_path_tag_iv_1};

    /**
     * Keys are note ids. The LinkedHashMap keeps insertion order, so its first key is the oldest
     * folder, which rememberDirInfo evicts first.
     */
    public Map<Long, NotePathBuilder> recentDirs = new LinkedHashMap<>
            (CONTAINER_IDS.length);
    public LinearLayout[] pathContainers;
    public TextView[] pathLabels;
    public ImageView[] pathTags;
    public LinearLayout selectPathButton;
    /**
     * The value is 0 when the arguments give no id, and refreshPathViews treats any value of 0 or
     * below as no selection.
     */
    public long selectedDirDbId;

    public static UploadPathFragment newInstance(long dirDbId) {

        Bundle args = new Bundle();
        args.putLong("selected_dir_db_id", dirDbId);
        UploadPathFragment fragment = new UploadPathFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDirSelected(NotePathBuilder dirInfo,
                                 String fullPath, String relativePath) {

    }

    @Override
    public void showDir(NotePathBuilder dirInfo, String
            fullPath, String relativePath) {
        dirInfo.getNote().setFullPath(fullPath);
        rememberDirInfo(dirInfo);
        refreshPathViews();
    }

    public final NotePathBuilder getCurrentDirInfo() {
        // If the selected folder has not been remembered yet, the method falls back to
        // BasicMetaQuery.listAll().
        NotePathBuilder ret = recentDirs.get
                (selectedDirDbId);
        if (ret == null) {
            ret = BasicMetaQuery.listAll();
        }
        return ret;
    }

    public final void openFolderPicker() {
        Intent intent = new Intent(getApp(), PickerVelneliaFolderActivity.class);
        intent.putExtra("path_prefix", getString(R.string.save_to));
        PickerVelneliaFolderActivity.putSaveTo(intent);
        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    public final void rememberDirInfo(NotePathBuilder dirInfo) {
        // A folder that is already remembered keeps its place; adding it again does not move it to
        // the newest slot.
        if (recentDirs.containsKey(dirInfo.getNote().getId())) {
            return;
        }

        if (recentDirs.size() < CONTAINER_IDS.length) {
            recentDirs.put(dirInfo.getNote().getId(), dirInfo);
            return;
        }

        // The map is full, so the oldest entry is removed. Example with two rows holding A then B:
        // adding C removes A and leaves B, C.
        Iterator<Long> iterator = recentDirs.keySet().iterator();
        if (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        recentDirs.put(dirInfo.getNote().getId(), dirInfo);
    }

    public final void refreshPathViews() {
        int index = 0;
        // Every row and tag is hidden first, so rows for folders no longer remembered do not stay
        // visible.
        for (int i = 0; i < CONTAINER_IDS.length; ++i) {
            pathContainers[i].setVisibility(View.GONE);
            pathTags[i].setVisibility(View.GONE);
        }

        for (long dbId : recentDirs.keySet()) {
            // Folders other than the selection go to rows 1 and up, and any beyond the last row
            // are not shown. Example: selection 5 and map {3, 5} puts 3 in row 1 and 5 in row 0
            // with its tag. With no positive selection, each folder is drawn into row 0 in turn,
            // so the last one remains.
            if (dbId != selectedDirDbId && selectedDirDbId > 0) {
                ++index;
                if (index < pathContainers.length) {
                    pathContainers[index].setVisibility(View.VISIBLE);
                    pathContainers[index].setTag(dbId);
                    pathLabels[index].setText(recentDirs.get(dbId).getNote().getFullPath());
                }

            } else {
                pathContainers[0].setVisibility(View.VISIBLE);
                pathContainers[0].setTag(dbId);
                pathLabels[0].setText(recentDirs.get(dbId).getNote().getFullPath());
                pathTags[0].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            // The picked folder becomes the selection before it is loaded. loadDir is expected to
            // lead back to showDir, which redraws the rows.
            selectedDirDbId = PickerVelneliaFolderActivity.getPickedDirFromIntent(data).id;
            loadDir(selectedDirDbId, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectPathButton) {
            ReportDispatcher.reportById(45045);
            openFolderPicker();
        } else if (v.getId() == CONTAINER_IDS[0] || v.getId() == CONTAINER_IDS[1]) {
            // refreshPathViews set the tag from a long, so it holds an autoboxed Long. This cast
            // needs a row that has been drawn at least once.
            selectedDirDbId = (Long) v.getTag();
            refreshPathViews();
        }
    }


    // ///////////////////////////////////////////////////////////////////////////////////////
    //                             Activity / Fragment 声明周期
    // //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            selectedDirDbId = args.getLong("selected_dir_db_id", 0);
            loadDir(selectedDirDbId, false);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upload_path_select_fragment, container, false);
        // The label and tag for each row are looked up inside that row's container, not in the
        // whole layout.
        pathContainers = new LinearLayout[CONTAINER_IDS.length];
        pathLabels = new TextView[pathContainers.length];
        pathTags = new ImageView[pathContainers.length];
        for (int i = 0; i < pathContainers.length; ++i) {
            pathContainers[i] = (LinearLayout) rootView.findViewById(CONTAINER_IDS[i]);
            pathLabels[i] = (TextView) pathContainers[i].findViewById(LABEL_IDS[i]);
            pathTags[i] = (ImageView) pathContainers[i].findViewById(TAG_IDS[i]);
            pathContainers[i].setOnClickListener(this);
        }
        selectPathButton = (LinearLayout) rootView.findViewById(R.id.select_upload_dst_path_ll);
        selectPathButton.setOnClickListener(this);
        return rootView;
    }

}
