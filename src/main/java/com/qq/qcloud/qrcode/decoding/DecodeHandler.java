/*
 * Decodes QR codes from camera preview frames on the looper thread this handler is bound to, and
 * reports each outcome to the capture activity's handler. A MSG_DECODE message carries the frame
 * bytes in obj, with width and height in arg1 and arg2. decode builds a luminance source from the
 * camera manager and tries a plain decode, then a second pass with hints. It posts
 * MSG_DECODE_SUCCESSED with the result or MSG_DECODE_FAILED. MSG_QUIT stops the looper.
 */
package com.qq.qcloud.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.qq.qcloud.qrcode.CaptureActivity;
import com.qq.qcloud.qrcode.camera.CameraManager;
import com.qq.qcloud.qrcode.common.QrCodeMessage;
import com.qq.qcloud.utils.LogUtils;

import java.util.EnumMap;
import java.util.Map;

import barcode.BinaryBitmap;
import barcode.LuminanceSource;
import barcode.ScanResult2;

import barcode.ImageBinarizer;

import app.qrcode.QrDecoder;

final class DecodeHandler extends Handler
{

    private static final String TAG = "DecodeHandler";
    private final CaptureActivity mActivity;
    private QrDecoder qrDecoder;

    /**
     * Hints for the second pass: try harder and accept only QR codes. They are built once in the
     * static block and shared by every instance.
     */
    private static final Map<DecodeHintType, Object> sHints;

    static {
        sHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        sHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        sHints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
    }

    public DecodeHandler(CaptureActivity activity)
    {
        mActivity = activity;
        qrDecoder = new QrDecoder();
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case QrCodeMessage.MSG_DECODE:
            decode((byte[]) message.obj, message.arg1, message.arg2);
            break;
        case QrCodeMessage.MSG_QUIT:
            // Quitting the current looper ends this thread's message loop, so MSG_DECODE messages
            // posted afterwards are not handled.
            Looper.myLooper().quit();
            break;
        }
    }

    private void decode(byte[] data, int width, int height)
    {
        long start = System.currentTimeMillis();

        LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data);
        // decodeFullArea is passed as true, so the hinted second pass always runs when the plain
        // pass finds nothing.
        if (zxingDecode(data, width, height, source, true))
        {
            LogUtils.logDebug(TAG, "Found barcode with zxing: (" + (System.currentTimeMillis() - start) + " ms):\n");
            return;
        }
        else if (zbarDecode(data, width, height, source))
        {
            LogUtils.logDebug(TAG, "Found barcode with zbar: (" + (System.currentTimeMillis() - start) + " ms):\n");
            return;
        }
        LogUtils.logDebug(TAG, "decode failed with zxing and zbar!");
    }

    private boolean zxingDecode(byte[] data, int width, int height, LuminanceSource source, boolean decodeFullArea)
    {
        // One binary bitmap is built per frame and reused for both passes.
        BinaryBitmap bitmap = new BinaryBitmap(new ImageBinarizer(source));

        ScanResult2 rawResult = null;
        try
        {
            rawResult = qrDecoder.decode(bitmap);
        }
        catch (ReaderException re)
        {
            rawResult = null;
        }
        finally
        {
            // The reset runs in finally after every attempt, whether it returns or throws, so no
            // decoder state carries into the next pass or frame.
            qrDecoder.reset();
        }

        // A ReaderException in the first pass leaves rawResult null, which is what triggers the
        // hinted retry.
        if (rawResult == null && decodeFullArea)
        {
            try
            {
                rawResult = qrDecoder.decodeWithHints(bitmap, sHints);
            }
            catch (ReaderException re)
            {
                rawResult = null;
            }
            finally
            {
                qrDecoder.reset();
            }
        }

        // Exactly one message goes to the capture handler per call; on success the ScanResult2
        // travels as obj.
        if (rawResult != null)
        {
            Message message = Message.obtain(mActivity.getCaptureHandler(),
                    QrCodeMessage.MSG_DECODE_SUCCESSED, rawResult);
            message.sendToTarget();
            return true;
        }
        else
        {
            Message message = Message.obtain(mActivity.getCaptureHandler(),
                    QrCodeMessage.MSG_DECODE_FAILED);
            message.sendToTarget();
            return false;
        }
    }

    private boolean zbarDecode(byte[] data, int width, int height, LuminanceSource source)
    {

        return false;
    }

}
