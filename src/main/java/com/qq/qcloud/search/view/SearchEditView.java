/*
 * Horizontal search bar container that inflates its own child layout and hands itself to a
 * controller, which finds the children and owns their behavior. setController calls onAttached
 * before bind, so the controller has the root view before it starts listening to the children.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;

public class SearchEditView extends LinearLayout {

    public SearchEditController controller;

    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.search_edit_view, this, true);
    }


    public interface SearchEditController<T> {

        /**
         * notify when the view is attached
         */
        public void onAttached(View searchEditView);

        /**
         * binding with the view
         */
        public T bind(View fromSuper);
    }

    public void setController(SearchEditController controller) {
        this.controller = controller;
        // The controller must be non-null. It receives the root view here, before bind registers
        // listeners that may read it.
        controller.onAttached(this);
        controller.bind(this);
    }
}
