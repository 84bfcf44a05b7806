/*
 * Operations to create a popup around a view at a given size, show or move it by gravity and x and
 * y offsets, and dismiss it.
 */
package com.qq.qcloud.widget;

import android.view.View;

public interface PopupController {
	void createPopup(View view, int width, int height);
	void showAt(int gravity, int x, int y);
	boolean updatePosition(int gravity, int x, int y);
	void dismiss();
}
