/*
 * Shows a bottom sheet with a grid of PDF page thumbnails, so the user can pick a page to jump to.
 * onCreate sizes the window and builds the views hidden, then opens the file and a PdfRenderer in
 * the background. The adapter is handed back to the main thread, which reveals the grid, scrolls
 * to the current page and computes the thumbnail sizes. onStart slides the sheet in, and a tap or
 * the close button slides it out. Tapping a page reports it to the listener before closing. The
 * mDuringAnim flag blocks a second close and key-ups while an animation runs. dismiss closes the
 * renderer and its file descriptor.
 */
package com.qq.qcloud.preview.pdf;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import vb.TaskRunner;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFPageDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "PDFPageDialog";
    private GridView mMenuView;
    private View mRootView;
    private View mDialogBg;
    private View mBtnClose;
    private TextView mPageNumText;
    private int mColumNum = 2;
    /**
     * True only while a slide animation runs. It is set and cleared by the animation listeners
     * below.
     */
    private boolean mDuringAnim;
    private TextView mPageLoadInfo;
    private String mPath;
    /**
     * Opened on the background thread in onCreate and closed in dismiss, after the renderer that
     * reads from it.
     */
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mRenderer;
    private PDFPageAdapter mPageAdapter;
    /**
     * Zero-based page to scroll to when the grid first appears. It is clamped to the valid range
     * in updateView.
     */
    private int mCurrentPageIndex;
    private int mPageNum;
    private PdfPagerItemClickListener mPdfPagerItemClickListener;

    public PDFPageDialog(Context context, String path, int currentPage, int pageNum) {
        this(context, 1);
        // Must run before setContentView in initView, because window features cannot be requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDuringAnim = false;
        mPath = path;
        mCurrentPageIndex = currentPage;
        mPageNum = pageNum;
    }

    public PDFPageDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Runs from onStart. It slides the sheet up while fading in the background. If the views were
     * never found, it closes the dialog instead.
     */
    private void animIn() {
        if (mMenuView != null && mDialogBg != null) {
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_slide_bottom_in);
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_close_enter);
            slideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mDuringAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDuringAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRootView.startAnimation(slideIn);
            mDialogBg.startAnimation(fadeIn);
        } else {
            // Only the slide animation's listener drives mDuringAnim. The fade runs alongside
            // without affecting it.
            dismiss();
        }
    }

    private void animOut() {
        if (mMenuView != null && mDialogBg != null) {
            Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_slide_bottom_out);
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_close_exit);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mDuringAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // dismiss waits until the slide-out ends, so the sheet is seen leaving before
                    // the window goes away.
                    mDuringAnim = false;
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRootView.startAnimation(slideOut);
            mDialogBg.startAnimation(fadeOut);
        } else {
            dismiss();
        }
    }

    /**
     * Picks three columns in landscape and two in portrait. It derives each cell's size from the
     * screen, keeping the cell's height-to-width ratio equal to the larger-over-smaller screen
     * ratio, so ratio is always at least 1 and thumbnails are taller than wide in either
     * orientation.
     */
    private void updateAdapterConfig() {
        int ori = getContext().getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mColumNum = 3;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mColumNum = 2;
        }
        float screenWidth;
        float screenHeight;
        screenWidth = UIHelper2.getScreenWidth(getContext());
        // The usable height excludes the status bar and the title bar. For example, 1920 - 72 -
        // 144 = 1704 on a 1080-wide screen gives ratio 1704 / 1080 ≈ 1.578.
        screenHeight = UIHelper2.getScreenHeight(getContext()) - UIHelper2.getStatusBarHeight(getContext()) - (int) getContext().getResources().getDimension(R.dimen.title_bar_height);
        float ratio = 0f;
        if (screenWidth > screenHeight) {
            ratio = screenWidth / screenHeight;
        } else {
            ratio = screenHeight / screenWidth;
        }
        //计算缩略图的宽度
        float totalGridWidth = screenWidth - mRootView.getPaddingLeft() - mRootView.getPaddingRight();
        int totalSpacing = mMenuView.getHorizontalSpacing();
        // Worked example: with 32 padding on each side, the grid width is 1080 - 64 = 1016. With a
        // spacing of 16 and two columns, the cell width is (1016 - 16) / 2 = 500 and the cell
        // height is (int)(500 * 1.578) = 788.
        int itemWidth = (int) ((totalGridWidth - totalSpacing * (mColumNum - 1)) / mColumNum);
        int itemHeight = (int) (itemWidth * ratio);
        //显示图片的大小为缩略图宽高的1/2
        int bitmapWidth = (int) (screenWidth / mColumNum);
        // Following the same example, one column of the raw screen is 1080 / 2 = 540 wide by 852
        // high. It is halved to a 270x426 render bitmap, so the bitmap is smaller than the
        // 500-wide cell showing it.
        int bitmapItemHeight = (int) (bitmapWidth * ratio);
        mMenuView.setNumColumns(mColumNum);
        mPageAdapter.setPageItemSize(itemWidth, itemHeight, bitmapWidth / 2, bitmapItemHeight / 2);
    }

    /**
     * Needs mPageAdapter to be set first, since the success branch reads its page count and passes
     * it to the grid. On failure the grid stays hidden and the status text shows an error.
     */
    private void updateView(boolean isLoadAdapterSuccess) {
        if (isLoadAdapterSuccess) {
            mMenuView.setVisibility(View.VISIBLE);
            mPageNumText.setVisibility(View.VISIBLE);
            mPageLoadInfo.setVisibility(View.GONE);
            mMenuView.setAdapter(mPageAdapter);
            if (mCurrentPageIndex < 0) {
                mCurrentPageIndex = 0;
            } else if (mCurrentPageIndex > mPageAdapter.getCount() - 1) {
                mCurrentPageIndex = mPageAdapter.getCount() - 1;
            }
            mMenuView.setSelection(mCurrentPageIndex);
            // Runs after setAdapter because setPageItemSize calls notifyDataSetChanged on the
            // adapter now attached to the grid.
            updateAdapterConfig();
        } else {
            mPageLoadInfo.setVisibility(View.VISIBLE);
            mPageLoadInfo.setText(R.string.open_dir_failed);
        }
    }

    @Override
    public void dismiss() {
        // Clears the listener so no further page picks are reported after closing.
        super.dismiss();
        LogUtils.logDebug(TAG, "pdf menu page dismiss");
        mPdfPagerItemClickListener = null;
        if (mMenuView != null) {
            mMenuView.setVisibility(View.INVISIBLE);
        }
        if (mRenderer != null) {
            try {
                // The renderer is closed before the descriptor it reads from. An
                // IllegalStateException from the renderer, such as on a second close, is caught,
                // so repeated dismiss calls do not crash.
                mRenderer.close();
                mFileDescriptor.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭带动画
     */
    public void dismissWithAnim() {
        // Ignores repeated close requests while a slide is running, so a double tap does not start
        // a second slide-out.
        if (mDuringAnim) {
            return;
        }
        animOut();
    }

    public void initView() {
        setContentView(R.layout.dialog_pdf_page_menu_layout);
        mRootView = findViewById(R.id.rootView);
        mMenuView = (GridView) findViewById(R.id.pdf_menu_container);
        mDialogBg = findViewById(R.id.dialog_operation_bg);
        mBtnClose = findViewById(R.id.btn_close);
        mPageLoadInfo = (TextView) findViewById(R.id.pdf_page_load_info);
        mPageNumText = (TextView) findViewById(R.id.pdf_page_text);
        mMenuView.setVisibility(View.VISIBLE);
        mMenuView.setOnItemClickListener(this);
        //设置页数
        mPageNumText.setText(VelneliaApplication.getInstance().getString(R.string.total_page_num_info, mPageNum));
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
            }
        });
        // The grid and page count stay hidden until the background load finishes, and only the
        // loading text shows. The VISIBLE call above is overridden here.
        mMenuView.setVisibility(View.INVISIBLE);
        mPageNumText.setVisibility(View.INVISIBLE);
        mPageLoadInfo.setText(R.string.loading_data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized before the content view is set, so the layout measures against the
        // full-screen window.
        windowDeploy();
        initView();
        // The Handler is created on the thread running onCreate, which is where onPostExecute is
        // delivered. This keeps the view changes on the UI thread.
        AsyncJob.execute(new AsyncJob<PDFPageAdapter>(new Handler()) {
            @Override
            public PDFPageAdapter doInBackground(TaskRunner.TaskContext jc) {
                File file = new File(mPath);
                PDFPageAdapter adapter = null;
                if (!file.exists()) {
                    LogUtils.logError(TAG, "file is not exists");
                    return null;
                }
                try {
                    mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    mRenderer = new PdfRenderer(mFileDescriptor);
                    adapter = new PDFPageAdapter(PDFPageDialog.this.getContext());
                    // A missing file or an IOException yields null, which onPostExecute turns into
                    // the error view.
                    adapter.setData(mRenderer);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logError(TAG, "pdf render ioException");
                }
                return adapter;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext jc, PDFPageAdapter adapter) {
                //设置mPageAdapter，必须在updateView之前
                mPageAdapter = adapter;
                if (mPageAdapter != null) {
                    updateView(true);
                } else {
                    updateView(false);
                    LogUtils.logError(TAG, "pdf adapter is Null");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPdfPagerItemClickListener != null) {
            // The listener is called before dismissWithAnim. This matters because dismiss later
            // sets the listener to null.
            mPdfPagerItemClickListener.onPdfPagerItemClick(position);
        }
        dismissWithAnim();
    }

    /**
     * 动画进行中时拦截按键事件
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mDuringAnim) {
            // Returning true consumes the key, so Back cannot close the dialog mid-animation and
            // skip the slide-out.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the dialog is shown, onStart runs and plays the slide-in.
        animIn();
    }

    public void setPdfPagerItemClickListener(PdfPagerItemClickListener pdfPagerItemClickListener) {
        this.mPdfPagerItemClickListener = pdfPagerItemClickListener;
    }

    public static interface PdfPagerItemClickListener {
        public abstract void onPdfPagerItemClick(int position);
    }

    /**
     * Makes the window as large as the screen, pinned to the bottom, with a transparent
     * background, so the layout's own background view provides the dimmed backdrop that fades in
     * and out.
     */
    public void windowDeploy() {
        Window wh = getWindow();
        wh.setBackgroundDrawableResource(R.color.transparent);
        // 设置弹出的Dialog显示在屏幕的最底部，并去掉自带的黑色背景
        WindowManager.LayoutParams wl = wh.getAttributes();
        // 获得想要的显示区域
        wl.width = UIHelper2.getScreenWidth(getContext());
        wl.height = UIHelper2.getScreenHeight(getContext());
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }
}
