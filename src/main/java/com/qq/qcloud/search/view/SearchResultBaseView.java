/*
 * Base for search result rows: the constructor inflates the layout named by getLayoutId into this
 * view, then calls bindListeners, which by default routes taps on the whole row to onClick. Both
 * hooks run inside the base constructor, before any subclass constructor body or field
 * initializer, so overrides can rely only on context and contentView.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class SearchResultBaseView<T, P> extends LinearLayout implements View.OnClickListener {
    public Context context;
    public View contentView;
    public int layoutId;

    public SearchResultBaseView(Context context) {
        super(context);
        initView(context);
        bindListeners();
    }

    public void setDispatcher(Dispatcher<T> dispatcher) {

    }

    abstract public int getLayoutId();

    public final void initView(Context context) {
        this.context = context;
        layoutId = getLayoutId();
        contentView = LayoutInflater.from(this.context).inflate(layoutId, this, true);
    }

    public void bindListeners() {
        setOnClickListener(this);
    }

    public interface Dispatcher<T> {

    }
}
