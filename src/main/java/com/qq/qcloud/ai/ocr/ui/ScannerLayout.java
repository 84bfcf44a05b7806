/*
 * Hosts the OCR scanner overlay: a scan container whose vertical region can be narrowed and
 * restored, and a grid that slides in repeated passes while scanning. startScan shows the grid and
 * starts the first pass. ScanAnimationListener and ScanRestartRunnable chain each next pass until
 * stopScan's request is seen at the end of a pass, and the handler is told of start and stop.
 * Hiding this layout cancels the scan without calling the handler.
 */
package com.qq.qcloud.ai.ocr.ui;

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
        void onScanStart();

        void onScanStop();
    }

    public View scanContainer;
    public View scanGrid;

    /**
     * Top margin the container had before the last setScanRegion; restoreScanContainer puts it
     * back.
     */
    public int savedTopMargin = 0;
    public boolean scanning;
    public boolean stopRequested;
    public ScannerHandler scannerHandler;

    public ScannerLayout(Context context) {
        this(context, null);
    }

    public ScannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.ocr_scanner_layout, this, true);

        scanContainer = parent.findViewById(R.id.scan_container);
        scanGrid = parent.findViewById(R.id.scan_grid);
        scanGrid.setVisibility(GONE);
    }

    public void setScannerHandler(ScannerHandler scannerHandler) {
        if (this.scannerHandler != scannerHandler) {
            this.scannerHandler = scannerHandler;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-visible state drops both flags and the grid animation, so no onScanStop is sent
        // for a scan ended this way.
        if (visibility != VISIBLE) {
            scanning = false;
            stopRequested = false;
            scanGrid.clearAnimation();
            scanGrid.setVisibility(GONE);
        }
    }

    public void restoreScanContainer() {
        ViewGroup.LayoutParams params = scanContainer.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.setMargins(mlp.leftMargin, savedTopMargin, mlp.rightMargin, mlp.bottomMargin);
            mlp.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
            scanContainer.setLayoutParams(mlp);
        }
    }

    /**
     * top becomes the container's top margin and bottom minus top its height; an empty or inverted
     * range is ignored. Example: top 200, bottom 800 gives a 600 px container starting 200 px
     * down.
     */
    public void setScanRegion(int top, int bottom) {
        if (top >= bottom) {
            return;
        }
        ViewGroup.LayoutParams params = scanContainer.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            savedTopMargin = mlp.topMargin;
            mlp.setMargins(mlp.leftMargin, top, mlp.rightMargin, mlp.bottomMargin);
            mlp.height = bottom - top;
            scanContainer.setLayoutParams(mlp);
        }
    }

    public void startScan() {
        // Only starts when the grid is hidden, so a running scan is not restarted; alpha 0 keeps
        // the grid unseen until the first pass begins.
        if (scanGrid.getVisibility() != GONE) {
            return;
        }
        scanning = true;
        scanGrid.setAlpha(0);
        scanGrid.setVisibility(VISIBLE);
        animateScanLine(-1);
    }

    public void stopScan() {
        if (scanGrid.getVisibility() != VISIBLE) {
            return;
        }
        // Only a flag is set; the scan ends when the current pass finishes.
        stopRequested = true;
    }

    // Moves the grid from yOffset to half of it (or to 0 once a stop is requested); the listener chains the next pass
    public final void animateScanLine(float yOffset) {
        if (scanGrid.getVisibility() != View.VISIBLE) {
            return;
        }
        // Offsets are fractions of the grid's own height: the first pass runs from -1 to -0.5, the
        // next from -0.5 to -0.25, each halving the distance.
        float endYOffset = stopRequested ? 0 : yOffset / 2;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, yOffset, Animation.RELATIVE_TO_SELF, endYOffset);
        animation.setDuration(1000);
        // fillAfter holds the grid at its end position between passes.
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new ScanAnimationListener(this, yOffset));
        scanGrid.startAnimation(animation);
    }
}
