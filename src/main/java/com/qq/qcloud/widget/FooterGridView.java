/*
 * A GridView that holds one footer view reference, set and read through its two accessors; nothing
 * here attaches that view to the grid.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FooterGridView extends GridView{
	private View footerView = null;

	public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setFooterView(View footerView)
	{
		this.footerView = footerView;
	}
	
	public final View getFooterView()
	{
		return footerView;
	}	
}
