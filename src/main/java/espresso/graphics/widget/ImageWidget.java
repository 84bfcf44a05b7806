/*
 * An ImageView subclass that loads images through request objects built from Options. WidgetRef
 * holds the widget weakly and serves as the request handler, transformation and listener of each
 * Options, so requests reach the widget only while it is still reachable. getOrCreateOptions keeps
 * the last Options and hands out clones of it. Setting an image directly first runs resetImage,
 * which processes any pending request and clears the current image. In this class getImageLoader
 * always throws, so loading works only in a subclass that overrides it.
 */
package espresso.graphics.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import espresso.graphics.load.DataSource;
import espresso.graphics.load.ImageRequest;
import espresso.graphics.load.Listener;
import espresso.graphics.load.RequestHandler;
import espresso.graphics.load.RequestKey;
import espresso.graphics.load.Transformation;
import espresso.graphics.load.UriSources;

import imagecache.ImageCache;

import viewsupport.ViewCallbacks;

import java.lang.ref.WeakReference;

public class ImageWidget extends ImageViewEx
{
	// Forwards request handling to the widget while it is still reachable
	public static class WidgetRef extends WeakReference<ImageWidget>
			implements Listener, RequestHandler,
			Transformation
	{
		public WidgetRef(ImageWidget ref) {
			super(ref);
		}

		@Override
		public void handle(ImageRequest data)
		{
			// If the widget has been collected, the request is silently dropped.
			ImageWidget widget = get();
			if (widget != null)
				widget.loadRequest(data);
		}

		public int[] location = new int[2];
	}

	// Request builder carrying the widget's display options
	public static class Options extends ImageRequest.Builder<Options>
	{
		public WidgetRef target;

		public int placeholderResId;
		public Drawable placeholder;

		public int errorResId;
		public Drawable errorDrawable;
		public Animation animation;

		public ImageView.ScaleType scaleType;
		public boolean fadeIn;
		public Matrix matrix;
		public boolean immediate;

		public Options(WidgetRef target)
		{
			super();
			this.target = target;
			placeholderResId = -1;
			placeholder = null;
			errorResId = -1;
			errorDrawable = null;
			animation = null;
			scaleType = null;
			fadeIn = false;
			matrix = null;
			immediate = false;
			// The handler, transformation and extra all point at this Options and its target, so a
			// copy must re-register them, as clone does.
			setRequestHandler(this.target);
			setTransformation(this.target);
			putExtra("imagebox-options", this);
		}

		@Override
		public ImageRequest build()
		{
			// Each build registers the target as a listener again.
			addListener(target);
			return super.build();
		}

		@Override
		public Object clone()
		{
			Options opt = (Options) super.clone();
			// The clone gets its own WidgetRef to the same widget, then re-registers it so that
			// neither the clone nor its extra points back to the original.
			opt.target = new WidgetRef(target.get());
			opt.setRequestHandler(opt.target);
			opt.setTransformation(opt.target);
			opt.putExtra("imagebox-options", opt);
			return opt;
		}

		@Override
		public void reset()
		{
			// Restores the constructor defaults and keeps the same target.
			super.reset();
			placeholderResId = -1;
			placeholder = null;
			errorResId = -1;
			errorDrawable = null;
			animation = null;
			scaleType = null;
			fadeIn = false;
			matrix = null;
			immediate = false;
			setRequestHandler(target);
			setTransformation(target);
			putExtra("imagebox-options", this);
		}
	}

	public ImageWidget(Context context) {
		super(context);
		init(context);
	}

	public ImageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public final void resetImage()
	{
		clearImage(true);
	}

	public final void clearImage(boolean clearImage)
	{
		if (pendingRequest != null)
		{
			// in case there is still pending load, process it
			loadRequest(pendingRequest);
			pendingRequest = null;
		}
		stopAnimation();
		if (clearImage)
		{
			if (getDrawable() != null)
			{
				// Here super reaches ImageViewEx's setter, not this class's override, so clearing
				// does not call resetImage again.
				super.setImageDrawable(null);
			}
		}
		ViewCallbacks.dispatch(null);
		clearAnimation();
	}

	public final void loadRequest(ImageRequest req)
	{
		getImageLoader().handle(req);
	}

	public ImageCache getImageCache()
	{
		throw new NullPointerException(
				"never specify an ImageCache for this view");
	}

	public RequestHandler getImageLoader()
	{
		throw new NullPointerException(
				"never specify an ImageLoader for this view");
	}

	public volatile ImageRequest	pendingRequest;
	public WidgetRef				listener;
	public RequestKey				scene;
	public Paint					paint;

	public final void init(Context context)
	{
		listener = new WidgetRef(this);
		pendingRequest = null;
		cachedOptions = null;
		// Keys new requests by the context until setImageScene replaces it.
		scene = RequestKey.forContext(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
	}

	public void setImageScene(Fragment owner)
	{
		scene = RequestKey.forFragment(owner);
	}

	public void setImageScene(RequestKey scene)
	{
		this.scene = scene;
	}

	public Options	cachedOptions;

	/**
	 * The first call creates an Options keyed by the current scene; later calls return a clone of
	 * the previously returned Options and cache that clone. Changes a caller makes to one result
	 * are therefore carried into the next. A scene set after the first call does not reach the
	 * cached options.
	 */
	public Options getOrCreateOptions()
	{
		Options opt = this.cachedOptions;
		if (opt != null) opt = (Options) opt.clone();
		else opt = new Options(listener).setRequestKey(scene);
		this.cachedOptions = opt;
		return opt;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		resetImage();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		resetImage();
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		resetImage();
		super.setImageResource(resId);
	}

	// URIs with a known data source go through the loader; others fall back to ImageView
	@Override
	public void setImageURI(Uri uri)
	{
		DataSource src = UriSources.forUri(uri);
		// URIs that UriSources recognises are built into a request without calling resetImage; the
		// built request is not kept here.
		if (src != null) getOrCreateOptions().setDataSource(src).build();
		else
		{
			resetImage();
			super.setImageURI(uri);
		}
	}
}
