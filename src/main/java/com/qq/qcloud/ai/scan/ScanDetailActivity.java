/*
 * Shows captured scan pages one per ViewPager page and lets the user crop, rotate, enhance, OCR or
 * delete the current page, or go on to save all pages as a document. The page list comes in
 * through the intent and is shared with ScanDetailPagerAdapter. Edit actions go to the pager's
 * primary ScanDetailFragment, and the activity toggles the matching bars: crop mode hides the
 * title and page counter, enhance mode swaps the enhance buttons. Every path out of the screen
 * goes through finishWithResult, which returns the possibly changed list to the caller. Saving
 * parks the list in the application's event tracker under key 18 and opens ScanDocSaveActivity
 * with that same key.
 */
package com.qq.qcloud.ai.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.scan.ui.ScanDetailPagerAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.report.StatReporter;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.ScrollableViewPager;
import com.qq.qcloud.widget.TitleBar;

import app.thread.ThreadUtil2;

import java.util.ArrayList;

import app.provider.UserActivityTracker;

import app.scandetail.ScanDetailFragment;

public class ScanDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request codes for the two child screens; onActivityResult tells their results apart by
     * these.
     */
    private static final int REQUEST_SCAN_OCR_RESULT = 1001;
    private static final int REQUEST_SCAN_DOC_SAVE_RESULT = 1002;

    public TitleBar titleBar;
    public View bottomActionLayout;
    public View bottomEditLayout;
    public View bottomCropBar;
    public View pageNumBar;

    public TextView pageNumText;
    public ScanDetailPagerAdapter pagerAdapter;
    public ScrollableViewPager viewPager;

    public ArrayList<ScanResult> scanResults;// 所有采集的图片
    public int currentPosition = 0;
    public StringBuilder pageNumBuilder;

    /**
     * True only between enterCropMode and exitCropMode; the title-bar back button reads it to
     * choose between leaving crop mode and leaving the screen.
     */
    public boolean editing = false; //是否处在编辑模式

    public static void start(Activity activity, ArrayList<ScanResult> data, int position, int requestCode) {
        Intent intent = new Intent(activity, ScanDetailActivity.class);
        // The list and start index use the same extra keys that parseIntent reads back.
        activity.startActivityForResult(intent.putParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA", data)
                .putExtra("com.qq.qcloud.EXTRA_POSITION", position), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SCAN_DOC_SAVE_RESULT:
                // A finished save means the document is stored, so this screen also closes and
                // reports modified as true.
                if (resultCode == RESULT_OK)
                    finishWithResult(true);
                break;
            case REQUEST_SCAN_OCR_RESULT:
                if (resultCode == RESULT_OK)
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBubble(R.string.save_success);
                        }
                    }, 500L);
                break;
        }
    }

    /**
     * 点击
     *
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.title_btn_back:// 左上角返回
                finishWithResult(false);
                break;
            case R.id.crop:
                StatReporter.report(45023);
                // An empty enhanced path means the current page is not yet enhanced, so crop,
                // enhance and OCR are all refused with the "enhance running" bubble until it
                // exists.
                if (TextUtils.isEmpty(scanResults.get(viewPager.getCurrentItem()).getEnhancedLocalPath())) {
                    showBubble(R.string.scan_enhance_running);
                    break;
                }
                // The activity's bars are switched before the fragment enters its own crop mode.
                enterCropMode();
                ScanDetailFragment mode = getPresenter();
                if (null != mode) {
                    mode.enterCropMode();
                }
                break;
            case R.id.smart_crop:
                StatReporter.report(45024);
                ScanDetailFragment crop = getPresenter();
                if (null != crop) {
                    crop.detectEdges();
                }
                break;
            case R.id.rotation:
                StatReporter.report(45026);
                ScanDetailFragment rotation = getPresenter();
                if (null != rotation) {
                    rotation.rotateLeft();
                }
                break;
            case R.id.cancel:// 编辑模式左下是取消按钮
                StatReporter.report(45027);
                cancelEdit();
                break;
            case R.id.finish:
                StatReporter.report(45028);
                ScanDetailFragment fragment = getPresenter();
                if (null != fragment) {
                    fragment.confirmMode();
                }
                break;
            case R.id.enhance:
                StatReporter.report(45029);
                if (TextUtils.isEmpty(scanResults.get(viewPager.getCurrentItem()).getEnhancedLocalPath())) {
                    showBubble(R.string.scan_enhance_running);
                    break;
                }
                pageNumBar.setVisibility(View.GONE);
                // Paging is locked while enhancing so the enhance mode stays on the page it was
                // entered for; exitEnhanceMode unlocks it.
                viewPager.setScrollEnabled(false);
                findViewById(R.id.enhance_selected).setVisibility(View.VISIBLE);
                findViewById(R.id.enhance).setVisibility(View.GONE);
                ScanDetailFragment enhance = getPresenter();
                if (null != enhance) {
                    enhance.enterEnhanceMode();
                }
                break;
            case R.id.enhance_selected:
                exitEnhanceMode();
                break;
            case R.id.ocr:
                StatReporter.report(45035);
                if (TextUtils.isEmpty(scanResults.get(viewPager.getCurrentItem()).getEnhancedLocalPath())) {
                    showBubble(R.string.scan_enhance_running);
                    break;
                }
                ScanOcrActivity.start(this, scanResults.get(viewPager.getCurrentItem()), REQUEST_SCAN_OCR_RESULT);
                break;
            case R.id.delete:
                StatReporter.report(45038);
                // Removal goes through the adapter, which was built on scanResults, so the pages
                // and the list are kept in step.
                if (CollectionUtils.isNotEmpty(scanResults)) {
                    int current = viewPager.getCurrentItem();
                    pagerAdapter.removeItem(current);
                    // Setting the current item to itself makes the pager refresh its pages after
                    // the removal.
                    viewPager.setCurrentItem(viewPager.getCurrentItem());// 更新
                    resetAfterDelete();
                }

                // Once the last page is deleted the screen closes and returns the empty list, with
                // modified set to false.
                if (scanResults.size() == 0) {
                    finishWithResult(false);// 删除完所有照片退出编辑页面
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_scan_detail);
        if (parseIntent()) {
            initViews();
        } else {
            // When the list extra is missing, initViews never runs and every view field stays
            // null.
            showBubbleFail(R.string.file_not_exist);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is null when onCreate finished early after a failed parseIntent, so the check
        // is needed here.
        if (null != viewPager)
            viewPager.removeOnPageChangeListener(this);
        ActivityCleaner.release(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is caught on key up so the current list is returned as an OK result; super
            // still runs afterwards.
            finishWithResult(false);// 拦截返回键
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the "current/total" counter in step as the user swipes.
        updatePageNumber();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * 进入裁剪状态
     */
    public final void enterCropMode() {
        editing = true;
        // Called first because exitEnhanceMode shows the page bar and turns paging on; the lines
        // after it hide the bar and turn paging off again for crop mode.
        exitEnhanceMode();
        pageNumBar.setVisibility(View.GONE);
        bottomEditLayout.setVisibility(View.GONE);
        bottomCropBar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.INVISIBLE);
        viewPager.setScrollEnabled(false);
    }

    /**
     * 退出裁剪
     */
    public void exitCropMode() {
        // Undoes enterCropMode's changes to the bars and paging and clears editing; the fragment's
        // own state is left as it is, and cancelEdit resets it.
        editing = false;
        pageNumBar.setVisibility(View.VISIBLE);
        viewPager.setScrollEnabled(true);
        bottomCropBar.setVisibility(View.GONE);
        bottomEditLayout.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void initTitleBar5() {
        titleBar.setTitleBgColor(getResources().getColor(R.color.scan_detail_tools_bg));
        titleBar.setTitleTextColor(getResources().getColor(R.color.white));
        titleBar.setTitleTextSize(19);
        titleBar.setTitleText(getString(R.string.scan_preview));

        titleBar.setLeftBtnTextAndBg(getString(R.string.scan_return_to_continue), R.drawable.transparent);
        titleBar.setLeftBtnClickListener(this);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.white));

        titleBar.setRightBtnTextColor(getResources().getColor(R.color.black));
        titleBar.setRightBtnTextSize(14);
        titleBar.setRightBtnTextBg(R.drawable.ic_ocr_save);
        // The right button shows the page count at the time the title bar is built; deleting pages
        // later does not change this text here.
        titleBar.setRightBtnText(getString(R.string.ocr_save_size, scanResults.size()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(45050);
                // Key 18 here must match the token passed to ScanDocSaveActivity.start on the next
                // line, since that screen reads the list back by this key.
                VelneliaApplication.getInstance().getEventTracker().put(18, scanResults);
                ScanDocSaveActivity.start(ScanDetailActivity.this, 18, REQUEST_SCAN_DOC_SAVE_RESULT);
            }
        });
    }

    public final ScanDetailFragment getPresenter() {
        // Returns the fragment the adapter reports as its primary page. Every caller checks for
        // null before using it.
        return pagerAdapter.getPrimaryItem();
    }

    public final void initViews() {
        viewPager = (ScrollableViewPager) findViewById(R.id.scan_results);
        pagerAdapter = new ScanDetailPagerAdapter(getSupportFragmentManager(), scanResults);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive, so neighbouring fragments are
        // already created when swiped to.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar5();
        // Installed after initTitleBar5, which also set a left-button listener. This listener
        // leaves crop mode when editing and otherwise closes the screen with modified false.
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    exitCropMode();
                } else {
                    finishWithResult(false);
                }
            }
        });

        bottomActionLayout = findViewById(R.id.bottom_action_layout);
        bottomEditLayout = findViewById(R.id.bottom_edit_layout);
        bottomCropBar = findViewById(R.id.bottom_crop_bar);
        pageNumBar = findViewById(R.id.page_num_bar);
        pageNumText = (TextView) findViewById(R.id.page_num);
        // Must run after pageNumText is looked up above, because it writes the counter into that
        // view.
        updatePageNumber();

        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.enhance).setOnClickListener(this);
        findViewById(R.id.enhance_selected).setOnClickListener(this);
        findViewById(R.id.ocr).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.smart_crop).setOnClickListener(this);
        findViewById(R.id.rotation).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    public final void cancelEdit() {
        // Cancel leaves crop mode and also calls the fragment's resetMode; finish instead calls
        // confirmMode and leaves exiting to the fragment.
        exitCropMode();
        ScanDetailFragment fragment = getPresenter();
        if (null != fragment) {
            fragment.resetMode();
        }
    }

    public void replaceResult(ScanResult result) {
        // Puts the given object in the slot of the element equal to it, keeping the page order.
        // For example, with [a, b, c] and a result equal to b, the list becomes [a, result, c].
        int started = scanResults.indexOf(result);
        scanResults.remove(result);
        scanResults.add(started, result);
        exitCropMode();
    }

    public final boolean parseIntent() {
        scanResults = getIntent().getParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
        // Defaults to the first page when no position was passed.
        currentPosition = getIntent().getIntExtra("com.qq.qcloud.EXTRA_POSITION", 0);
        // The builder is created here because updatePageNumber reuses it, so parseIntent must run
        // before initViews.
        this.pageNumBuilder = new StringBuilder();
        return scanResults != null;
    }

    /**
     * 处理数据，finish自己
     *
     */
    public final void finishWithResult(boolean modified) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA", scanResults);
        // The result is always RESULT_OK; this flag, not the result code, tells the caller whether
        // a document was saved.
        intent.putExtra("intent_key_ocr_saved", modified);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void toggleChrome() {
        // The title bar's visibility stands for both bars, so title and bottom action bars are
        // always shown or hidden together; the stat is reported only when hiding.
        boolean isChromeShown = titleBar.getVisibility() == View.VISIBLE;
        if (isChromeShown) {
            titleBar.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.GONE);
            viewPager.requestLayout();
            StatReporter.report(4540);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.VISIBLE);
            viewPager.requestLayout();
        }
    }

    public final void exitEnhanceMode() {
        pageNumBar.setVisibility(View.VISIBLE);
        viewPager.setScrollEnabled(true);
        // Also used to reset state, as from enterCropMode and after a delete, so it is safe to
        // call when enhance mode is not active.
        findViewById(R.id.enhance_selected).setVisibility(View.GONE);
        findViewById(R.id.enhance).setVisibility(View.VISIBLE);
        ScanDetailFragment mode = getPresenter();
        if (null != mode) {
            mode.cancelMode();
        }
    }

    public final void resetAfterDelete() {
        updatePageNumber();
        exitEnhanceMode();
    }

    public final void updatePageNumber() {
        // The counter is one-based. For example, current item 0 of 3 pages gives "1/3", and after
        // deleting down to 2 pages at item 1 it shows "2/2".
        int current = viewPager.getCurrentItem() + 1;
        pageNumBuilder.setLength(0);
        pageNumBuilder.append(current).append("/").append(scanResults.size());
        pageNumText.setText(pageNumBuilder.toString());
    }
}
