/*
 * Decodes the image at the given path at reduced resolution, turns the bitmap into bytes and
 * passes them with 2 and null to getSearchKey. The returned text or the error then goes to an
 * optional ResultReceiver. Decoding uses one Options object twice. A bounds-only pass reads the
 * size, then a real pass decodes with a sample size chosen from it. Code 0 carries the text and
 * code 1 carries an error message.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import app.action.Action;
import app.channel.SearchChannel;
import app.search.TextHolder;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class ImageCompressAction  implements Action{
    @Override
    public void execute(PackMap pack) throws ProtoException {
        String picPah = (String) pack.get("com.qq.qcoud.EXTRA_OUTPUT_PATH");
        final ResultReceiver receiver = (ResultReceiver) pack.get("com.qq.qcloud.extra.RECEIVER");

        // Pixel budget for the decoded image. Images with this many pixels or fewer keep the
        // default sample size and decode at full resolution.
        final int compressMax = 40960;
        // 扫描图片原尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass, which fills outWidth and outHeight so the sample size can be chosen
        // before any pixels are decoded.
        BitmapUtils.decodeStreamSilently(picPah, options);
        int compressWidth = options.outWidth;
        int compressHeight = options.outHeight;

        int picSize = compressHeight * compressWidth;

        // 初次缩放
        if (picSize > compressMax) {
            // Taking the square root of the pixel ratio shrinks each side by the same factor.
            // Example: 640x480 is 307200 pixels, 307200 / 40960 = 7.5, the square root is about
            // 2.74, and the cast truncates it to 2.
            double ratio = compressHeight * 1.0 * compressWidth / compressMax;
            // 取平方根，保持长宽比例
            ratio = Math.pow(ratio, 0.5);
            // 缩放率
            options.inSampleSize = (int) ratio;
        }
        // 开始缩放
        options.inJustDecodeBounds = false;
        // Fixed 16 KB scratch buffer for the decoder on the real pass.
        options.inTempStorage = new byte[16 * 1024];
        Bitmap bitmap = BitmapUtils.decodeStreamSilently(picPah, options);
        // A null bitmap is reported as code 1 and no search request is sent; with no receiver the
        // failure is dropped silently.
        if (bitmap == null) {
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putString("com.qq.qcloud.extra.ERROR_MSG", "image decode failed");
                receiver.send(1, result);
            }
            return;
        }
        byte[] bitmap2Bytes = BitmapUtils.bitmap2Bytes(bitmap);
        // The bitmap is released as soon as its bytes exist, because only the byte array is used
        // by the asynchronous request below.
        bitmap.recycle();
        new SearchChannel().getSearchKey(2, null, bitmap2Bytes, new ProtoCallback<TextHolder>() {
            @Override
            public void onError(int errorCode, String errorMsg, TextHolder data) {
                if (receiver != null) {
                    Bundle result = new Bundle();
                    result.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    result.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    receiver.send(1, result);
                }
            }

            @Override
            public void onSuccess(TextHolder data, CmdContext.CallbackInfo callbackInfo) {
                if (receiver != null) {
                    Bundle result = new Bundle();
                    result.putString("com.qq.qcloud.extra.RESULT", data.text);
                    receiver.send(0, result);
                }
            }
        });


    }
}
