/*
 * Inflates the option_menu layout into itself, collects MenuItem buttons through addItem, and on
 * layoutItems arranges them as rows of a TableLayout with SeparatorView spacers between them.
 * onFinishInflate must run first, because it looks up the table that layoutItems fills. The
 * laidOut flag lets layoutItems build the grid once per instance, and clearItems only empties the
 * list without touching views already placed.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.qq.qcloud.R;

import java.util.ArrayList;

public class OptionMenu extends LinearLayout{

	private TableLayout menuTable;
	/**
	 * Set on the first layoutItems call and never reset, so items added later are not placed.
	 */
	private boolean laidOut = false;
	private ArrayList<MenuItem> items;
	/**
	 * Read from resources here, but layoutItems overwrites the width with 0 before sizing buttons.
	 */
	private int separatorWidth = 0;
	private int separatorHeight = 0;
	
	public OptionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList<MenuItem>(1);
		separatorWidth = getContext().getResources().getDimensionPixelSize(R.dimen.menu_separater_width);
		separatorHeight = getContext().getResources().getDimensionPixelSize(R.dimen.menu_separater_height);
		LayoutInflater flater = LayoutInflater.from(getContext());
		flater.inflate(R.layout.option_menu, this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	@Override 
	protected void onFinishInflate() {         
		menuTable = (TableLayout)findViewById(R.id.option_menu);
		super.onFinishInflate(); 
	}
	
	public final void layoutItems(){
		if (!laidOut){
			laidOut = true;	 
			TableLayout container = menuTable;
			// Clears any rows already in the table before rows are rebuilt from the item list.
			container.removeAllViews();
			int count = items.size();
			if (count > 0){
				WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				int screenWidth = disp.getWidth();
				int column = 0;
				// When the screen is narrower than this view's measured height, rows hold up to 3
				// items, otherwise up to 5; fewer items than that share one row.
				if (screenWidth < getMeasuredHeight()) {
					column = (count > 5) ? 3 : count;
				}
				else {
					column = (count > 7) ? 5 : count;
				}
				// Full rows, total rows rounded up, and leftover items; for 8 items in 5 columns
				// this gives 1, 2 and 3.
				int rows = count / column;
				int totalRows = (count + column - 1) / column;
				int remain = count % column;
				// separators are laid out without width
				separatorWidth = 0;
				// With no separator width, each button gets an equal share of the screen, e.g. 480
				// px over 3 columns is 160 px.
				int buttonWidth = (screenWidth - column*separatorWidth) / column;
				// 52dp converted to pixels and rounded, e.g. density 1.5 gives 78.5, stored as 78.
				int buttonHeight = (int)(getContext().getResources().getDisplayMetrics().density * 52 + 0.5f);
				// The cast requires the table's layout params to be LinearLayout params; the table
				// height is fixed to fit every row.
				android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams)menuTable.getLayoutParams();				
				param.height = buttonHeight * totalRows;
				menuTable.setLayoutParams(param);
				for (int i = 0; i < rows; ++i){
					TableRow tr = new TableRow(getContext());
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
					container.addView(tr, -1, -2);
					for (int j = 0; j < column; ++j){
						tr.addView(new SeparatorView(this, getContext()), separatorWidth, -1);
						// Items fill row by row in the order addItem added them; full rows also
						// add the separator height to each button.
						tr.addView(items.get(i*column + j), buttonWidth, buttonHeight + separatorHeight);
					}
					// A closing separator gives each row one more separator than buttons.
					tr.addView(new SeparatorView(this, getContext()), separatorWidth, -1);
				}
				if (remain > 0){
					TableRow tr = new TableRow(getContext());
					container.addView(tr, -1, -2);
					for (int j = 0; j < remain; ++j){
						tr.addView(new SeparatorView(this, getContext()), separatorWidth, -1);
						// The partial last row uses the plain button height, without separator
						// height.
						tr.addView(items.get(rows * column + j), buttonWidth, buttonHeight);
					}
					tr.addView(new SeparatorView(this, getContext()), separatorWidth, -1);
				}
			}
		}
	}
	
	/**
	 * Views already placed stay in the table.
	 */
	public final void clearItems(){
		items.clear();
	}
	
	public final MenuItem addItem(int resid, int imageResId, int textResId, OnClickListener listener)
	{
		MenuItem item = new MenuItem(getContext(), resid, imageResId, 
				textResId, listener);
		items.add(item);		
		return item;
	}
}
