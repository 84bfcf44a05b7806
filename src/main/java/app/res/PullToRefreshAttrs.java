package app.res;

import com.qq.qcloud.R;

/**
 * The attribute arrays of the custom views, as read with obtainStyledAttributes. The views read the
 * values by index, so the order of the attributes in each declare-styleable (values/ui_attrs.xml)
 * is the order of these indices.
 */
public final class PullToRefreshAttrs {

    public static final int[] AnimateCheckBox = R.styleable.AnimateCheckBox;
    public static final int[] CircleProcessBar = R.styleable.CircleProcessBar;
    public static final int[] CollapsableLayout = R.styleable.CollapsableLayout;
    public static final int[] EllipsisMiddleTextView = R.styleable.EllipsisMiddleTextView;
    public static final int[] FlashProgressBar = R.styleable.FlashProgressBar;
    public static final int[] HorizontalProgressBar = R.styleable.HorizontalProgressBar;
    public static final int[] ProgressWheel = R.styleable.ProgressWheel;
    public static final int[] PullToRefresh = R.styleable.PullToRefresh;
    public static final int[] RectPassInputText = R.styleable.RectPassInputText;
    public static final int[] SeekBar = R.styleable.SeekBar;
    public static final int[] Switch = R.styleable.Switch;
    public static final int[] TextAppearanceSwitch2 = R.styleable.TextAppearanceSwitch2;
    public static final int[] Theme = R.styleable.Theme;
    public static final int[] TwoLineBtn = R.styleable.TwoLineBtn;
    public static final int[] VerticalSeekBar = R.styleable.VerticalSeekBar;
    public static final int[] WaterMarkTextView = R.styleable.WaterMarkTextView;
    public static final int[] WaveView = R.styleable.WaveView;
    public static final int[] WheelProgressBar = R.styleable.WheelProgressBar;

    private PullToRefreshAttrs() {
    }
}
