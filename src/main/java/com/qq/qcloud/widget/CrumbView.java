/*
 * Shows a slash-separated path as a horizontally scrolling row of tappable crumbs. setBreadPath
 * splits the path into crumbNames, and refreshCrumbs rebuilds one inflated item per name inside
 * crumbContainer, giving each item the path up to and including itself. A tap passes that path and
 * the item view to breadClickListener. initView, run by both constructors, must create the
 * container before any refresh.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrumbView extends HorizontalScrollView {

    public LinearLayout crumbContainer;
    
    public List<String> crumbNames = new ArrayList<String>();
    
    public BreadClickListener breadClickListener;
    
    public interface BreadClickListener {
        
        public void onCrumbClick(String path, View view);
    }

    public CrumbView(Context context) {
        super(context);
        initView(context);
    }

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A HorizontalScrollView holds a single child, so every crumb goes into this one container
     * rather than into the scroll view itself.
     */
    public final void initView(Context context ) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_crumb, null, false);
        crumbContainer = (LinearLayout) view.findViewById(R.id.container);
        crumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        crumbContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbContainer);
    }
    
    public final void refreshCrumbs() {
        final int size = crumbNames.size();
        crumbContainer.removeAllViews();
        
        //全路径前缀
        final StringBuilder pathPrefix = new StringBuilder();
        pathPrefix.append("/");
        for(int i = 0; i < size; ++i) {
            
            View view = LayoutInflater.from(getContext()).inflate(R.layout.crumb_item_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.crumb_name);
            textView.setText(crumbNames.get(i));
            
            pathPrefix.append(crumbNames.get(i));
            pathPrefix.append("/");
            // The prefix keeps growing, so each crumb captures its own snapshot; for names a and b
            // the crumbs get /a/ and /a/b/.
            final String crumbPath = pathPrefix.toString();
            // The last crumb is drawn black with no compound drawables, which sets it apart from
            // the ones before it.
            if(i == size - 1) {
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setCompoundDrawables(null, null, null, null);
            }
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(breadClickListener != null) {
                        breadClickListener.onCrumbClick(crumbPath, view);
                    }
                }
            });
            crumbContainer.addView(view);
        }
        
        // Posted so the scroll runs after the new items are laid out, leaving the last crumb in
        // view.
        post(new Runnable() {
            public void run() {

                fullScroll(View.FOCUS_RIGHT);

            }
        });
    }
    
    public void setBreadPath(String path) {
        // For /a/b the split gives an empty first item then a and b, and the first item is always
        // dropped below, so the path is expected to start with a slash; for / alone split discards
        // the trailing empty items and returns none.
        String[] items = path.split("/");
        if(items.length <= 0) {
            return;
        }
        crumbNames = new ArrayList<String>(Arrays.asList(items));
        crumbNames.remove(0);
        // When no names remain, the previous crumbs stay on screen.
        if(crumbNames.size() > 0)  {
            refreshCrumbs();
        }
    }
    
    public void setOnBreadClickListener(BreadClickListener listener) {
        breadClickListener = listener;
    }
}
