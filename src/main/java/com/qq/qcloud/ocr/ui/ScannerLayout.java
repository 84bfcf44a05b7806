/*
 * Shows a scanning grid that slides in repeated steps while a scan runs. startScan makes the grid
 * visible but transparent and starts the first step. The grid becomes opaque and onScanStarted
 * fires when that step actually begins. Each finished step posts the next one from half its start
 * offset, until stopScan sets a flag. The step that ends after that hides the grid and fires
 * onScanStopped. setScanRange and restoreTopMargin move and resize the scan area between a given
 * band and its full height.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.qq.qcloud.R;

public class ScannerLayout extends FrameLayout {

    public interface ScannerHandler {
        void onScanStarted();

        void onScanStopped();
    }

    private View scanContainer;
    private View scanGrid;

    /**
     * The start flag links startScan to the first animation start. The stop flag lets a step
     * finish before the grid is hidden.
     */
    private boolean startPending;
    private boolean stopPending;
    private ScannerHandler scannerHandler;
    /**
     * Holds the top margin in place when setScanRange was last called, for restoreTopMargin to put
     * back.
     */
    private int savedTopMargin = 0;

    public ScannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.ocr_scanner_layout, this, true);
        scanContainer = v.findViewById(R.id.scan_container);
        scanGrid = v.findViewById(R.id.scan_grid);
        scanGrid.setVisibility(GONE);
    }

    public ScannerLayout(Context context) {
        this(context, null);
    }

    public void setScannerHandler(ScannerHandler scannerHandler) {
        if (this.scannerHandler != scannerHandler) {
            this.scannerHandler = scannerHandler;
        }
    }

    /**
     * Returns the scan area to full parent height at the saved top margin.
     */
    public void restoreTopMargin() {
        ViewGroup.LayoutParams params = scanContainer.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams mParams = (MarginLayoutParams) params;
            mParams.setMargins(mParams.leftMargin, savedTopMargin, mParams.rightMargin,
                    mParams.bottomMargin);
            mParams.height = LayoutParams.MATCH_PARENT;
            scanContainer.setLayoutParams(mParams);
        }
    }

    /**
     * An empty or reversed range (top >= bottom) is ignored. Nothing changes unless the layout
     * params support margins.
     */
    public void setScanRange(int top, int bottom) {
        if (top < bottom) {
            ViewGroup.LayoutParams params = scanContainer.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams mParams = (MarginLayoutParams) params;
                savedTopMargin = mParams.topMargin;
                mParams.setMargins(mParams.leftMargin, top, mParams.rightMargin,
                        mParams.bottomMargin);
                mParams.height = bottom - top;
                scanContainer.setLayoutParams(mParams);
            }
        }
    }

    /**
     * Only starts when the grid is hidden, so repeated calls do not stack animations.
     * scannerHandler must be set by then.
     */
    public void startScan() {
        if (scanGrid.getVisibility() == GONE) {
            startPending = true;
            scanGrid.setAlpha(0.0f);
            scanGrid.setVisibility(VISIBLE);
            animateScan(-1);
        }
    }

    /**
     * Only sets a flag. The grid stays visible until the running step ends.
     */
    public void stopScan() {
        if (scanGrid.getVisibility() == VISIBLE) {
            stopPending = true;
        }
    }

    /**
     * Offsets are fractions of the grid's own height. Starting at -1, the steps go -1 to -0.5,
     * then -0.5 to -0.25, and so on, moving toward 0.
     */
    private void animateScan(final float startY) {
        float endY = 0;
        if (!stopPending) {
            // A stop flag set before a step is built makes that step run all the way to 0.
            endY = startY / 2;
        }
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, startY,
                Animation.RELATIVE_TO_SELF, endY);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The grid stays transparent until the animation is actually running.
                if (startPending) {
                    scanGrid.setAlpha(1.0f);
                    startPending = false;
                    scannerHandler.onScanStarted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation undoes the fill-after offset before the grid is hidden.
                if (stopPending) {
                    scanGrid.clearAnimation();
                    scanGrid.setVisibility(GONE);
                    stopPending = false;
                    scannerHandler.onScanStopped();
                } else {
                    // The next step is posted, not started inside this callback.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            animateScan(startY / 2);
                        }
                    });
                }
            }

        });
        scanGrid.startAnimation(anim);
    }
}
