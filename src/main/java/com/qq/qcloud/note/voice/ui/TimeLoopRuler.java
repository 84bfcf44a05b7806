/*
 * Draws a live recording clock. It shows an elapsed-time text above a band that scrolls leftward
 * as time advances. The band holds a loudness waveform up to the centre line, second ticks with
 * labels on even seconds, and mark lines. Time is kept across start and stop pairs using
 * elapsedRealtime: startTime is nonzero only while running, and onDraw then reposts itself every
 * 66 ms. Loudness samples arrive through addSample under the samples list's own lock, and
 * trimSamples drops any sample older than the volatile visibleStart that onDraw publishes. Samples
 * must arrive in increasing time order, because both trimming and interpolation scan from the
 * front and stop early.
 */
package com.qq.qcloud.note.voice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.editor.DurationFormatter;

public final class TimeLoopRuler extends View {
    public final int textMargin;
    public final int rulerHeight;
    public final int markOffset;
    public final int indicatorHalfWidth;
    public final int shortTickHeight;
    public final int secondSpacing;
    public final int labelGap;
    public final int minorTickSpacing;
    public final int maxLineHeight;
    public final int minLineHeight;

    public final int highlightColor;
    public final int defaultColor;

    public final Paint timePaint;
    public final Paint tickLabelPaint;
    public final Paint centerPaint;
    public final Paint indicatorPaint;
    public final Paint backgroundPaint;

    public final Paint tickPaint;
    public final Paint markPaint;
    public final Paint minorTickPaint;

    /**
     * Clock times in milliseconds recorded by addMark. The clock never goes back, so the list is
     * in nondecreasing order, which onDraw's early check relies on.
     */
    public final List<Long> marks;
    /**
     * Pairs of sample time in milliseconds and shifted loudness, kept oldest first.
     */
    public final List<Pair<Long, Double>> samples;
    /**
     * Scratch rectangle reused in onDraw for text measurement and for the background and indicator
     * rectangles.
     */
    public final Rect bounds;
    public DurationFormatter timeFormatter;

    public long accumulatedTime = 0; // 已经累计运行的时间
    public long startTime = 0; // 当前开始的时间

    public TimeLoopRuler(Context context) {
        this(context, null);
    }

    public TimeLoopRuler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With no context, the application context is used to resolve sizes and colours.
        if (context == null) {
            context = VelneliaApplication.getInstance().getApplicationContext();
        }
        textMargin = UIHelper2.dpToPx(context, 11);
        rulerHeight = UIHelper2.dpToPx(context, 90);
        // The waveform's centre line is at the middle of the band.
        markOffset = rulerHeight >> 1;
        indicatorHalfWidth = UIHelper2.dpToPx(context, 2.5f);
        shortTickHeight = UIHelper2.dpToPx(context, 5);
        secondSpacing = UIHelper2.dpToPx(context, 50);
        labelGap = UIHelper2.dpToPx(context, 5);
        minorTickSpacing = UIHelper2.dpToPx(context, 3);
        maxLineHeight = UIHelper2.dpToPx(context, 60);
        minLineHeight = UIHelper2.dpToPx(context, 1);

        highlightColor = context.getResources().getColor(R.color.text_color_blue_new);
        defaultColor = context.getResources().getColor(R.color.text_color_default_grey_dark);
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setDither(true);
        timePaint.setColor(defaultColor);
        timePaint.setTextSize(UIHelper2.dpToPx(context, 18));

