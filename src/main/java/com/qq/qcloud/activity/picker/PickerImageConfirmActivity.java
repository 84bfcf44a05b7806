/*
 * Shows a confirmation screen for a list of image paths that another screen placed in the
 * application's resource holder under key 4. The screen shows how many images there are, their
 * total size on disk, and up to three thumbnails. Thumbnails are loaded asynchronously by
 * Universal Image Loader, and each load gets a ThumbnailLoadListener built with its slot index. If
 * no list is stored, the activity finishes at once. As a PickerSelectionProvider it returns the
 * same list unchanged, and saveSelection does nothing.
 */
package com.qq.qcloud.activity.picker;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;
import com.qq.qcloud.utils.FileSizeFormatter;

import java.io.File;
import java.util.List;

public class PickerImageConfirmActivity extends BaseFragmentActivity implements PickerSelectionProvider {
    /*package*/ Bitmap[] thumbnails;
    /*package*/ ImageView fileIcon;
    private TextView fileName;
    private TextView fileSize;
    private List<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_confirm);
        fileIcon = (ImageView) findViewById(R.id.file_icon);
        fileName = (TextView) findViewById(R.id.file_name);
        fileSize = (TextView) findViewById(R.id.file_size);
        imagePaths = (List<String>) VelneliaApplication.getInstance().getResourceHolder().get(4);

        if (imagePaths == null) {
            finish();
        } else {
            // Caps the slots at three: five paths give three slots, two paths give two, and an
            // empty list gives none, so no thumbnail is requested.
            thumbnails = new Bitmap[imagePaths.size() < 3 ? imagePaths.size() : 3];
            setTitleText(R.string.confirm_title);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_path_container);
            if (fragment != null && imagePaths!=null)
                ((UploadBoxFragment) fragment).setSelectedCount(imagePaths.size());
            
            VelneliaApplication.getInstance().initPicker();
            
            fileName.setText(getString(R.string.picker_image_size, imagePaths.size()));
            // Sums the sizes as they are on disk right now; File.length() returns 0 for a path
            // that no longer exists, so such entries add nothing.
            long totalSize = 0;
            for (String path : imagePaths) {
                totalSize += new File(path).length();
            }
            fileSize.setText(FileSizeFormatter.format(totalSize));
            loadThumbnails();
        }
    }

    private void loadThumbnails() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.common_default_photo_150)
                .showImageForEmptyUri(R.drawable.common_default_photo_150)
                .showImageOnFail(R.drawable.common_default_photo_150)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();


        int size = getResources().getDimensionPixelSize(R.dimen.confirm_image_size);

        for (int i = 0; i < thumbnails.length; i++) {
            String path = imagePaths.get(i);
            ThumbnailLoadListener listener = new ThumbnailLoadListener(this, i);
            // Each path is wrapped as a file-scheme URI and requested at the square
            // confirm_image_size in pixels; the listener carries index i so the result can be
            // matched to its slot.
            ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(path),
                    new ImageSize(size, size),
                    options,
                    listener);
        }
    }

    @Override
    public final void saveSelection() {

    }

    @Override
    public final List<String> getSelectedPaths() {
        return imagePaths;
    }

    @Override
    public final int getPickerType() {
        return 2;
    }

}
