package com.qq.qcloud.activity.detail;

import android.content.Context;

import com.qq.qcloud.adapter.ImageLoader2;
import com.velnelia.sdk.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a preview image of the player screen from its url to a file, when there is a network. */
final class QiniuBgDownloader implements ImageLoader2.Fetcher {
    private final Context context;

    QiniuBgDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean fetch(String url, String path) {
        if (!NetworkUtils.hasInternet(context)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(path));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            new File(path).delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
