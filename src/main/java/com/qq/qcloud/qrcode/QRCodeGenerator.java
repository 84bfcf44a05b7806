/*
 * Builds a QR code bitmap for a string at error-correction level H, trims the white margin around
 * the symbol, scales it back to the requested size and draws a logo in the middle. generateQRCode
 * encodes the text and asks getBorderWidth how much margin to remove. It then copies the remaining
 * modules into ARGB pixels and calls mergeBitmap with the given icon or the app's default logo. It
 * returns null when encoding or scaling fails.
 */
package com.qq.qcloud.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.qrcode.QrEncoder;
import com.google.zxing.common.BitMatrix;

public class QRCodeGenerator {

    private final static String TAG = "QRCodeGenerator";

    /**
     * Scans rows top-down for the first one with any black module and takes the smaller of that
     * row index and the column of its first black module, minus 10, so ten white pixels stay
     * before the symbol. For example, first black at x = 40 on row 40 gives 30. A matrix with no
     * black module returns -1.
     */
    private static int getBorderWidth(BitMatrix matrix) {
        int borderWidth = -1;
        int scanLineX;
        int scanLineY = 0;
        // 每一条扫描线按y坐标增加，从x = 0开始扫描
        for (scanLineY = 0; scanLineY < matrix.getHeight(); scanLineY++) {
            scanLineX = 0;
            while (scanLineX < matrix.getWidth()) {
                if (matrix.get(scanLineX, scanLineY)) {
                    break;
                }
                scanLineX++;
            }
            // 本条扫描线扫完了，没有碰到黑色，继续下一条扫描线
            if (scanLineX >= matrix.getWidth()) {
                continue;
            }

            if (scanLineX > scanLineY) {
                // 碰到的第一个黑色在斜线右侧
                borderWidth = scanLineY - 10;
            } else {
                // 碰到的第一个黑色在斜线左侧或斜线上
                borderWidth = scanLineX - 10;
            }
            if (borderWidth != -1) {
                break;
            }
        }
        return borderWidth;
    }

    public static Bitmap generateQRCode(String content, int size, Bitmap icon) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 生成矩阵
        BitMatrix bitMatrix = null;
        QrEncoder writer = new QrEncoder();
        try {
            bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitMatrix == null) {
            return null;
        }
        int qrCodeWidth = bitMatrix.getWidth();
        int qrCodeHeight = bitMatrix.getHeight();

        // 计算断点白边宽度
        int borderWidth = getBorderWidth(bitMatrix);

        // 乘2 因为白边分别是左右上下都有白边
        qrCodeWidth -= borderWidth * 2;
        qrCodeHeight -= borderWidth * 2;

        int[] pixels = new int[qrCodeWidth * qrCodeWidth];
        // Copies only the inner square left after removing borderWidth from each side, shifting
        // indices so the crop starts at pixel 0. For size 400 and border 30, rows and columns 30
        // to 369 fill a 340-wide array.
        for (int y = 0 + borderWidth; y < bitMatrix.getHeight() - borderWidth; y++) {
            for (int x = 0 + borderWidth; x < bitMatrix.getWidth() - borderWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[(y - borderWidth) * qrCodeWidth + (x - borderWidth)] = 0xff000000;
                } else {
                    pixels[(y - borderWidth) * qrCodeWidth + (x - borderWidth)] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);
        // In that example the cropped bitmap is 340 px wide, so it is scaled back up to 400 and
        // the symbol fills more of the image.
        if (qrCodeWidth != size) {
            // 将去掉白边后的二维码放大到要显示的大小
            bitmap = ThumbnailUtils.scaleBitmap(bitmap, size, size, true);
            if (bitmap == null) {
                LogUtils.logWarn(TAG,"createScaledBitmap return null!");
                return null;
            }
        }
        if (icon == null) {
            // Without a caller icon, the qrcode_logo resource is used; if that also fails to load,
            // the code is returned without a logo.
            icon = ThumbnailUtils.loadResourceThumbnail(
                    VelneliaApplication.getInstance().getResources(),
                    R.drawable.qrcode_logo);
        }

        if (icon != null) {
            mergeBitmap(bitmap, icon);
        } else {
            LogUtils.logWarn(TAG,"icon bitmap is null!");
        }
        return bitmap;
    }

    /**
     * Draws the icon at its own pixel size, centered, directly into the QR bitmap, which must
     * therefore be mutable. A 400 px code and an 80 px icon give the target rectangle
     * (160,160)-(240,240).
     */
    private static void mergeBitmap(Bitmap qrcode, Bitmap icon) {
        // Draw the icon centered onto the QR code bitmap
        Paint paint = new Paint();
        Canvas canvas = new Canvas();
        canvas.setBitmap(qrcode);
        int src1_Width = icon.getWidth();
        int src1_Height = icon.getHeight();
        int src_Width = icon.getWidth();
        int src_Height = icon.getHeight();
        Rect rec = new Rect((canvas.getWidth() - src_Width) / 2,
                (canvas.getHeight() - src_Height) / 2,
                (canvas.getWidth() + src_Width) / 2,
                (canvas.getHeight() + src_Height) / 2);

        canvas.drawBitmap(icon, new Rect(0, 0, src1_Width, src1_Height), rec, paint);

    }

}
