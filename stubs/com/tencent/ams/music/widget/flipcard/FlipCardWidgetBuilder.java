// Stand-in for the music widget SDK's flip card builder (obfuscated member names kept): collects the settings and builds a widget of the given width, square, at the given margin.
package com.tencent.ams.music.widget.flipcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class FlipCardWidgetBuilder {
    public enum FlipDirection {
        LEFT,
        RIGHT,
        BOTH
    }

    private final Context context;
    private Bitmap gesture;
    private ImageView cardImage;
    private String title;
    private String subTitle;
    private FlipDirection direction;
    private int targetAngle;
    private int minAngle;
    private int style;
    private int sensitivity;
    private int bottomMargin;
    private int left;
    private int width;
    private f_2 logger;
    private b_2 callback;

    private FlipCardWidgetBuilder(Context context) {
        this.context = context;
    }

    public static FlipCardWidgetBuilder b(Context context) {
        return new FlipCardWidgetBuilder(context);
    }

    /** The gesture picture. */
    public FlipCardWidgetBuilder t(Bitmap bitmap) {
        gesture = bitmap;
        return this;
    }

    /** The image view that flips. */
    public FlipCardWidgetBuilder C(ImageView imageView) {
        cardImage = imageView;
        return this;
    }

    public FlipCardWidgetBuilder v(String title) {
        this.title = title;
        return this;
    }

    public FlipCardWidgetBuilder u(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public FlipCardWidgetBuilder r(FlipDirection direction) {
        this.direction = direction;
        return this;
    }

    public FlipCardWidgetBuilder q(int targetAngle) {
        this.targetAngle = targetAngle;
        return this;
    }

    public FlipCardWidgetBuilder p(int minAngle) {
        this.minAngle = minAngle;
        return this;
    }

    public FlipCardWidgetBuilder B(int style) {
        this.style = style;
        return this;
    }

    public FlipCardWidgetBuilder s(int sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public FlipCardWidgetBuilder x(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public FlipCardWidgetBuilder y(int left) {
        this.left = left;
        return this;
    }

    public FlipCardWidgetBuilder w(int width) {
        this.width = width;
        return this;
    }

    public FlipCardWidgetBuilder A(f_2 logger) {
        this.logger = logger;
        return this;
    }

    public FlipCardWidgetBuilder z(b_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Builds the widget; a missing context is an error. */
    public FlipCardWidget a() throws FlipCardError {
        if (context == null) {
            throw new FlipCardError(1001, "context is null");
        }
        FlipCardWidget widget = new FlipCardWidget(context, width, width, bottomMargin);
        if (callback != null) {
            callback.onInit(0);
        }
        return widget;
    }
}
