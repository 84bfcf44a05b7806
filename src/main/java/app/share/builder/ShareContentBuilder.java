package app.share.builder;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * A share text built from the chosen items and, where the share has one, its password.
 */
public abstract class ShareContentBuilder extends ShareBuilderBase {
    public Context context;
    public List<ListItems.CommonItem> items;
    public String password;

    /**
     * Uses the application's base context, so VelneliaApplication.getInstance() must already return
     * an instance when this runs.
     */
    public ShareContentBuilder(List<ListItems.CommonItem> items, String password) {
        this(VelneliaApplication.getInstance().getBaseContext(), items, password);
    }

    public ShareContentBuilder(Context context, List<ListItems.CommonItem> items, String password) {
        this.context = context;
        this.items = items;
        this.password = password;
    }
}
