package com.qq.qcloud.share.imagegeneration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 生成分享卡片用的图片：统一成 255x205 的卡片。有缩略图时缩略图裁剪铺满；只有类型图标时，
 * 图标在浅色底上居中（过大时等比缩小）。
 */
public final class ImageGenerator {
    public static final int CARD_WIDTH = 255;
    public static final int CARD_HEIGHT = 205;
    private static final int ICON_BACKGROUND = Color.rgb(0xF5, 0xF5, 0xF5);

    private ImageGenerator() {
    }

    /**
     * @param source  the thumbnail, or the type icon when noThumb is set
     * @param noThumb whether source is only an icon rather than a picture of the content
     */
    public static Bitmap decorate(Bitmap source, boolean noThumb) {
        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        int w = source.getWidth();
        int h = source.getHeight();
        if (noThumb) {
            canvas.drawColor(ICON_BACKGROUND);
            float scale = Math.min(1f, Math.min((float) CARD_WIDTH / w, (float) CARD_HEIGHT / h));
            float dw = w * scale;
            float dh = h * scale;
            float left = (CARD_WIDTH - dw) / 2f;
            float top = (CARD_HEIGHT - dh) / 2f;
            canvas.drawBitmap(source, null, new RectF(left, top, left + dw, top + dh), paint);
        } else {
            // Centre crop: the largest part of the source with the card's shape fills the card.
            float cardRatio = (float) CARD_WIDTH / CARD_HEIGHT;
            Rect src;
            if ((float) w / h > cardRatio) {
                int cw = Math.round(h * cardRatio);
                int x = (w - cw) / 2;
                src = new Rect(x, 0, x + cw, h);
            } else {
                int ch = Math.round(w / cardRatio);
                int y = (h - ch) / 2;
                src = new Rect(0, y, w, y + ch);
            }
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(source, src, new Rect(0, 0, CARD_WIDTH, CARD_HEIGHT), paint);
        }
        return card;
    }
}
