/*
 * Reacts to each pass of the scanner grid's slide animation. At the start of the first pass after
 * startScan it makes the grid visible and reports the scan start. At the end of each pass it
 * either ends the scan, hiding the grid and reporting the stop, or posts the next, shorter pass.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.view.View;
import android.view.animation.Animation;

public class ScanAnimationListener implements Animation.AnimationListener {
    public final ScannerLayout scannerLayout;
    public final float offset;

    public ScanAnimationListener(ScannerLayout scannerLayout, float offset) {
        this.scannerLayout = scannerLayout;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // scanning is set only by startScan and cleared here, so onScanStart fires once per scan.
        if (scannerLayout.scanning) {
            scannerLayout.scanGrid.setAlpha(1);
            scannerLayout.scanning = false;
            scannerLayout.scannerHandler.onScanStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (scannerLayout.stopRequested) {
            scannerLayout.scanGrid.clearAnimation();
            scannerLayout.scanGrid.setVisibility(View.GONE);
            scannerLayout.stopRequested = false;
            scannerLayout.scannerHandler.onScanStop();
        } else {
            scannerLayout.post(new ScanRestartRunnable(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
