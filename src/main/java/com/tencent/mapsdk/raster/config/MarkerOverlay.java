/*
 * Places one marker on a MapView as a child view pinned to a LatLng, with an anchor offset,
 * rotation, alpha, show and hide animations, an optional info-window popup and long-press
 * dragging. The constructor copies the MarkerOptions, converts GPS input to map coordinates,
 * scales the drag offset to pixels, builds a gesture detector and adds the view to the map.
 * Touches reach the view's touch listener, which moves the marker while dragging and otherwise
 * hands events to the gesture detector for taps and long presses. The dragging and infoWindowShown
 * flags and the infoWindowView field carry state between those callbacks. A static counter gives
 * each instance its id, which equality and hashing use.
 */
package com.tencent.mapsdk.raster.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

public final class MarkerOverlay
{
    /**
     * Supplies the map view, listener holder, projection and marker manager used throughout.
     */
    private MapOverlayContext host;
    private Context context;
    private MapView mapView;
    /**
     * Listeners are looked up here at each event, so listeners set after construction still take
     * effect.
     */
    private MarkerListenerHolder listeners;

    //是否正在拖动
    private boolean dragging = false;
    //拖动开始时infowindow是否在显示
    private boolean infoWindowShown = false;

    /**
     * Marker id
     */
    private String id;

    /**
     * marker坐标
     */
    private LatLng position;
    /**
     * 转换后的坐标
     */
    private LatLng convertedPosition;

    /**
     * marker图标
     */
    private BitmapDescriptor icon = null;
    /**
     * Built lazily once and shared by every marker that has neither an icon nor a custom view.
     */
    private static BitmapDescriptor defaultIcon;

    /**
     * 地图上显示的视图
     */
    private View markerView;

    /**
     * 点击信息窗口显示的视图
     */
    private View infoWindowView;

    /**
     * anchor point
     */
    private float anchorU = .5f;
    /**
     * With anchorU .5 this puts the icon's bottom center on the position, but the constructor
     * overwrites both anchor values from the options.
     */
    private float anchorV = 1f;

    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * 旋转角度
     */
    private float rotation = 0f;

    /**
     * marker透明度 1f代表不透明, 0f代表全透明
     */
    private float alpha = 1f;

    /**
     * 是否可拖动
     */
    private boolean draggable = false;

    /**
     * 是否gps坐标
     */
    private boolean gps = false;

    /**
     * marker title
     */
    private String title;

    /**
     * marker snippet
     */
    private String snippet;

    /**
     * Marker的显示动画
     */
    private Animation markerShowAnim;
    /**
     * Marker的隐藏动画
     */
    private Animation markerHideAnim;
    /**
     * InfoWindow显示动画
     */
    private Animation infoWindowShowAnim = null;
    /**
     * InfoWindow隐藏动画
     */
    private Animation infoWindowHideAnim = null;

    /**
     * 拖动时Marker相对触摸点的垂直偏移量，初始值单位dp
     */
    private int infoWindowOffset = 25;

    /**
     * 手势识别
     */
    private GestureDetector gestureDetector;

    /**
     * 额外的数据
     */
    private Object tag;

    public MarkerOverlay(MapOverlayContext host, MarkerOptions markerOptions) {
        this.host = host;
        context = MapOverlayContext.getContext();
        mapView = host.getMapView();
        listeners = host.getListenerHolder();
        gps = markerOptions.isGps();

        if (markerOptions.getPosition() != null) {
            if (gps) {
                try {
                    // GPS坐标转换为Map地图坐标
                    double[] result = CoordinateTransform.fromGps(
                            markerOptions.getPosition().getLongitude(),
                            markerOptions.getPosition().getLatitude());
                    // The result is read back in the same longitude-then-latitude order the
                    // arguments were passed in.
                    convertedPosition = new LatLng(result[1], result[0]);
                } catch (Exception e) {
                    // If the conversion fails, the raw position is kept. For GPS input, position
                    // takes convertedPosition.
                    convertedPosition = markerOptions.getPosition();
                }
            }
            // With no position in the options, position stays null.
            position = gps ? convertedPosition : markerOptions.getPosition();
        }

        // markerView is still null here, so setIcon only stores the icon and leaves the view
        // alone.
        setIcon(markerOptions.getIcon());
        markerView = markerOptions.getMarkerView();

        anchorU = markerOptions.getAnchorU();
        anchorV = markerOptions.getAnchorV();
        alpha = markerOptions.getAlpha();
        rotation = markerOptions.getRotation();
        visible = markerOptions.isVisible();
        snippet = markerOptions.getSnippet();
        title = markerOptions.getTitle();
        draggable = markerOptions.isDraggable();
        // id is still null, so this draws the next number from the static counter.
        id = getId();
        infoWindowHideAnim = markerOptions.getInfoWindowHideAnimation();
        infoWindowShowAnim = markerOptions.getInfoWindowShowAnimation();
        markerShowAnim = markerOptions.getShowingAnination();
        markerHideAnim = markerOptions.getHidingAnination();
        tag = markerOptions.getTag();

        // Converts the 25 dp default to pixels; compound assignment truncates to int, so density
        // 1.5 gives 37 px.
        infoWindowOffset *= context.getResources().getDisplayMetrics().density;

        // The detector must exist before addToMap, which may attach the touch listener that feeds
        // it straight away.
        createGestureDetector();
        addToMap();
    }

