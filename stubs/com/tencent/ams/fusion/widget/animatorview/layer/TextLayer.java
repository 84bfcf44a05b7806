// Stand-in for the fusion animator view SDK's text layer: draws its text at the layer position.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;

public class TextLayer extends AnimatorLayer {
    private String text;
    private boolean ellipsizeAtEnd;
    private float lineSpacingExtra;

    public TextLayer() {
    }

    public void setEllipsizeAtEnd(boolean ellipsizeAtEnd) {
        this.ellipsizeAtEnd = ellipsizeAtEnd;
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text != null) {
            canvas.drawText(text, getX(), getY(), mPaint);
        }
    }
}
