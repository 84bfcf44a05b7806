/*
 * A reusable Toast that shows at the top of the screen and spans the full width, using a custom
 * layout with an icon and a message. The constructor builds the Toast and its content view. The
 * builder-style setters return the same object so calls can be chained before show(). setType
 * stores a Type and applyType maps it to an icon and a background.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;

import theme.ThemeContextWrapper;

/**
 * 在顶部显示的Toast
 */
public final class TopToast {

	public enum Type {
		/**
		 * 支持的Type
		 */
		ERROR, SUCCEED, NORMAL
	}

	/**
	 * If the constructor gets no context, this falls back to the application instance.
	 */
	public Context context;
	public Toast toast;
	public TextView textView;
	public ImageView iconView;
	public View contentView;
	public Type type = Type.NORMAL;

	public TopToast(Context context) {
		if (context == null) {
			context = VelneliaApplication.getInstance();
		}
		this.context = context;
		toast = new Toast(context);
		initView();
	}

	public void dismiss() {
		toast.cancel();
	}

	/**
	 * FILL_HORIZONTAL stretches the toast across the screen width, and the zero offsets pin it to
	 * the top edge.
	 */
	public final void initView() {
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		// 设置Toast显示在顶部
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// When ThemeContextWrapper.isEnabled() is true, inflation goes through a
		// ThemeContextWrapper around the context.
		if (ThemeContextWrapper.isEnabled()){
			mInflater = mInflater.cloneInContext(new ThemeContextWrapper(context));
		}
		contentView = mInflater.inflate(R.layout.widget_top_toast, null);
		textView = (TextView) contentView.findViewById(R.id.toast_text);
		iconView = (ImageView) contentView.findViewById(R.id.toast_icon);
		((LinearLayout.LayoutParams) iconView.getLayoutParams()).height = UIHelper2
				.dpToPx(context, 50);

		// The toast keeps the layout's own icon and background until setType calls applyType,
		// because the constructor never calls applyType.
		toast.setView(contentView);
	}

	public TopToast setDuration(int duration) {
		toast.setDuration(duration);
		return this;
	}

	public TopToast setMessage(CharSequence message, boolean isHtml) {
		// message must be non-null, because toString() is called on it. With isHtml set, the text
		// is parsed as HTML markup.
		String msgString = message.toString();
		textView.setText(isHtml ? Html.fromHtml(msgString) : msgString);
		return this;
	}

	public TopToast setType(Type type) {
		this.type = type;
		applyType();
		return this;
	}

	public void show() {
		// From Android O on, a toast that is still showing is cancelled before show(), so calling
		// show again restarts it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && toast.getView().isShown()) {
			toast.cancel();			
		}
		
		toast.show();
	}

	public final void applyType() {
		// ERROR uses a red background. SUCCEED and NORMAL share the black background and differ
		// only in their icon.
		switch (type) {
		case ERROR:
			iconView.setImageResource(R.drawable.toast_ic_error);
			contentView.setBackgroundResource(R.drawable.toast_red_bg);
			break;
		case SUCCEED:
			iconView.setImageResource(R.drawable.toast_ic_success);
			contentView.setBackgroundResource(R.drawable.toast_black_bg);
			break;
		case NORMAL:
			iconView.setImageResource(R.drawable.toast_ic_default);
			contentView.setBackgroundResource(R.drawable.toast_black_bg);
			break;
		}
	}

}
