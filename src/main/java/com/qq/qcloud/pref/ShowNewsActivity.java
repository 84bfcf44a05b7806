/*
 * First-run guide made of image pages in a paging widget, with a dot bar that follows the current
 * page. onCreate turns off the lock, lets the window lay out without screen limits, and builds one
 * page per entry in guideImages. The last page carries a start button wired to
 * GuideStartClickListener. The static helpers take the activity as a parameter so the listener,
 * task and runnable classes can act on it. Back presses do nothing.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.widget.DotStyleNavBar;
import com.qq.qcloud.widget.OneByOneWidget;
import com.qq.qcloud.widget.PageChangeListener;

public class ShowNewsActivity extends BaseActivity implements PageChangeListener {
    OneByOneWidget pageWidget;

    private DotStyleNavBar navBar;

    AppContext appContext4;

    boolean guideShown = false;

    /**
     * The array length sets both the number of pages and the number of dots.
     */
    private int[] guideImages = new int[] { R.drawable.guide_0, R.drawable.guide_1 };

    static void runGuideFinishTask(final ShowNewsActivity activity) {
        TaskExecutor.getInstance().execute(new GuideFinishTask(activity));
    }

    static boolean markGuideShown(final ShowNewsActivity activity) {
        activity.guideShown = true;
        // Sets the flag and always returns true, whatever the previous state.
        return true;
    }

    static void leaveFullScreen(final ShowNewsActivity activity) {
        // The full-screen flag is cleared first. GuideCloseRunnable is then posted through the
        // page widget to run 100 ms later.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.pageWidget.postDelayed(new GuideCloseRunnable(activity), 100L);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        disableLock();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges and system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.guid_layout);

        pageWidget = (OneByOneWidget) findViewById(R.id.one_by_one_widget);
        navBar = (DotStyleNavBar) findViewById(R.id.dot_style_navbar);
        pageWidget.setPageChangeListener(this);
        // dotCount must be set before createDots is called.
        navBar.dotCount = guideImages.length; navBar.createDots();

        for (int i = 0; i < guideImages.length; i++) {
            RelativeLayout rl;
            // Only index 0 uses the plain page layout with image 0. Every higher index uses the
            // last-page layout with image 1. With the current two images, page 0 is the plain page
            // and page 1 is the page with the start button.
            if (i <= 0) { // 前面的都一样，最后一页不一样
                rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guid_page, null);
                ImageView iv = (ImageView) rl.findViewById(R.id.image);
                iv.setImageResource(guideImages[0]);
            } else {
                rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guid_last_page, null);
                ImageView iv = (ImageView) rl.findViewById(R.id.last_page_image);
                iv.setImageResource(guideImages[1]);

                rl.findViewById(R.id.guid_start_button).setOnClickListener(new GuideStartClickListener(this));
            }
            pageWidget.addView(rl);
        }

        appContext4 = AppContext.getInstance();
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public final void onPageSelected(final int index) {
        // Keeps the highlighted dot in step with the page the widget has moved to.
        navBar.setCurrent(index);
    }
}
