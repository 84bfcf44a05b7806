/*
 * Provides a clickable list-row button that inflates its own icon layout and, when tapped, opens
 * ViewDetailActivity with the directory, select type, sort type and keyword values it holds.
 * Callers set the row's item and, if they want, the hosting fragment; these decide how the
 * activity is started.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;

public class ListViewItemMoreBtn extends RelativeLayout implements View.OnClickListener{

	private long directoryId = 0;
	private int selectType = 0;
	private int sortType = 0;
	private ImageView favoriteView;
	private String keywords = "";
	private ListItems.CommonItem item;
	private Fragment fragment;
	
	public ListViewItemMoreBtn(Context context) {
		super(context);
		this.initView();
	}

	public ListViewItemMoreBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// Inflating with this view as root attaches the layout's views directly under this
		// RelativeLayout, and the whole view becomes the click target.
		inflater.inflate(R.layout.widget_favorite_view, this);
		favoriteView = (ImageView) findViewById(R.id.favorite_view);
		this.setOnClickListener(this);
	}
	
	public void setItemData(ListItems.CommonItem item) {
		this.item = item;
	}

	public void setCurFragment(Fragment item) {
		this.fragment = item;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.getContext(), 
				ViewDetailActivity.class);
		intent.putExtra("directory_id", directoryId);
		intent.putExtra("select_type", selectType);
		intent.putExtra("sort_type", sortType);
		intent.putExtra("key_words", keywords);

		// item is read without a null check, so setItemData must be called before any click. Items
		// of type 7 with a fragment set start through the fragment with request 1111, so its
		// onActivityResult gets the result; all others start from the context with no result.
		if (this.item.itemType == 7 && fragment != null) {
			fragment.startActivityForResult(intent, 1111);
		} else {
			this.getContext().startActivity(intent);
		}
	}


}
