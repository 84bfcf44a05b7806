package app.itemtask;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;

import java.util.List;

public abstract class ShareContentBuilder extends ShareBuilderBase {
    public Context context;
    public List<ListItems.CommonItem> items;
    public String path;

    /**
     * Uses the application's base context, so VelneliaApplication.getInstance() must already return
     * an instance when this runs.
     */
    public ShareContentBuilder(List<ListItems.CommonItem> items, String path) {
        this(VelneliaApplication.getInstance().getBaseContext(), items, path);
    }

    public ShareContentBuilder(Context context, List<ListItems.CommonItem> items, String path) {
        this.context = context;
        this.items = items;
        this.path = path;
    }
}
