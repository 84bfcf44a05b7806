/*
 * Lets the user choose where a file is saved: a default folder on primary external storage, or a
 * folder chosen in LocalFolderPickerActivity. The file arrives either as an FI FileInfo extra or
 * as a FILES path list. Both choices pass checkStorageSpace against the matching volume before FI,
 * FILES and LOCAL_DIR are returned with RESULT_OK. A cancel, a missing result or a failed check
 * finishes with RESULT_CANCELED.
 */
package com.qq.qcloud;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.ps.core.DeviceHelper;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaveFileToActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.act_save_file_to);
        if (getIntent().getBooleanExtra("ORIENTION_SOENSOR", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code of the folder picker. Anything but RESULT_OK cancels
        // this activity too.
        if ((requestCode == 1000) && (resultCode == RESULT_OK))
        {
            if (data == null)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
            else
            {
                String localDir = data.getStringExtra("LOCAL_DIR");
                // The picker's STORAGES list is used to find which volume holds the chosen folder.
                if (checkStorageSpace(data.getStringArrayListExtra("STORAGES"), localDir))
                {
                    returnResult(localDir);
                }
                else
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    // Free space of the first storage whose path is contained in the given path, or -1 if none matches
    private static long findStorageSize(List<String> storages, String path)
    {
        // The first listed volume whose absolute path appears anywhere in the path wins; e.g.
        // /storage/emulated/0/Download with [/storage/emulated/0] returns that volume's available
        // size.
        String match = null;
        Iterator<String> iterator = storages.iterator();
        while (iterator.hasNext())
        {
            String storage = iterator.next();
            if (path.contains(new File(storage).getAbsolutePath()))
            {
                match = storage;
                break;
            }
        }
        return match != null ? StorageUtil.getAvailableSize(match) : -1L;
    }

    /**
     * The mounted state is checked only when the single listed storage is the primary external
     * directory. After that, the FI size must be strictly below the free space, and for FILES only
     * the first path's length is compared, so an equal length passes. A -1 from findStorageSize
     * fails the FI test for any non-negative size.
     */
    private boolean checkStorageSpace(List<String> storages, String path)
    {
        boolean onlyExternalStorage;
        if (storages.size() <= 1)
        {
            File storageDir = new File(storages.get(0));
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            onlyExternalStorage = storageDir.getAbsolutePath().equals(externalStorageDirectory.getAbsolutePath());
        }
        else
        {
            onlyExternalStorage = false;
        }
        if (onlyExternalStorage && !StorageUtil.isExternalStorageAvailable())
        {
            showToastResource(R.string.media_unavailable);
            return false;
        }
        FileInfo fileInfo = (FileInfo) getIntent().getParcelableExtra("FI");
        if ((fileInfo != null) && (findStorageSize(storages, path) <= fileInfo.fileSize))
        {
            showToastResource(R.string.storage_unavailable);
            return false;
        }
        List<String> files = getIntent().getStringArrayListExtra("FILES");
        if ((files != null) && (files.size() > 0))
        {
            if (new File(files.get(0)).length() > findStorageSize(storages, path))
            {
                showToastResource(R.string.storage_unavailable);
                return false;
            }
        }
        return true;
    }

    private void returnResult(String localDir)
    {
        Intent intent = new Intent();
        // The incoming FI and FILES extras are passed back unchanged next to the chosen folder.
        intent.putExtra("FI", (Parcelable) getIntent().getParcelableExtra("FI"));
        intent.putStringArrayListExtra("FILES", getIntent().getStringArrayListExtra("FILES"));
        intent.putExtra("LOCAL_DIR", localDir);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onSaveToDefaultDir(View view)
    {
        StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32023, 1);
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The default folder sits directly under primary external storage, and the one-entry
        // volume list makes the mounted check and the free-space lookup use that storage.
        String defaultDir = storagePath + "/" + getString(R.string.save_file_to_default_dir);
        List<String> storages = new ArrayList<String>();
        storages.add(storagePath);
        if (checkStorageSpace(storages, defaultDir))
        {
            File dir = new File(defaultDir);
            // mkdir creates only this last level, which is enough because its parent is the
            // storage root.
            if ((!dir.exists()) && (dir.getParentFile() != null))
                dir.mkdir();
            returnResult(defaultDir);
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void onChooseLocalDir(View view)
    {
        StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(32024, 1);
        // Request code 1000 is the one onActivityResult expects from the picker.
        Intent intent = new Intent(this, LocalFolderPickerActivity.class);
        FileInfo fileInfo = (FileInfo) getIntent().getParcelableExtra("FI");
        String name;
        if (fileInfo != null)
        {
            name = fileInfo.getName();
        }
        else
        {
            List<String> files = getIntent().getStringArrayListExtra("FILES");
            // With neither FI nor any FILES entry, the picker gets an empty name.
            name = (files != null) && (files.size() > 0) ? new File(files.get(0)).getName() : "";
        }
        intent.putExtra("fileName", name);
        intent.putExtra("fromKey", getIntent().getStringExtra("fromKey"));
        startActivityForResult(intent, 1000);
    }

    public void onOtherAirClick(View view)
    {
        // Finishing without setResult leaves the platform's default RESULT_CANCELED for the
        // caller.
        finish();
    }

    /**
     * Accepts a click and does nothing.
     */
    public void doNothing(View view)
    {
    }
}
