/*
 * Plugin that opens one fixed web address in WebViewActivity under the collection title; start and
 * stop do nothing and getInfo returns null.
 */
package app.plugin;

import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;

public class CollectionPlugin implements Plugin {
    public Context context;

    public CollectionPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Title and url are passed as raw "title" and "url" extras rather than through
        // WebViewActivity.putUrlAndTitle.
        intent.putExtra("title", context.getString(R.string.plugin_collection));
        intent.putExtra("url", "https://www.cloud-drive.example");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public ClipboardState getInfo() {
        return null;
    }

}
