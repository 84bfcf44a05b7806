/*
 * Binds a SeekBar and two TextViews to playback progress in two units, 0 and 1. setTotalDuration
 * records a total per unit, sets the bar's max and makes that unit currentUnit. updateProgress and
 * updateSecondaryProgress convert incoming positions into bar progress through toUnitValue and
 * convertValue. Cross-unit conversion scales by the ratio of totalUnit1 to totalUnit0, so both
 * totals must be set first. The constructor's change listener tracks a drag in tracking,
 * seekSequence and touchProgress, swaps thumbs during the drag, and reports to SeekListener. While
 * tracking is true, canSeek is false and external progress and total updates are dropped.
 */
package media.seekbar;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;

/**
 * 播放控制器
 */

@SuppressWarnings("WeakerAccess")
public class MediaSeekBarController {

    private static final String TAG = "MediaSeekBar";

    /**
     * 占位符，默认「--:--」
     */
    public String placeholderTime = "--:--";

    /**
     * Null is ignored. The new text only appears on the next formatTime call with a negative
     * value.
     */
    public void setPlaceholderTime(String placeholderTime) {
        if (placeholderTime != null){
            this.placeholderTime = placeholderTime;
        }
    }

    /**
     * Restored when a drag that swapped thumbs ends. While it is null, setThumb leaves the current
     * thumb in place.
     */
    public Drawable normalThumb = null;
    /**
     * Applied on the second and every later progress change within one drag.
     */
    public Drawable trackingThumb = null;


    /**
     * 进度条
     */
    public SeekBar seekBar;

    /**
     * 当前播放时间位置
     */
    public TextView positionView;

    public TextView durationView;

    /**
     * While this is null, every callback is skipped. The constructor's resetDisplay therefore
     * never reaches a listener.
     */
    public SeekListener listener;

    // 单位：0 为百分比，1 为毫秒
    public int currentUnit = 1;
    /**
     * Unit in which onPosition and onSeek report values. setTargetUnit only accepts 0 or 1.
     */
    public int targetUnit = 1;

    /**
     * 时间单位为毫秒时的总时长
     */
    public long totalUnit1 = -1;

    /**
     * 时间单位为百分比时的总时长
     */
    public long totalUnit0 = -1;

    /**
     * seek 的控制帧，用于自定义 progress 的变化 thumb 的样式
     */
    public short seekSequence = -1;

    /**
     * 上次拖动的进度
     */
    public int touchProgress;

    /**
     * 用户是否在拖动进度
     */
    public boolean tracking = false;


