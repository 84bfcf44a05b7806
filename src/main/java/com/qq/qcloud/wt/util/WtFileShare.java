/*
 * Sends one local file to another app through a chooser, typed by the file's extension.
 */
package com.qq.qcloud.wt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.qq.qcloud.util.ChooserLauncher;
import com.qq.qcloud.util.SizeFormatter;

import java.io.File;

/**
 * Hands a received file on to another app the user picks.
 */
public final class WtFileShare {

    private WtFileShare() {
    }

    public static void shareFile(Context context, String path) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(SizeFormatter.getExtension(path));
        // An extension the system does not know gives null; the wildcard type lets any app that
        // accepts files be offered.
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // The stream is a file URI built from the path, and the chooser is titled with the file's
        // name.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        ChooserLauncher.startChooser(context, new File(path).getName(), intent, mimeType);
    }
}