        tickLabelPaint = new Paint();
        tickLabelPaint.setAntiAlias(true);
        tickLabelPaint.setDither(true);
        tickLabelPaint.setColor(context.getResources().getColor(R.color.voice_note_recording_ruler_line));
        tickLabelPaint.setTextSize(UIHelper2.dpToPx(context, 11));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.voice_note_recording_bg));

        centerPaint = new Paint();
        centerPaint.setStrokeWidth(2);
        centerPaint.setColor(defaultColor);

        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(1);
        indicatorPaint.setColor(defaultColor);

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(2);
        tickPaint.setColor(context.getResources().getColor(R.color.voice_note_recording_ruler_line));

        markPaint = new Paint();
        markPaint.setStrokeWidth(2);
        markPaint.setColor(context.getResources().getColor(R.color.voice_note_recording_mark_line));

        minorTickPaint = new Paint();
        minorTickPaint.setStrokeWidth(2);
        minorTickPaint.setColor(defaultColor);

        marks = new ArrayList<>();
        samples = new ArrayList<>();
        bounds = new Rect();
    }

    public void addSample(long time, double db) {
        // The shift by 15 pairs with the division by 25 in getLineHeight. A raw 40 reaches full
        // height, and a raw 27.5 stores 12.5, which gives half of maxLineHeight.
        db = db - 15;

        synchronized (samples) {
            // Old samples are dropped before each append, so the list does not grow during a long
            // recording.
            trimSamples();
            samples.add(new Pair<>(time, db));
        }
    }

    /**
     * Returns half the bar height at a time, found by linear interpolation. The scan keeps the
     * last sample at or before the time as first, and the first later sample as second. With no
     * sample on either side, height falls to minLineHeight. Equal sample times leave percent at
     * -1, which also gives the minimum. For example samples (1000, 5) and (1080, 15) at time 1040
     * give 10, so percent is 0.4 and a 180px maxLineHeight yields 72.
     */
    public final int getLineHeight(long time) {
        Pair<Long, Double> first = null;
        Pair<Long, Double> second = null;
        synchronized (samples) {
            trimSamples();
            for (Pair<Long, Double> sample : samples) {
                if (sample.first > time) {
                    second = sample;
                    break;
                }
                first = sample;
            }
        }

        double percent = -1;
        if (first == null || second == null) {
            percent = 0;
        } else {
            double timeDiff = (double) (second.first - first.first);
            if (timeDiff > 0) {
                double valueChanged = (second.second - first.second);
                double valueOfChangePerTime = valueChanged / timeDiff;
                double valueDiff = (time - first.first) * valueOfChangePerTime;
                double value = first.second + valueDiff;
                percent = value / 25;
            }
        }

        int height;
        if (percent < 0) {
            height = minLineHeight;
        } else {
            height = (int) (maxLineHeight * percent);
            if (height < minLineHeight) {
                height = minLineHeight;
            } else if (height > maxLineHeight) {
                height = maxLineHeight;
            }
        }

        // The value is halved because onDraw extends it both above and below the centre line.
        return height >> 1;
    }

    public final long getCurrentTime() {
        // A startTime of 0 means stopped; while running, the time since start is added to what has
        // accumulated.
        if (startTime != 0) {
            return accumulatedTime + (SystemClock.elapsedRealtime() - startTime);
        }
        return accumulatedTime;
    }

    /**
     * Only the centre, indicator, time text and waveform paints switch colour between the running
     * and stopped states.
     */
    public final void setPaintColor(int color) {
        timePaint.setColor(color);
        centerPaint.setColor(color);
        indicatorPaint.setColor(color);
        minorTickPaint.setColor(color);
    }

    public final String formatTime(long time, boolean withMillis) {
        if (timeFormatter == null) {
            timeFormatter = new DurationFormatter();
        }
        return timeFormatter.formatWithOptionalMillis(time, withMillis);
    }

    public void addMark() {
        // The mark takes the clock's current value, so marks follow the running time and not wall
        // time.
        marks.add(getCurrentTime());
    }

    public List<Long> getMarks() {
        // A copy is returned so callers cannot change the list that onDraw reads.
        return new ArrayList<>(marks);
    }

    /**
     * Written by onDraw and read by trimSamples, which may run on the sampling thread.
     */
    public volatile long visibleStart = 0;

    public final void trimSamples() {
        long discardBefore = visibleStart;
        synchronized (samples) {
            // Samples are in time order, so the loop can stop at the first sample it keeps.
            for (Iterator<Pair<Long, Double>> i = samples.iterator(); i.hasNext(); ) {
                Pair<Long, Double> sample = i.next();
                if (sample.first < discardBefore) {
                    i.remove();
                } else {
                    break;
                }
            }
        }
    }

    public void start() {
        // Starting twice would reset startTime and lose the time already elapsed, so a running
        // ruler ignores the call.
        if (startTime != 0) {
            return;
        }

        startTime = SystemClock.elapsedRealtime();
        setPaintColor(highlightColor);
        // This first delayed redraw starts the loop that onDraw keeps going while running.
        postInvalidateDelayed(66);
    }

    public void stop() {
        if (startTime == 0) {
            return;
        }

        // The elapsed span is folded into accumulatedTime before startTime is cleared, so
        // getCurrentTime stays continuous.
        accumulatedTime += SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        setPaintColor(defaultColor);
        postInvalidateDelayed(66);
    }

    @Override
    public void onDraw(Canvas canvas) {
        long currentTime = getCurrentTime();

        float totalWidth = getWidth();
        float centerX = totalWidth / 2;

        // ======== start of draw time indicator text ========
        String timeText = formatTime(currentTime, true);
        timePaint.getTextBounds(timeText, 0, timeText.length(), bounds);
        // Using the text's height as the baseline puts the time text flush with the view's top.
        int textBaseLineY = bounds.height();
        float textStart = centerX - timePaint.measureText(timeText) / 2;
        canvas.drawText(timeText, textStart, textBaseLineY, timePaint);
        // ======== end of draw time indicator text ========

        // ======== start of draw background ========
        int offset = textBaseLineY + textMargin;
        // bgTop is the bottom edge of the band; the band spans rulerHeight above it.
        final int bgTop = offset + rulerHeight;
        bounds.left = 0;
        bounds.right = (int) totalWidth;
        bounds.top = bgTop - rulerHeight;
        bounds.bottom = bgTop;
        canvas.drawRect(bounds, backgroundPaint);
        // ======== end of draw background ========

        // ======== start of draw recording wave ========
        final int markY = bgTop - markOffset;
        // Milliseconds covered by the left half plus one extra tick, at 80 ms per
        // minorTickSpacing. For example centerX 540 and spacing 9 give (60 + 1) * 80 = 4880.
        final long displayMinorTickCount = (long) ((centerX / minorTickSpacing + 1) * 80);
        final long minorTickStart = currentTime - displayMinorTickCount;
        // Samples are kept for one more span before the left edge, so interpolation for the
        // leftmost ticks still has a sample on its left.
        visibleStart = minorTickStart - displayMinorTickCount; // value of visibleStart will be used by other threads
        // The first tick time is rounded up to a multiple of 80, and x is moved left by the
        // matching fraction. For example a start of 4890 gives a tick at 4960 drawn at -10/80 of
        // the spacing.
        final long minorTickTime = minorTickStart % 80 == 0 ? minorTickStart : (minorTickStart - minorTickStart % 80 + 80);
        float x = minorTickStart % 80 == 0 ? 0 - minorTickSpacing : 0.0f - (minorTickStart % 80) / 80f * minorTickSpacing;
        long time = minorTickTime;
        // The waveform covers only the past, so it stops at the centre line.
        while (x < centerX) {
            // Times before recording began are skipped, so the start of the band stays empty.
            if (time >= 0) {
                int height = getLineHeight(time);
                canvas.drawLine(x, markY - height, x, markY + height, minorTickPaint);
            }
            x += minorTickSpacing;
            time += 80;
        }
        // ======== end of draw recording wave ========

        // ======== start of draw tick ========
        final long displayTickCount = (long) ((centerX / secondSpacing + 1) * 1000);
        final long tickStart = currentTime - displayTickCount;
        final long tickTime = tickStart % 1000 == 0 ? tickStart : (tickStart - tickStart % 1000 + 1000);
        x = tickStart % 1000 == 0 ? 0 - secondSpacing : 0.0f - (tickStart % 1000) / 1000f * secondSpacing;
        time = tickTime;
        // Ticks continue past the right edge, so upcoming seconds are already visible on the right
        // half.
        float limitX = totalWidth + secondSpacing;
        while (x <= limitX) {
            if (time >= 0) {
                // Every second gets a tick, but a label is drawn only on even seconds.
                boolean longTick = time % 2000 == 0;
                // A tick exactly at centre would overlap the centre line, so it is skipped.
                if (x != centerX) {
                    canvas.drawLine(x, bgTop - shortTickHeight, x, bgTop, tickPaint);
                }

                if (longTick) {
                    String timeStr = formatTime(time, false);
                    tickLabelPaint.getTextBounds(timeStr, 0, timeStr.length(), bounds);
                    canvas.drawText(timeStr, x - bounds.width() / 2f, bgTop + labelGap + bounds.height(), tickLabelPaint);
                }
            }
            x += secondSpacing;
            time += 1000;
        }
        // ======== end of draw tick ========

        if (!marks.isEmpty() && marks.get(marks.size() - 1) >= tickTime) {
            for (Long mark : marks) {
                if (mark <= currentTime && mark >= tickTime) {
                    // The position comes from the distance back from the current time; for example
                    // current 10000, mark 8500 and spacing 150 give centerX - 225.
                    x = centerX - ((currentTime - mark) / 1000f) * secondSpacing;
                    if (x != centerX) {
                        canvas.drawLine(x, bgTop - rulerHeight, x, bgTop, markPaint);
                    }
                }
            }
        }

        // ======== start of draw content ========
        // draw center line
        canvas.drawLine(centerX, bgTop - rulerHeight, centerX, bgTop, centerPaint);

        // draw top center indicator
        bounds.left = (int) (centerX - indicatorHalfWidth);
        bounds.right = (int) (centerX + indicatorHalfWidth);
        // The top indicator sits just above the band, 2 * indicatorHalfWidth tall.
        bounds.top = bounds.bottom = bgTop - rulerHeight;
        bounds.top -= indicatorHalfWidth + indicatorHalfWidth;
        canvas.drawRect(bounds, indicatorPaint);

        // draw bottom center indicator
        bounds.left = (int) (centerX - indicatorHalfWidth);
        bounds.right = (int) (centerX + indicatorHalfWidth);
        bounds.top = bgTop;
        // The bottom indicator hangs below the band, with the same size as the top one.
        bounds.bottom = bgTop + indicatorHalfWidth + indicatorHalfWidth;
        canvas.drawRect(bounds, indicatorPaint);
        // ======== end of draw content ========

        if (startTime != 0) {
            // The redraw loop continues only while running; after stop, the single redraw that
            // stop posts is the last one.
            postInvalidateDelayed(66);
        }
    }
}