    /**
     * startView becomes positionView. A null seekBar registers no listener and keeps canSeek
     * false, so bar updates are ignored while text updates still work.
     */
    public MediaSeekBarController(SeekBar seekBar, TextView startView, TextView durationView) {
        this.seekBar = seekBar;
        this.positionView = startView;
        this.durationView = durationView;
        if (this.seekBar != null) {
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && DeviceUtils2.isDebugMode()) {
                            LogUtils.logVerbose(TAG, "progress:" + progress + " ,total: " + seekBar.getMax());
                    }
                    // seekSequence is -1 outside a drag and 0 right after onStartTrackingTouch. So
                    // the tracking thumb appears only from the second change in one drag, and a
                    // drag that moves the bar once keeps the normal thumb.
                    if (seekSequence > -1) {
                        seekSequence++;
                        if (seekSequence > 1){
                            MediaSeekBarController.this.setThumb(trackingThumb);
                        }
                    }
                    if (fromUser) {
                        // Converts bar progress from currentUnit to unit 1 for the text. With
                        // currentUnit 0 and either total unset, the result is -1 and the text
                        // shows placeholderTime.
                        MediaSeekBarController.this.updatePositionText(
                                MediaSeekBarController.this.convertValue(progress, currentUnit, 1)
                        );
                    }
                    if (listener != null) {
                        // Progress is passed unconverted together with currentUnit, unlike
                        // onPosition and onSeek, which use targetUnit.
                        listener.onProgressChanged2(progress, currentUnit, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    LogUtils.logVerbose(TAG, "onStartTrackingTouch");
                    // Makes canSeek false, so updateProgress, updateSecondaryProgress and
                    // setTotalDuration drop their input until the drag ends; nothing queues it for
                    // later.
                    tracking = true;
                    seekSequence = 0;
                    // Bar progress in currentUnit at the drag start, later reported as onSeek's
                    // first value.
                    touchProgress = seekBar.getProgress();
                    MediaSeekBarController.this.dispatchPosition(touchProgress);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtils.logVerbose(TAG, "onStopTrackingTouch");
                    tracking = false;
                    // Restores the thumb only when onProgressChanged applied the tracking thumb,
                    // using the same greater-than-1 test.
                    if (seekSequence > 1){
                        MediaSeekBarController.this.setThumb(normalThumb);
                    }
                    seekSequence = -1;
                    int progress = seekBar.getProgress();
                    MediaSeekBarController.this.dispatchSeek(progress);
                }
            });
        }
        this.resetDisplay();
    }

    public final void dispatchPosition(long position) {
        if (listener != null) {
            // toCurrentUnit turns the bar value from currentUnit into targetUnit, or into -1 when
            // that fails.
            listener.onPosition(toCurrentUnit(position, targetUnit), targetUnit);
        }
    }

    public final void dispatchSeek(int progress) {
        if (listener != null) {
            if (DeviceUtils2.isDebugMode()){
                LogUtils.logVerbose(TAG, " control progress:" + progress);
            }
            listener.onSeek(toCurrentUnit(touchProgress,targetUnit), toCurrentUnit(progress, targetUnit),targetUnit);
        }
    }

    public final boolean isValidProgress(int progress) {
        // -1 is the failure result of the conversion methods, so it never reaches the bar.
        return progress != -1 && canSeek();
    }


    public final boolean canSeek() {
        return !tracking && seekBar != null;
    }

    public final void setThumb(Drawable thumb) {
        if (thumb != null && seekBar != null) {
            seekBar.setThumb(thumb);
            seekBar.setThumbOffset(0);
        }
    }

    public final boolean isValidUnit(int unit) {
        return unit == 0 || unit == 1;
    }

    /**
     * Unit 0 values must fit in an int; unit 1 values only need to be non-negative. Any other unit
     * is rejected.
     */
    public final boolean isValidValue(long value, int unit) {
        if (unit == 0) {
            return value >= 0 && value <= Integer.MAX_VALUE;
        } else if (unit == 1) {
            return value >= 0;
        }
        return false;
    }

    public final int toProgress(long value) {
        // With total equal to value, the -1 branch cannot trigger, and values above
        // Integer.MAX_VALUE clamp to it. Example: 3000000000 gives
        // 3000000000/3000000000*Integer.MAX_VALUE, which is Integer.MAX_VALUE. Negative values
        // pass through unchanged.
        return scaleProgress(value, value);
    }


    public final int scaleProgress(long value, long total) {
        if (total < value) {
            return -1;
        }
        if (value > Integer.MAX_VALUE) {
            value = value / total * Integer.MAX_VALUE;
        }
        return (int) value;
    }

    /**
     * Converts a value from currentUnit into unit after checking the value against unit. Same-unit
     * values come back unchanged, and any invalid input gives -1.
     */
    public final long toCurrentUnit(long value, int unit) {
        if (isValidUnit(unit) && isValidValue(value, unit)) {
            if (unit == currentUnit) {
                return value;
            }
            return convertValue(value, currentUnit, unit);
        }
        return -1;
    }

    /**
     * 设置总时长
     *
     * @param duration 总时长
     * @param unit     时长单位
     */
    public void setTotalDuration(long duration, int unit) {
        if (isValidUnit(unit) && isValidValue(duration, unit) && canSeek()) {
            applyTotal(duration, unit);
        }
    }

    /**
     * Callers must ensure seekBar is non-null, as setTotalDuration does through canSeek. The unit
     * of the last applied total becomes currentUnit, so the bar's max and progress are in that
     * unit. Only unit 1 updates the duration text.
     */
    public final void applyTotal(long duration, int unit) {
        switch (unit) {
            case 0:
                totalUnit0 = duration;
                break;
            case 1:
                totalUnit1 = duration;
                updateDurationText(duration);
                break;
        }
        seekBar.setMax(toProgress(duration));
        currentUnit = unit;
    }

    /**
     * The value is checked against targetUnit and converted from targetUnit into srcUnit.
     * updateProgress passes the bar unit as srcUnit and the caller's unit as targetUnit.
     */
    public final int toUnitValue(long value, int srcUnit, int targetUnit) {
        if (seekBar == null || !isValidUnit(targetUnit) || !isValidValue(value, targetUnit)) {
            return -1;
        }
        if (srcUnit == targetUnit) {
            return toProgress(value);
        }
        return convertValue(value, targetUnit, srcUnit);
    }


    public final int convertValue(long value, int srcUnit, int targetUnit) {
        if (srcUnit == targetUnit) {
            return toProgress(value);
        } else if (totalUnit1 == -1 || totalUnit0 == -1 || totalUnit1 * totalUnit0 == 0) {
            return -1;
        }
        //把毫秒转化为百分比单位
        if (targetUnit == 0 && srcUnit == 1) {
            // Example: with totalUnit1 200000 and totalUnit0 100, 50000 becomes
            // round(50000/200000*100) = 25. A result past the target total gives -1 through
            // scaleProgress.
            value = Math.round(value * 1d / totalUnit1 * totalUnit0);
            return scaleProgress(value, totalUnit0);
        }
        if (targetUnit == 1 && srcUnit == 0) {
            // The same totals in reverse: 25 becomes round(25/100*200000) = 50000.
            value =  Math.round(value * 1d / totalUnit0 * totalUnit1);
            return scaleProgress(value, totalUnit1);
        }
        return -1;
    }


    /**
     * The seek bar's position in the given unit, or -1 when it cannot be converted.
     */
    public long getProgress(int unit) {
        if (seekBar == null || !isValidUnit(unit)) {
            return -1;
        }
        return convertValue(seekBar.getProgress(), currentUnit, unit);
    }

    public void updateProgress(long position, int surceUnit) {
        int progress;
        if (isValidUnit(surceUnit)) {
            // A position in surceUnit is converted into currentUnit; an invalid surceUnit is
            // treated as currentUnit.
            progress = toUnitValue(position, currentUnit, surceUnit);
        } else {
            progress = toUnitValue(position, currentUnit, currentUnit);
        }
        if (isValidProgress(progress)) {

            seekBar.setProgress(progress);
            // Text is shown only once a unit 1 total exists; it converts the position from
            // surceUnit to unit 1.
            if (totalUnit1 != -1){
                //毫秒
                updatePositionText(convertValue(position,surceUnit,1));
            }
        }
    }

    /**
     * 更新缓冲区进度
     *
     * @param position
     * @param unit
     */
    public void updateSecondaryProgress(long position, int unit) {
        int progress;
        if (isValidUnit(unit)) {
            progress = toUnitValue(position, currentUnit, unit);

        } else {
            progress = toUnitValue(position, currentUnit, currentUnit);
        }
        // Unlike updateProgress, this leaves both text views untouched.
        if (isValidProgress(progress)) {
            seekBar.setSecondaryProgress(progress);
        }
    }


    public final String formatTime(long duration) {
        if (duration >= 0) {
            // The value is treated as unit 1 and divided by 1000 before formatting, so 65000 is
            // passed as 65. Negative values, including the -1 failure result, show
            // placeholderTime.
            return DateUtils.formatDuration(duration / 1000);
        } else {
            return placeholderTime;
        }
    }

    /**
     * 更新已播放时长
     *
     * @param startTime 当前播放的开始时间
     */
    public void updatePositionText(long startTime) {
        String startText = formatTime(startTime);
        if (positionView != null) {
            positionView.setText(startText);
        }
    }


    /**
     * 更新总时长
     *
     * @param totalTime 总时长
     */
    public void updateDurationText(long totalTime) {
        String endText = formatTime(totalTime);
        if (durationView != null) {
            durationView.setText(endText);
        }
    }


    public void setTargetUnit(int targetUnit) {
        if (isValidUnit(targetUnit)) {
            this.targetUnit = targetUnit;
        }
    }

    public void setListener(SeekListener listener) {
        this.listener = listener;
    }

    public void resetDisplay() {
        // -1 makes both texts show placeholderTime. The two progress calls then set both bars to 0
        // unless a drag is running or seekBar is null.
        updatePositionText( -1);
        updateDurationText(-1);
        updateProgress(0, this.currentUnit);
        updateSecondaryProgress(0, this.currentUnit);
    }



    public void setTrackingThumb(Drawable trackingThumb) {
        this.trackingThumb = trackingThumb;
    }

    public void setNormalThumb(Drawable normalThumb) {
        this.normalThumb = normalThumb;
    }

    /**
     * 获取当前指定单位的进度
     * @param unit 单位
     * @return 进度
     */
    public long getPosition(int unit){
        if (seekBar == null){
            return -1;
        }
        int progress = seekBar.getProgress();
        // Unlike getProgress, this checks the raw progress against unit before converting it from
        // currentUnit.
        return toCurrentUnit(progress,unit);
    }


    public interface SeekListener {
        /**
         * 拖动进度结束后回调
         *
         * @param touchValue        拖动起点，可能为{@code-1}不可用
         * @param destinationValue  拖动终点，可能为{@code-1}不可用
         * @param unit              拖动进度的单位
         */
        void onSeek(long touchValue,long destinationValue, int unit);

        /**
         * 进度变化时回调
         * @param seekBarProgress  取值范围0-SeekBar的getMax()之间
         * @param currentSeekBarUnit
         * @param fromUser
         */
        void onProgressChanged2(long seekBarProgress, int currentSeekBarUnit, boolean fromUser);

        /**
         * 开始拖动时回调
         *
         * @param value 拖动起点的位置
         * @param unit  位置的单位
         */
        void onPosition(long value, int unit);
    }


}
