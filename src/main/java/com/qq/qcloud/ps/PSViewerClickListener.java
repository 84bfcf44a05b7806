/*
 * Handles the viewer's buttons by taking the gallery's selected item and then acting on it
 * according to the clicked view's id. Delete hands the position and photo id to the activity.
 * Rotate shows the loading dialog and posts message 2 with the item. Share sends the local file
 * through a chooser, and save opens the save-to screen with request code 7.
 */
package com.qq.qcloud.ps;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;

import java.io.File;

/**
 * The viewer's buttons on the photo in front: delete it, share it, turn it a quarter (message 2
 * once the dialog shows) or save it into a folder of the device (request 7).
 */
class PSViewerClickListener implements View.OnClickListener {

    private final PSViewerActvity activity;

    PSViewerClickListener(PSViewerActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = activity.gallery.getSelectedItemPosition();
        // A position outside the gallery's range, such as -1 when nothing is selected, gives null,
        // so the click is ignored below.
        Object selected = position >= 0 && position < activity.gallery.getCount() ? activity.gallery.getItem(position) : null;
        if (!(selected instanceof PSViewerTencentGallery$Item)) {
            return;
        }
        PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) selected;
        int id = v.getId();
        if (id == R.id.ps_viewer_del_img) {
            activity.onItemDeleted(position, item.id);
        } else if (id == R.id.ps_viewer_rotate_img) {
            activity.loadingDialog.show();
            activity.handler.sendMessage(activity.handler.obtainMessage(2, item));
        } else if (id == R.id.ps_viewer_share_img) {
            // Sharing needs a file on the device; a photo with a null or empty local path shows
            // the network-unavailable toast instead.
            if (item.localPath == null || item.localPath.length() == 0) {
                activity.showToastResource(R.string.network_unavailable);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.localPath)));
            activity.startActivity(Intent.createChooser(intent, null));
        } else if (id == R.id.ps_viewer_save) {
            Intent intent = new Intent(activity, com.qq.qcloud.SaveFileToActivity.class);
            java.util.ArrayList<String> files = new java.util.ArrayList<String>();
            // The save screen receives a one-element FILES list that holds this photo's local
            // path.
            files.add(item.localPath);
            intent.putStringArrayListExtra("FILES", files);
            activity.startActivityForResult(intent, 7);
        }
    }
}
