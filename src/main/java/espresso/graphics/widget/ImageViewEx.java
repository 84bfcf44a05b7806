/*
 * An ImageView that hands its drawing to a ViewHelper and can hold back layout requests while an
 * image is being set. Each setImage method sets suppressLayout from manualLayout, calls the
 * ImageView setter, then clears the flag, so requestLayout calls made inside the setter are
 * dropped while manualLayout is true. onDraw delegates to the helper and passes this view as the
 * CanvasDrawer, whose drawBase runs the plain ImageView drawing.
 */
package espresso.graphics.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.ViewHelper;

import imaging.BitmapUtils;

import viewsupport.ViewChecks;

public class ImageViewEx extends ImageView implements ViewHelper.CanvasDrawer
{
	public ImageViewEx(Context context)
	{
		super(context);
		init();
	}

	public ImageViewEx(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public boolean		suppressLayout;
	/**
	 * Defaults to true in init, so layout requests made while setting an image are skipped until
	 * setManualLayout(false) is called.
	 */
	public boolean		manualLayout;

	public ViewHelper	helper;

	/**
	 * Every constructor ends here, because the two-argument one delegates to the three-argument
	 * one.
	 */
	public final void init()
	{
		suppressLayout = false;
		manualLayout = true;
		helper = new ViewHelper(this);
		setDrawingCacheEnabled(false);
	}

	/**
	 * Runs ImageView's own onDraw, which the onDraw override in this class bypasses.
	 */
	@Override
	public void drawBase(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public void stopAnimation()
	{
		Drawable d = getDrawable();
		if(d instanceof Animatable)((Animatable)d).stop();
	}

	@Override
	public void onDetachedFromWindow()
	{
		// Any running animation is stopped and the helper closed before the superclass detaches.
		stopAnimation();
		helper.close();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		helper.draw(canvas, this);
	}

	// layout requests are skipped while an image is being set in manual-layout mode
	@Override
	public void requestLayout()
	{
		if(!suppressLayout)super.requestLayout();
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		suppressLayout = manualLayout;
		// The helper works around hardware limits only when the view is hardware accelerated and
		// the bitmap fails BitmapUtils' size check.
		boolean fixHardwareRestrictions = ViewChecks.isHardwareAccelerated(this)
				&& !BitmapUtils.isWithinSizeLimit(bm);
		helper.setFixHardwareRestrictions(fixHardwareRestrictions);
		super.setImageBitmap(bm);
		suppressLayout = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		suppressLayout = manualLayout;
		boolean fixHardwareRestrictions = ViewChecks.isHardwareAccelerated(this)
				&& !BitmapUtils.isDrawableWithinLimit(drawable);
		// This setter can run before init has assigned helper, for example from the superclass
		// constructor, so the helper is checked for null.
		if(helper != null)helper.setFixHardwareRestrictions(fixHardwareRestrictions);
		super.setImageDrawable(drawable);
		suppressLayout = false;
	}

	@Override
	public void setImageResource(int resId)
	{
		suppressLayout = manualLayout;
		super.setImageResource(resId);
		suppressLayout = false;
	}

	@Override
	public void setImageURI(Uri uri)
	{
		suppressLayout = manualLayout;
		super.setImageURI(uri);
		suppressLayout = false;
	}

	public void setManualLayout(boolean flag) {
		manualLayout = flag;
	}
}
