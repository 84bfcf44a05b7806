/*
 * A background task that stores a scan result's bitmap twice, as taken and after OpenCV
 * enhancement with the result's filter id. It then records both cache file paths on the result.
 */
package app.scan2;

import android.graphics.Bitmap;

import androidx.core.util.Pair;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.utils.Logger2;
import com.tencent.weiyun.opencv.OpenCvNative;

import app.image4.ImageUtils;
import task.dispatch.TaskExecutor;

public class ScanResultEnhancer implements TaskExecutor<ScanResult> {

    @Override
    public boolean execute(ScanResult mResult) {
        // 缓存一份原片和一份增强片
        Pair<String, String> filePair = ScanResult.newCachePaths(VelneliaApplication.getInstance());
        // Without a bitmap, no files are written, but the paths are still set on the result.
        Bitmap origin = mResult.getBitmap();
        if (origin != null) {
            int filterId = mResult.getFilterIdInt();
            Bitmap enhancedBitmap = OpenCvNative.getInstance().enhanced(origin, filterId);
            // The id used is written back in string form, so 3 becomes "3".
            mResult.setFilterId("" + filterId);
            // 将原片和增强片保存到缓存中，并压缩质量最高
            ImageUtils.compressToFile(origin, 100, filePair.first, Bitmap.CompressFormat.JPEG);
            ImageUtils.compressToFile(enhancedBitmap, 100, filePair.second, Bitmap.CompressFormat.JPEG);
            // 回收两张位图
            BitmapUtils.safeRecycle(origin);
            BitmapUtils.safeRecycle(enhancedBitmap);
        } else {
            Logger2.logError("hehe", "src bitmap is null!");
        }
        mResult.setScannedLocalPath(filePair.first);
        mResult.setEnhancedLocalPath(filePair.second);
        // Returns true in both branches.
        return true;
    }

}
