/*
 * Routes the open-in data at data-cache key 1 to the screen that handles it, then finishes itself
 * on every path. Types 2 and 3 are copied to key 11 for HandleOpenInActivity or OpenInActivity.
 * Type 4 puts its note info under key 10 for AddNoteActivity. A single type-3 file goes to
 * OpenInActivity only when its extension is a video; images, other files and several files go to
 * HandleOpenInActivity.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.AddNoteActivity;
import com.qq.qcloud.helper.FileIconUtils;
import com.qq.qcloud.utils.FileUtil;
import com.qq.qcloud.utils.Logger;

import java.util.List;

public class OpenInRequestDispatchActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();
        Object obj = VelneliaApplication.getInstance().getDataCache().get(1);
        // With nothing cached, or with a type other than 2, 3 or 4, no screen is started.
        if (obj != null) {
            OpenInData data = (OpenInData) obj;
            switch (data.type) {
            case 2:
                VelneliaApplication.getInstance().getDataCache().put(11, data);
                startActivity(new Intent(this, HandleOpenInActivity.class));
                break;
            case 3: {
                List<String> filePaths = data.filePaths;
                // 1: a single image, 2: another single file, 3: several files
                int srcType = -1;
                // A single path with no extension counts as an ordinary file. A null or empty list
                // leaves srcType at -1, which matches no case below, so nothing opens.
                if (filePaths != null && filePaths.size() == 1) {
                    String extention = FileUtil.getExtension(filePaths.get(0));
                    if (extention != null) {
                        FileIconUtils.init();
                        if (FileIconUtils.isImage(extention)) {
                            srcType = 1;
                        } else {
                            srcType = 2;
                        }
                    } else {
                        srcType = 2;
                    }
                } else if (filePaths != null && filePaths.size() > 1) {
                    srcType = 3;
                }
                Logger.verbose("OpeninHelper", "parseSrcType:" + srcType);
                switch (srcType) {
                case 1:
                    VelneliaApplication.getInstance().getDataCache().put(11, data);
                    startActivity(new Intent(this, HandleOpenInActivity.class));
                    break;
                case 2:
                    // The extension is read again here because the first check only decided image
                    // or not image.
                    String firstFilePath = data.filePaths.get(0);
                    String extention = FileUtil.getExtension(firstFilePath);
                    FileIconUtils.init();
                    if (FileIconUtils.isVideo(extention)) {
                        VelneliaApplication.getInstance().getDataCache().put(11, data);
                        startActivity(new Intent(this, OpenInActivity.class));
                    }else{
                        VelneliaApplication.getInstance().getDataCache().put(11, data);
                        startActivity(new Intent(this, HandleOpenInActivity.class));
                    }
                    break;
                case 3:
                    VelneliaApplication.getInstance().getDataCache().put(11, data);
                    startActivity(new Intent(this, HandleOpenInActivity.class));
                    break;
                }
                break;
            }
            case 4:
                VelneliaApplication.getInstance().getDataCache().put(10, data.noteInfo);
                startActivity(new Intent(this, AddNoteActivity.class));
                break;
            }
        }
        // Reached on every path, so the dispatcher does not stay behind the screen it started.
        finish();
    }

}
