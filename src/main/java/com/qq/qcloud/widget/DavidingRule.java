/*
 * Draws a vertical ruler beside a media timeline grouped by date: faint tick marks that end at
 * lineStartX, plus year and month labels wherever the month changes. onDraw reads the date groups
 * from ContentDataManager and loops over them twice, first to count month changes and total
 * sub-rows, then to draw, spacing each label by the share of all rows taken by the groups before
 * it. Scrolling reaches the ruler through setStartY, which shifts where drawing begins.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.display.DensityUtil;
import com.qq.qcloud.frw.content.ContentDataManager;
import com.qq.qcloud.meta.datasource.TimelineDataSource.MediaDateGroup;

import java.util.ArrayList;

public class DavidingRule extends View {
	/**
	 * lineStartX and tickLength are static, so each constructed instance overwrites them for all
	 * instances with its own density-scaled values.
	 */
	public static int lineStartX = 100;// X起点
	public int maxVisibleRows = 6;// 限定几行显示刻度尺
	public int itemsPerRow = 4;// 每行显示日期数量
	public int groupHeight = 120;// 每一组日期的高度
	public int rowSpacing = 60;// 每一组日期两条子刻度线间距
	public static int tickLength = 30;// 刻度长度
	public int itemsPerSubRow = 2;// 每一子组日期的行数
	public int startY = 0;// 刻度尺起始位置
	public int leftMargin = 5;// 左边距
	public int labelOffset = 18; // label x 轴偏移
	/**
	 * These final sizes are dp values converted to pixels once in the constructor.
	 */
	public final int lineWidth;
	public final int textSize;
	public final int monthTextBaseY;
	public final int yearTextBaseY;
	public final int plainTextBaseY;
	public final int digitPadding;
	/**
	 * Set to the screen height; label positions are spread across this span.
	 */
	public int scaleHeight = 0;
	/**
	 * Total sub-rows counted by the last draw, at itemsPerSubRow items each.
	 */
	public int totalRows = 0;

	public DavidingRule(Context activity) {
		super(activity);
		groupHeight = DensityUtil.dip2px(activity, 30.0f);
		rowSpacing = DensityUtil.dip2px(activity, 15.0f);
		tickLength = DensityUtil.dip2px(activity, 10.0f);
		lineWidth = DensityUtil.dip2px(activity, 1.0f);
		textSize = DensityUtil.dip2px(activity, 10.0f);
		lineStartX = DensityUtil.dip2px(activity, 33.0f);
		leftMargin = DensityUtil.dip2px(activity, 3.0f);
		monthTextBaseY = DensityUtil.dip2px(activity, 13.0f);
		yearTextBaseY = DensityUtil.dip2px(activity, 23.0f);
		plainTextBaseY = DensityUtil.dip2px(activity, 18.0f);
		digitPadding = DensityUtil.dip2px(activity, 5.0f);
		scaleHeight = DensityUtil.getScreenHeight(activity);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int rowCount = 0;
		ArrayList<MediaDateGroup> contentProvider = new ArrayList<>(
				ContentDataManager.getInstance().getDateGroups());

		int lastGroup = 0;
		int lastMonth = 0;
		int totalRowCount = 0;

		// 统计年月分组数量和总行数
		for (MediaDateGroup group : contentProvider) {
			// rowCount gains one for each change of year or month between consecutive groups, so
			// it counts the labels that will be drawn.
			if (lastGroup != 0 && group.year == lastGroup) {
				if (lastMonth == 0 || group.month != lastMonth) {
					lastMonth = group.month;
					rowCount++;
				}
			} else {
				lastGroup = group.year;
				lastMonth = group.month;
				rowCount++;
			}

			// Adds the ceiling of items over itemsPerSubRow: 5 items at 2 per sub-row make 3
			// sub-rows.
			int curRowCount = group.items.size() / itemsPerSubRow + totalRowCount;

			if ((group.items.size() % itemsPerSubRow) > 0)
				curRowCount++;

			totalRowCount = curRowCount;
		}
		this.totalRows = totalRowCount;
		View view = (View) this.getParent();
		if (view != null) {

			// This applies only when there is a parent: with six or fewer month changes the ruler
			// hides itself and clears the parent's background. Without a parent it always draws.
			if(rowCount <= maxVisibleRows){
				this.setVisibility(INVISIBLE);
				view.setBackgroundColor(Color.TRANSPARENT);
				return;
			}
			 view.setBackgroundResource(R.drawable.bg_cloud_rule);
		}
		canvas.save();

		int pos = startY;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(lineWidth);
		// Alpha 51 of 255 makes the ticks faint; the text uses 228.
		paint.setAlpha(51);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		textPaint.setAlpha(228);

		int totalRow = 0;
		int row = 0;
		int originMonth = 0;
		int originYear = 0;
		boolean isFirstDraw = true;

		for (MediaDateGroup group : contentProvider) {

			boolean isFirstMonth = false;
			// isFirstDraw turns false from the second group on, as long as years and months are
			// non-zero, so only the first label gets the extra tick.
			if (originYear != 0 && originMonth != 0)
				isFirstDraw = false;

			boolean isFirstYear;
			if (originYear != 0 && group.year == originYear)
				isFirstYear = false;
			else {
				originYear = group.year;
				originMonth = group.month;
				isFirstYear = true;
			}

			if (originMonth == 0 || group.month != originMonth) {
				isFirstMonth = true;
				originMonth = group.month;
			}

			// A label is drawn only when the year or month changes; further groups of the same
			// month only add their rows to row.
			if (isFirstYear || isFirstMonth) {
				rowCount++;
				// 画一个分组的子刻度
				int tickCount = 3;
				int remainingRows;
				// row holds the rows, at itemsPerRow items each, since the last label. With
				// itemsPerSubRow 2, a row above 10 adds one tick and starts tickCount at 4, and
				// any remainder above 0 adds one more tick; tickCount then gains 2. Ticks are
				// added until tickCount times rowSpacing reaches row's share of scaleHeight.
				// Example: row 3 of 30 total on a 1000 px screen gives posY 100.
				if (row > itemsPerSubRow * 5) {
					pos += rowSpacing;
					remainingRows = row - itemsPerSubRow * 6;
					canvas.drawLine(lineStartX, pos, lineStartX - tickLength,
							pos, paint);
					tickCount = 4;
				} else {
					remainingRows = row;
				}

				if (remainingRows > 0 && tickCount < 6) {
					pos += rowSpacing;
					remainingRows -= itemsPerSubRow;
					canvas.drawLine(lineStartX, pos, lineStartX - tickLength,
							pos, paint);
					tickCount++;
				}

				tickCount += 2;

				int maxDrawY = tickCount * rowSpacing;

				int posY = (int) (scaleHeight * ((double) row / totalRowCount));

				while (maxDrawY < posY) {
					pos += rowSpacing;
					maxDrawY += rowSpacing;
					canvas.drawLine(lineStartX, pos, lineStartX - tickLength,
							pos, paint);
				}

				totalRow += row;

				// 首次进入时多画一条刻度
				if (isFirstDraw)
					canvas.drawLine(lineStartX, pos, lineStartX - tickLength,
							pos, paint);

				// A new year prints the year with the month on a line below it; a month change
				// alone prints only the month, on one line at plainTextBaseY.
				if (isFirstYear) {
					canvas.drawText(String.valueOf(group.year), 0,
							pos + monthTextBaseY, textPaint);

					int xPos = leftMargin - 3;
					// Single-digit months shift right by digitPadding so they line up with
					// two-digit months.
					if (group.month < 10)
						xPos += digitPadding;

					canvas.drawText(String.valueOf(group.month) + "月", xPos, pos
							+ yearTextBaseY, textPaint);

				} else {
					int xPos = leftMargin;
					if (group.month < 10)
						xPos += digitPadding;

					canvas.drawText(String.valueOf(group.month) + "月", xPos, pos
							+ plainTextBaseY, textPaint);
				}

				// Four ticks follow each label, and pos moves past the last of them so the next
				// group's ticks continue below.
				canvas.drawLine(lineStartX, pos + groupHeight, lineStartX
						- tickLength, pos + groupHeight, paint);
				canvas.drawLine(lineStartX, pos + groupHeight + rowSpacing,
						lineStartX - tickLength, pos + groupHeight + rowSpacing, paint);
				canvas.drawLine(lineStartX, pos + groupHeight + rowSpacing * 2,
						lineStartX - tickLength, pos + groupHeight + rowSpacing
								* 2, paint);
				canvas.drawLine(lineStartX, pos + groupHeight + rowSpacing * 3,
						lineStartX - tickLength, pos + groupHeight + rowSpacing
								* 3, paint);
				pos += groupHeight + rowSpacing * 3;
				// row restarts at 0, and the current group's rows are added just below.
				row = 0;
			}

			// Ceiling of items over itemsPerRow: 9 items at 4 per row count as 3 rows.
			row += group.items.size() / itemsPerRow;
			if (group.items.size() % itemsPerRow > 0)
				row++;

		}
		canvas.restore();
	}

	public void setStartY(int y) {
		// Negates the scroll offset: setStartY(200) starts drawing at -200, which moves the ruler
		// up by 200 pixels.
		this.startY = 0 - y;
	}

}