    /**
     * Re-inserts a shown info window directly above the marker in child order and recomputes its
     * offset for the current anchor and rotation.
     */
    private void layoutInfoWindow() {
        if (isInfoWindowAttached()) {
            infoWindowView.clearAnimation();
            // Removing first keeps the marker's index from being shifted by the window's old slot
            // before idx + 1 is taken.
            mapView.removeView(infoWindowView);
            PointF infoWindowPos = computeInfoWindowPosition();
            MapView.LayoutParams param = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, getPosition(), (int) infoWindowPos.x,
                    (int) infoWindowPos.y, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            int idx = mapView.indexOfChild(markerView);
            mapView.addView(infoWindowView, idx + 1, param);
        }
    }

    private void refreshInfoWindowContent() {
        // Only the built-in InfoWindowView is updated in place; a view from the adapter keeps its
        // own content.
        if (isInfoWindowAttached() && infoWindowView instanceof InfoWindowView) {
            ((InfoWindowView) infoWindowView).setContent(title, snippet);
        }
    }

    /**
     * 角度是否在一定区间内
     */
    private boolean inRange(float angle, float start, float end) {
        // The interval is open at start and closed at end, so 45 falls to the unrotated case while
        // 135 counts as the 90-degree case.
        return (angle > start && angle <= end);
    }


    /**
     * 创建手势识别
     */
    private void createGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Raising the marker first means a window shown by the toggle below lands above
                // it.
                bringToFront();

