package callback;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.List;

import model.BigBitmapInfo;

/**
 * Told of the too-big pictures found on a screen.
 */
public interface BigBitmapListener extends IBaseListener {
    void onBigBitmaps(List<BigBitmapInfo> list);
}
