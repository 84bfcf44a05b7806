/*
 * A view that tiles its whole area with rotated gray watermark text. The constructor works out the
 * text once: it takes it from an XML attribute or, failing that, from the team's record name in
 * team mode. It picks a font size from the text length, measures the text width and derives a
 * diagonal step. onDraw then repeats the text over a grid, rotating the canvas around each anchor.
 * setDegrees and setWaterMark update the fields and request a redraw.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.StringUtil;
import app.res.PullToRefreshAttrs;
import app.team3.RootPathConfig;

/**
 * 水印View
 */
public class WaterMarkTextView extends View {

	/**
	 * 水印文字
	 */
	public String watermarkText;

	public int degrees = -30;
	public float textWidth;
	public float textSize;
	public Paint paint;

	public float stepX;
	public float stepY;

	public WaterMarkTextView(Context context) {
		this(context, null);
	}

	/**
	 * 获取字符占用长度
	 *
	 * @param value
	 * @param pos
	 * @param back
	 *            是否向前，true向前，false向后
	 * @return 计算后字符占用的长度
	 */
	public final int getCharUnitLength(char[] value, int pos, boolean back) {
		// Returns 0 for a null array or an out-of-range pos, and the measuring loop stops on that
		// value.
		if (value == null || pos >= value.length || pos < 0)
			return 0;
		int charLength = 1;

		// A surrogate counts as two units only when its neighbor (before it if back is true, after
		// it otherwise) is also a surrogate by StringUtil.isSurrogate.
		if (StringUtil.isSurrogate(value[pos])) {
			if (back) {
				if (pos - 1 >= 0 && StringUtil.isSurrogate(value[pos - 1])) {
					charLength = 2;
				}
			} else {
				if (pos + 1 < value.length && StringUtil.isSurrogate(value[pos + 1])) {
					charLength = 2;
				}
			}
		}
		return charLength;
	}
	
	/**
	 * Outside team mode, or when no team is set, this returns an empty string, and onDraw then
	 * draws nothing.
	 */
	public String getDefaultWaterMarkText() {
		if (!VelneliaApplication.getInstance().isTeamMode()) {
			return "";
		}
		TeamItem item = RootPathConfig.getInstance().getTeam();
		if (item != null) {
			return item.getRecordName();
		}
		return "";
	}

	public WaterMarkTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterMarkTextView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.WaterMarkTextView);
		degrees = ta.getDimensionPixelSize(0, -30);
		String text = ta.getString(1);
		if (!TextUtils.isEmpty(text)) {
			watermarkText = text;
		}
		ta.recycle();

		// The default applies only when the attribute was missing or empty.
		if (watermarkText == null) {
			watermarkText = getDefaultWaterMarkText();
		}

		paint = new Paint();
		paint.setColor(Color.GRAY);
		// Text longer than 10 characters is cut to its first 9 at size 36 (12 characters become
		// 9), text of 7 to 10 characters uses 36, and shorter text uses 48.
		if (watermarkText.length() > 10) {
			watermarkText = watermarkText.substring(0, 9);
			textSize = 36;
		}else if (watermarkText.length() > 6) {
			textSize = 36;
		}else {
			textSize = 48;
		}
		paint.setTextSize(textSize);
		textWidth = 0;
		char[] chars = watermarkText.toCharArray();
		// Measures one character unit at a time, so a surrogate pair is measured as a single
		// glyph.
		for (int i = 0; i < chars.length;) {
			int charLength = getCharUnitLength(chars, i, false);
			if (charLength <= 0) {
				break;
			}
			textWidth += paint.measureText(chars, i, charLength);
			i += charLength;
		}

		// The step runs along a 30-degree diagonal of length textWidth + textSize. For example, a
		// width of 200 and a size of 48 give 248, so stepY is 124 and stepX is about 214.8.
		stepY = (float) ((textWidth + textSize) * Math.sin(Math.PI / 6));
		stepX = (float) ((textWidth + textSize) * Math.cos(Math.PI / 6));
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (TextUtils.isEmpty(watermarkText)) {
			super.onDraw(canvas);
			return;
		}
		// Margins and paddings are in dp and converted to pixels for each draw.
		int marginLeft = UIHelper2.dpToPx(getContext(), 24);
		int marginTop = UIHelper2.dpToPx(getContext(), 55);
		int maxWidth = getWidth() - marginLeft;
		int maxHeight = getHeight() - marginTop;

		int paddingY = UIHelper2.dpToPx(getContext(), 110);
		int paddingX = UIHelper2.dpToPx(getContext(), 130);

		// Moves each baseline down by textWidth times sin 30°. With a -30° tilt the far end of the
		// text rises by that amount, so this keeps it below marginTop.
		float y = (float) (textWidth * Math.sin(Math.PI / 6));
		float realStepX = stepX + paddingX;
		float realStepY = stepY + paddingY;
		// The extra 1 covers a part-filled last column or row. For example, maxWidth 1000 and
		// realStepX 600 give 2 columns.
		int stepXCount = (int) (maxWidth/realStepX) + 1;
		int stepYCount = (int) (maxHeight/realStepY) + 1;
		for (int i = 0; i < stepXCount; i++) {
			for (int j = 0; j < stepYCount; j++) {
				// save and restore undo each rotation, so rotations do not build up across cells.
				canvas.save();
				canvas.rotate(degrees, (i * realStepX) + marginLeft,
						(j * realStepY) + y + marginTop);

				canvas.drawText(watermarkText, (i * realStepX) + marginLeft,
						(j * realStepY) + y + marginTop, paint);
				canvas.restore();
			}
		}
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		invalidate();
	}

	/**
	 * Only the text changes here, while the size, width and steps kept from construction are
	 * reused.
	 */
	public void setWaterMark(String text) {
		this.watermarkText = text;
		invalidate();
	}
}