                // With a click listener set, the tap goes only to that listener and the info
                // window is not toggled.
                if (listeners.getOnMarkerClickListener() == null) {
                    if (isInfoWindowAttached()) {
                        hideInfoWindow();
                    } else {
                        showInfoWindow();
                    }
                    return true;
                } else {
                    listeners.getOnMarkerClickListener().onMarkerClick(new Marker(MarkerOverlay.this));
                    return true;
                }
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While dragging, scrolls are consumed; otherwise the map may intercept again so
                // panning continues.
                if (draggable && dragging) {
                    return true;
                } else {
                    mapView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // 监听Maker拖动
                if (draggable) {
                    // Uses the holder's current event instead of e and passes its coordinates to
                    // the projection as map screen coordinates.
                    float curEventX = listeners.getCurrentEvent().getX();
                    float curEventY = listeners.getCurrentEvent().getY();

                    dragging = true;

                    // Remembers whether the window was open so the touch listener can reopen it
                    // when the drag ends.
                    infoWindowShown = isInfoWindowAttached();
                    if (infoWindowShown) {
                        hideInfoWindow();
                    }

                    // The marker is lifted infoWindowOffset pixels above the finger, e.g. a touch
                    // at y=400 with a 50 px offset puts it at y=350.
                    moveToScreenPoint(curEventX, curEventY - infoWindowOffset);

                    if (null != listeners.getOnMarkerDragListener()) {
                        listeners.getOnMarkerDragListener().onMarkerDragStart(new Marker(MarkerOverlay.this));
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the touch listener consume ACTION_DOWN, so the view
                // keeps getting the rest of the gesture for taps and long presses.
                return true;
            }
        });
    }

    /**
     * 添加到地图
     */
    private void addToMap() {
        // Without a custom view, an ImageView is built from the icon or, failing that, the shared
        // default.
        if (markerView == null) {
            if (icon == null) {
                icon = getDefaultIcon();
            }
            ImageView img = new ImageView(context);
            img.setImageBitmap(icon.getBitmap());
            markerView = img;
        }
        // An unspecified measure gives the measured size that the anchor, pivot and layout-offset
        // calculations depend on, so it must come before them.
        markerView.measure(0, 0);
        setAlpha(alpha);
        setRotation(rotation);

        MapView.LayoutParams param = createLayoutParams();
        mapView.addView(markerView, param);
        // The touch listener is attached only after the show animation ends, so a marker cannot be
        // tapped or dragged while appearing.
        if (visible && markerShowAnim != null) {
            markerView.clearAnimation();
            markerShowAnim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation object may be reused, so its listener is cleared to stop a
                    // later run from reattaching touch handling.
                    markerShowAnim.setAnimationListener(null);
                    setupTouchListener();
                }
            });
            markerView.startAnimation(markerShowAnim);
        } else {
            setupTouchListener();
        }
    }

    private void setupTouchListener() {
        // 这里添加TouchListener是为了获取拖动事件
        markerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Dragging starts only in onLongPress; release ends it, and bringToFront
                        // runs before showInfoWindow so the reopened window is inserted above the
                        // marker's new index.
                        if (draggable && dragging) {
                            dragging = false;
                            bringToFront();

                            Log.d("infowin", infoWindowShown + "");
                            if (infoWindowShown) {
                                showInfoWindow();
                                infoWindowShown = false;
                            }

                            if (null != listeners.getOnMarkerDragListener()) {
                                // 告诉监听者，拖动结束了
                                listeners.getOnMarkerDragListener().onMarkerDragEnd(new Marker(MarkerOverlay.this));
                            }
                        }
                        // 继续执行：此时已不在拖动，交给手势识别处理

                    case MotionEvent.ACTION_MOVE:
                        // Each move during a drag repositions the marker and fires onMarkerDrag
                        // once.
                        if (draggable && dragging) {
                            float curEventX = listeners.getCurrentEvent().getX();
                            float curEventY = listeners.getCurrentEvent().getY();

                            moveToScreenPoint(curEventX, curEventY - infoWindowOffset);

                            Log.d("curEvent", curEventX + "," + curEventY);
                            // 监听拖动事件
                            if (null != listeners.getOnMarkerDragListener()) {
                                listeners.getOnMarkerDragListener().onMarkerDrag(new Marker(MarkerOverlay.this));
                            }
                        } else {
                            // Moves outside a drag go to the detector so it can recognise scrolls
                            // and cancel a pending long press.
                            return gestureDetector.onTouchEvent(ev);
                        }
                        return true;
                    default:
                        return gestureDetector.onTouchEvent(ev);
                }
            }
        });
    }

    private void moveToScreenPoint(float x, float y) {
        // Pixel coordinates are truncated to int before being projected to a LatLng.
        setPosition(host.getProjection().fromScreen((int) x, (int) y));
    }


    /**
     * The negative anchor offsets shift the view so the anchor point, not its top-left corner,
     * sits on the position; a 40x60 icon with anchor (.5, 1) gets offsets (-20, -60).
     */
    private MapView.LayoutParams createLayoutParams() {
        PointF anchorPoint = computeAnchorPoint();
        MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, getPosition(), -(int) anchorPoint.x,
                -(int) anchorPoint.y, Gravity.NO_GRAVITY);
        return lp;
    }

    /**
     * Unsynchronised lazy creation of the shared default icon.
     */
    private BitmapDescriptor getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = BitmapDescriptorFactory.defaultMarker();
        }
        return defaultIcon;
    }

    /**
     * Anchor in pixels from the view's top-left, from the measured size; e.g. 40x60 with (.5, 1)
     * gives (20, 60).
     */
    private PointF computeAnchorPoint() {
        PointF anchorPoint = new PointF();
        anchorPoint.x = anchorU * getWidth();
        anchorPoint.y = anchorV * getHeight();
        return anchorPoint;
    }

    /**
     * Ids run "Marker1", "Marker2" and so on in creation order, since the counter is static and
     * pre-incremented.
     */
    public String getId() {
        if (id == null) {
            id = generateId("Marker");
        }
        return id;
    }

    /**
     * Returns the measured width, valid only after markerView.measure has run.
     */
    public int getWidth() {
        return markerView.getMeasuredWidth();
    }

    public int getHeight() {
        return markerView.getMeasuredHeight();
    }

    /**
     * Two markers are equal when their ids match; the hash check only short-cuts, since the hash
     * comes from the id.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof MarkerOverlay)) {
            return false;
        }
        if (other.hashCode() != this.hashCode()) {
            return false;
        }
        if (!((MarkerOverlay) other).getId().equals(this.getId())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return getId().hashCode();
    }


    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Stays true during the hide animation until the posted removal runs, so showInfoWindow during
     * a hide does nothing.
     */
    public boolean isInfoWindowAttached() {
        return infoWindowView != null && infoWindowView.getParent() != null;
    }

    /**
     * Re-adding without params keeps the view's existing layout params, so the marker keeps its
     * place but becomes the topmost child.
     */
    public void bringToFront() {
        mapView.removeView(markerView);
        mapView.addView(markerView);
        //保持infowindow在Marker之前
        layoutInfoWindow();
    }

    public void createInfoWindow() {

        // Prefers the adapter's view and falls back to the default window when there is no adapter
        // or it returns null.
        if (null != listeners.getInfoWindowAdapter()) {
            Marker marker = new Marker(this);
            infoWindowView = listeners.getInfoWindowAdapter().getInfoWindow(marker);
            if (infoWindowView == null) {
                infoWindowView = new InfoWindowView(context, title, snippet);
            }
        } else {
            infoWindowView = new InfoWindowView(context, title, snippet);
        }
    }

    public void showInfoWindow() {
        if (isInfoWindowAttached()) {
            return;
        }
        // The adapter may be asked for a view twice per show, once here and again in
        // createInfoWindow.
        if (null == listeners.getInfoWindowAdapter()
                || listeners.getInfoWindowAdapter().getInfoWindow(new Marker(this)) == null) {
            // 没有InfoWindowAdapter或其返回null时使用默认的infowindow
            if (title == null || title.isEmpty()) {
                if (snippet == null || snippet.isEmpty()) {
                    // 默认的infowindow只显示在有标题或内容的情况
                    return;
                }
            }
        }
        createInfoWindow();

        computeAnchorPoint();
        PointF infoWindowPos = computeInfoWindowPosition();
        Log.d("MARKER", infoWindowPos.x + ", " + infoWindowPos.y);

        MapView.LayoutParams param = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, getPosition(), (int) infoWindowPos.x,
                (int) infoWindowPos.y, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Inserting at the marker's index plus one keeps the window drawn just above its own
        // marker.
        int idx = mapView.indexOfChild(markerView);
        mapView.addView(infoWindowView, idx + 1, param);

        Animation ani = infoWindowShowAnim;
        if (ani == null) {
            // AnimationSet(false) lets each part keep its own interpolator: a pop from 0 to 1.1
            // over 150 ms, then a 1 to 0.9 shrink starting at 150 ms for 100 ms, both pivoting on
            // the bottom center so the window grows out of the marker.
            AnimationSet animationSet = new AnimationSet(false);
            Animation enlarge = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

            enlarge.setDuration(150);
            enlarge.setInterpolator(new AccelerateInterpolator());

            Animation shrink = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            shrink.setDuration(100);
            shrink.setInterpolator(new DecelerateInterpolator());
            shrink.setStartOffset(150);

            animationSet.addAnimation(enlarge);
            animationSet.addAnimation(shrink);
            ani = animationSet;
        }

        infoWindowView.startAnimation(ani);

        // A fresh click listener is set on each newly created window view.
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners.getOnInfoWindowClickListener() != null) {
                    listeners.getOnInfoWindowClickListener().onInfoWindowClick(new Marker(MarkerOverlay.this));
                }
            }
        });
    }

    /**
     * 计算信息窗口的位置偏移
     *
     * @return 信息窗口锚点在View上的位置
     */
    private PointF computeInfoWindowPosition() {

        // Finds the pixel offset from the anchor to the midpoint of whichever marker edge faces up
        // after rotation, which is where the window's bottom center goes.
        PointF markerPos = new PointF();
        PointF markerCenter;
        // Rotation is clockwise, so at about 90 degrees the left edge faces up, at 180 the bottom
        // edge and at 270 the right edge.
        if (inRange(rotation, 45, 135)) {
            // rotation90
            markerCenter = new PointF(0, getHeight() * 0.5f);
        } else if (inRange(rotation, 135, 225)) {
            // rotation 180
            markerCenter = new PointF(getWidth() * 0.5f, getHeight());
        } else if (inRange(rotation, 225, 315)) {
            // rotation 270
            markerCenter = new PointF(getWidth(), getHeight() * 0.5f);
        } else {
            // rotation 0
            markerCenter = new PointF(getWidth() * 0.5f, 0);
        }

        PointF anchorPoint = computeAnchorPoint();
        float dx = markerCenter.x - anchorPoint.x;
        // dy is negated so upward counts as positive, making the angle measured from straight up
        // toward +x.
        float dy = -markerCenter.y + anchorPoint.y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // When dx and dy are both zero this gives NaN, and the int casts in the callers turn the
        // offset into 0.
        double init_angle = Math.atan(dx / dy);
        // atan only covers -90 to 90 degrees, so a point below the anchor needs half a turn added
        // to land in the right quadrant.
        if (dy < 0) {
            init_angle += Math.PI;
        }
        // Worked case, 40x60 icon, anchor (.5, 1), rotation 90: midpoint (0, 30), dx=-20, dy=30,
        // dist≈36.06, angle≈0.983 rad, giving offset (30, -20).
        double angle = rotation / 180 * Math.PI + init_angle;

        markerPos.x = (float) (dist * Math.sin(angle));
        // Negated back to screen coordinates; at rotation 0 the same icon gives (0, -60), the top
        // edge of the marker.
        markerPos.y = -(float) (dist * Math.cos(angle));
        return markerPos;
    }


    public void hideInfoWindow() {
        if (!isInfoWindowAttached()) {
            return;
        }

        infoWindowView.clearAnimation();
        Animation animation = infoWindowHideAnim;
        if (animation == null) {
            // AnimationSet(true) makes the fade and shrink share one accelerate interpolator and a
            // 100 ms duration, shrinking toward the bottom center.
            AnimationSet set = new AnimationSet(true);
            animation = set;
            animation.setInterpolator(new AccelerateInterpolator());

            Animation alpha = new AlphaAnimation(1, 0);
            set.addAnimation(alpha);

            Animation shrink = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            set.addAnimation(shrink);

            set.setDuration(100);
        }

        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // The removal is posted to run after the animation callback returns instead of
                // detaching the view from inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mapView.removeView(infoWindowView);

                        if (listeners.getInfoWindowAdapter() != null) {
                            host.getListenerHolder().getInfoWindowAdapter().onInfoWindowDettached(new Marker(MarkerOverlay.this), infoWindowView);
                        }

                        // Cleared only after removal and the adapter's detach callback, so both
                        // receive the old view.
                        infoWindowView = null;
                    }
                });

            }
        });
        infoWindowView.startAnimation(animation);
    }


    public float getAlpha() {
        return alpha;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public LatLng getPosition() {
        return position;
    }


    /**
     * With a hide animation, touch is cut off at once and the marker and window views are removed
     * when it ends. Either way the window is removed without its own hide animation or the
     * adapter's detach callback.
     */
    public void hideMarker() {
        Animation animation = markerHideAnim;
        if (animation != null) {
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mapView.removeView(markerView);
                            mapView.removeView(infoWindowView);
                            // The listener is cleared so a later run of the same animation object
                            // does not remove views again.
                            markerHideAnim.setAnimationListener(null);
                        }
                    });
                }
            });

            markerView.setOnTouchListener(null);
            markerView.clearAnimation();
            markerView.startAnimation(animation);
        } else {
            mapView.removeView(markerView);
            mapView.removeView(infoWindowView);
        }
    }

    private static int markerCount;

    /**
     * Pre-increment makes the first id end in 1.
     */
    private static String generateId(String _id) {
        return _id + (++markerCount);
    }

    /**
     * Swaps the marker's view, after the hide animation if there is one. addToMap then adds the
     * new view, or an ImageView from the icon if view is null, and plays the show animation;
     * layoutInfoWindow puts the window back above it.
     */
    public void setMarkerView(final View view) {
        if (markerView != null) {
            Animation hideAnim = markerHideAnim;
            if (hideAnim != null) {
                hideAnim.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mapView.removeView(markerView);
                                markerHideAnim.setAnimationListener(null);

                                markerView = view;
                                addToMap();
                                layoutInfoWindow();
                            }
                        });
                    }
                });
                // Until the posted swap runs, markerView still refers to the old view.
                markerView.setOnTouchListener(null);
                markerView.startAnimation(hideAnim);
            } else {
                mapView.removeView(markerView);
                markerView = view;

                addToMap();
                layoutInfoWindow();
            }
        } else {
            markerView = view;

            addToMap();
            layoutInfoWindow();
        }
    }

    public View getMarkerView() {
        return markerView;
    }

    public void removeMarker() {
        // Removal goes through the host's marker manager, keyed by this marker's id.
        host.getMarkerManager().removeMarker(getId());
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setAlpha(float alpha) {
        // Clamps to the 0 to 1 range, so 1.5 becomes 1 and -0.2 becomes 0, and the stored value is
        // the clamped one.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        markerView.setAlpha(alpha);
        this.alpha = alpha;
    }

    public void setTitle(String title) {
        this.title = title;
        refreshInfoWindowContent();
    }

    /**
     * Used from the next showInfoWindow; null brings back the built-in pop animation.
     */
    public void setInfoWindowShowAnimation(Animation animation) {
        infoWindowShowAnim = animation;
    }

    public void setInfoWindowHideAnimation(Animation animation) {
        infoWindowHideAnim = animation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        // A custom, non-image view only has the icon stored. An ImageView is re-measured and given
        // new layout params so the anchor offset matches the new bitmap size.
        if (markerView != null && markerView instanceof ImageView) {
            ImageView img = (ImageView) markerView;
            img.setImageBitmap(icon.getBitmap());
            markerView.measure(0, 0);
            MapView.LayoutParams param = createLayoutParams();
            markerView.setLayoutParams(param);
        }
    }

    public void setAnchor(float anchorU, float anchorV) {
        // Setting the same anchor again does nothing.
        if (this.anchorU == anchorU && this.anchorV == anchorV) {
            return;
        }
        this.anchorU = anchorU;
        this.anchorV = anchorV;

        MapView.LayoutParams param = createLayoutParams();
        markerView.setLayoutParams(param);
        // Rotation is reapplied so the pivot moves to the new anchor point.
        setRotation(rotation);

        layoutInfoWindow();
    }

    /**
     * View pivot and rotation setters need API 11.
     */
    @SuppressLint("NewApi")
    public void setRotation(float rotation) {
        // Wraps into 0 to 360 for inputs from -360 upward, e.g. -90 gives 270 and 450 gives 90;
        // below -360 the result stays negative, e.g. -400 gives -40.
        rotation = (rotation + 360) % 360;
        PointF anchorPoint = computeAnchorPoint();
        // Pivoting on the anchor makes the marker turn around the point pinned to its map
        // position.
        markerView.setPivotX(anchorPoint.x);
        markerView.setPivotY(anchorPoint.y);
        markerView.setRotation(rotation);
        this.rotation = rotation;
        layoutInfoWindow();
    }

    public void setVisible(boolean visible) {
        // The touch listener is left attached; the stored flag is only consulted when addToMap
        // decides whether to play the show animation.
        markerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && isInfoWindowAttached()) {
            hideInfoWindow();
        }
        this.visible = visible;
    }

    /**
     * A null position is ignored.
     */
    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            return;
        }
        position = latlng;

        // Updates the layout params already on the view in place, so the marker must already have
        // been added to the map; this runs on every drag move.
        MapView.LayoutParams param = (MapView.LayoutParams) markerView.getLayoutParams();
        param.setPoint(position);
        mapView.layout(markerView);
        // An existing window keeps its pixel offset and is pinned to the new position too.
        if (infoWindowView != null) {
            MapView.LayoutParams windowParam = (MapView.LayoutParams) infoWindowView.getLayoutParams();
            windowParam.setPoint(position);
            mapView.layout(infoWindowView);
        }
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        refreshInfoWindowContent();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
