/*
 * Wraps a plugin-supplied dynamic ad object behind a small facade and turns its raw events into
 * TGDynamicAdListener calls. The constructor validates its arguments, gets the ad from the "base"
 * plugin factory and attaches a DynamicADListenerAdapter. Any failure along the way leaves
 * dynamicAd null and reports AD_INIT_ERROR through notifyFailure. Every later call (formatAdData,
 * showAd, pause, resume, destroy, sendEvent) forwards to that object only when it exists, so after
 * a failed setup they do nothing. The adapter dispatches on event type: 10 reports a failure, 11 a
 * success and 20 a business call.
 */
package com.qq.e.tg.tangram.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.IDynamicAd;
import com.qq.e.comm.pi.IDynamicCallback;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

public class TGDynamicAd {
  public static String TAG = "TGDynamicAd: ";
  private IDynamicAd dynamicAd;
  private TGDynamicAdListener listener;

  public TGDynamicAd(
      Context context,
      String appID,
      String posID,
      TGDynamicAdListener listener
  ) {
    // A null listener here means nothing is ever reported: the error is only logged and the object
    // is left without a dynamicAd.
    if (context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(posID) || listener == null) {
      GDTLogger.e(String.format("TGDynamicAd Constructor params error, context=%s, appID=%s, posID=%s, TGDynamicAdListener=%s", context, appID, posID, listener));
      // The listener is stored first because notifyFailure reads the field, not its argument.
      if (null != listener) {
        this.listener = listener;
        notifyFailure("Constructor params error");
      }

      return;
    }
    this.listener = listener;
    try {
      // Any exception from the manager chain, the factory or setAdListener lands in the catch
      // below and is reported the same way as a null factory.
      POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory("base");
      if (poFactory == null) {
        notifyFailure("Exception while init plugin factory");
        return;
      }
      ADListener dynamicADListener = new DynamicADListenerAdapter(listener);
      dynamicAd = poFactory.getDynamicAd();
      dynamicAd.setAdListener(dynamicADListener);
    } catch (Throwable e) {
      GDTLogger.e("Exception while init SDK Core", e);
      notifyFailure("Exception while init SDK Core");
    }
  }

  /**
   * 格式化广告数据 调用方需要格式化广告数据传给插件
   *
   * @param data 广告信息
   * @return 格式化后的数据
   */
  public String formatAdData(DynamicCustomAdData data) {
    // Stays empty when setup failed, so callers get an empty string rather than null in that case.
    String ret = "";
    if (dynamicAd != null) {
      ret = dynamicAd.formatData(data);
      GDTLogger.i(TAG + "formatAdData : " + ret);
    }
    return ret;
  }

  /**
   * 展示广告
   *
   * @param container 容器
   * @param adData    格式化后的数据
   */
  public void showAd(ViewGroup container, String adData) {
    if (dynamicAd != null) {
      dynamicAd.showAd(container, adData);
    }
  }

  /**
   * 暂停播放广告
   */
  public void pauseAd() {
    if (dynamicAd != null) {
      dynamicAd.pauseAd();
    }
  }

  /**
   * 恢复播放广告
   */
  public void resumeAd() {
    if (dynamicAd != null) {
      dynamicAd.resumeAd();
    }
  }

  /**
   * 销毁广告
   */
  public void destroyAd() {
    if (dynamicAd != null) {
      dynamicAd.destroyAd();
    }
  }

  /**
   * 往SDK中发送事件
   *
   * @param eventName 事件名称
   * @param eventData 事件内容
   */
  public void sendEvent(String eventName, Object eventData) {
    if (dynamicAd != null) {
      dynamicAd.sendEvent(eventName, eventData);
    }
  }

  /**
   * Posts to the main thread, so the failure reaches the listener after the constructor has
   * returned, never from inside it.
   */
  private void notifyFailure(final String msg) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onFailure(ErrorCode.AD_INIT_ERROR, -1, msg);
        }
      }
    });
  }

  public interface ModuleId {
    String REWARD = "pcad-reward";
  }

  public interface ErrorCode {
    int AD_INIT_ERROR = 2001;
    int CALL_BACK_PARAM_ERROR = 2002;
  }

  public static class DynamicADListenerAdapter implements ADListener {
    private final TGDynamicAdListener dynamicListener;

    public DynamicADListenerAdapter(TGDynamicAdListener dynamicListener) {
      this.dynamicListener = dynamicListener;
    }

    @Override
    public void onADEvent(ADEvent evt) {
      if (dynamicListener == null || evt == null) {
        GDTLogger.e("DynamicADListener is null");
        return;
      }
      GDTLogger.i(TAG + "onADEvent evt = " + evt.getType());
      Object[] params;
      switch (evt.getType()) {
        case 10:
          try {
            params = evt.getParas();
            // Events without exactly three parameters are ignored. A wrong element type makes a
            // cast throw, and the catch turns that into CALL_BACK_PARAM_ERROR; for example an
            // Integer at index 0 unboxes fine, but a String there does not.
            if (params != null && params.length == 3) {
              int errorCode = (int) params[0];
              int subErrorCode = (int) params[1];
              String msg = (String) params[2];
              GDTLogger.e(TAG + "onADEvent init fail, " + String.format("errorCode = %d, subErrorCode = %d, meg = %s", errorCode, subErrorCode, msg));
              dynamicListener.onFailure(errorCode, subErrorCode, msg);

            }
          } catch (Throwable e) {
            e.printStackTrace();
            dynamicListener.onFailure(ErrorCode.CALL_BACK_PARAM_ERROR, -1, "call back params exception");
          }
          break;
        case 11:
          GDTLogger.i(TAG + "onADEvent init success ");
          dynamicListener.onSuccess();
          break;
        case 20:
          // Unlike type 10, a malformed business call is only printed, and the listener gets no
          // failure callback.
          try {
            params = evt.getParas();
            if (params != null && params.length == 3) {
              String funName = (String) params[0];
              String jsonPara = (String) params[1];
              IDynamicCallback businessCallBack = (IDynamicCallback) params[2];
              dynamicListener.onBusinessCall(funName, jsonPara, businessCallBack);
              GDTLogger.e(TAG + "onADEvent on business, " + String.format("funName = %s, funParams = %s", funName, jsonPara));
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
  }
}
