/*
 * Uploads grouped key/value data as command 3452 through the ProcessProxy. The upload is guarded
 * by a global switch, a one-in-flight flag and a rate limit stored in PrefsBackend. Each outer map
 * entry is serialized into its own RequestGroup and sent with a 10-second timeout. The response
 * handler bumps the stored count and time, decides per name whether to skip it from the server
 * flag and the local block config, reports stats, and hands the per-name map to the caller. The
 * static uploading flag is cleared by that handler, or at once when no proxy exists.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UploadHelper
{
  public static volatile boolean uploading;

  /**
   * Returns false so upload can return this call directly when no proxy is found.
   */
  public static boolean resetUploading()
  {
    uploading = false;
    return false;
  }

  public static boolean shouldSkipUpload(long deltaTime, String name, PrefsBackend store) {
    return isBlocked(deltaTime, name, store);
  }

  public static final boolean upload(Map<String, Map<String, String>> data, final UploadHelper.UploadCallback callback) {
    PrefsBackend store = ServiceLocator.get(PrefsBackend.class);
    if (!store.getBooleanOrDefault(PrefKeys.UPLOAD_SWITCH, true))
    {
      // With the switch off, the callback receives a null map with success true, and no request is
      // sent.
      callback.onUploadResult(null, true);
      return false;
    }
    boolean allowed;
    // A second upload while one is in flight is refused; the flag is cleared by the response
    // callback, or at once when there is no proxy.
    if (!uploading) {
      store = ServiceLocator.get(PrefsBackend.class);
      long lastUploadTime = store.getLongOrDefault("ism_k_l_c_t", 0L);
      String limitConfig = store.getStringOrDefault(PrefKeys.UPLOAD_LIMIT_CONFIG, null);
      String[] parts;
      long intervalMinutes;
      int maxCount;
      // limit config is "<minutes>#<max count>"
      if (limitConfig != null && (parts = limitConfig.split("#")).length > 1) {
        intervalMinutes = Long.parseLong(parts[0]);
        maxCount = Integer.parseInt(parts[1]);
      } else {
        // Without a valid config, at most 3 responses are allowed within a one-minute window.
        intervalMinutes = 1L;
        maxCount = 3;
      }

      int count = store.getIntOrDefault("ism_k_c_c", 0);
      long now = System.currentTimeMillis();
      // For example, with max 3 and interval 1: after 3 responses, a call within 60,000 ms of the
      // last response is refused. A later call resets the count to 0 and proceeds. The window runs
      // from the last response, not the first.
      if (count >= maxCount) {
        if (now - lastUploadTime <= intervalMinutes * 60L * 1000L) {
          allowed = false;
        } else {
          store.putInt("ism_k_c_c", 0);
          allowed = true;
        }
      } else {
        allowed = true;
      }
    }
    else
    {
      allowed = false;
    }
    if (!allowed) {
      return false;
    }
    // Set before proxy lookup; when there is no proxy, it is cleared again and false is returned.
    uploading = true;
    // Reports stat 410013 with the channel and connectivity as 1 or 0 before the request is built.
    ServiceLocator.get(SharkStatReporter.class).report(410013, AppContext.getMeta("channel") + ";" + (NetworkUtil.isConnected(AppContext.getContext()) ? 1 : 0));
    RequestBody reqBody = new RequestBody();
    reqBody.items = new ArrayList<>();
    // Each outer key becomes one group. A null inner map yields an empty group rather than being
    // skipped, so {"a":{"k":"v"},"b":null} gives two items, and "b" has no pairs.
    for (String key : data.keySet()) {
      RequestItem requestItem = new RequestItem();
      requestItem.type = 1;
      RequestGroup requestGroup = new RequestGroup();
      requestGroup.name = key;
      requestGroup.pairs = new ArrayList<>();
      Map<String, String> subMap = data.get(key);
      if (subMap != null)
        for (String subKey : subMap.keySet()) {
          KeyValueItem keyValueItem = new KeyValueItem();
          keyValueItem.key = subKey;
          keyValueItem.value = subMap.get(subKey);
          requestGroup.pairs.add(keyValueItem);
        }
      // Each group is serialized on its own and embedded as bytes inside its RequestItem.
      requestItem.data = SharkCodec.serializeMessage(requestGroup);
      reqBody.items.add(requestItem);
    }

    ProcessProxy proxy = ServiceLocator.get(ProcessProxy.class);
    if (proxy != null) {
      PacketInfoCallback callback2 = new PacketInfoCallback() {
        @Override
        public final void onResult(int orderId, int code, int flag, ProtoMessage msg) {
          boolean notified = false;
          try {
            SharkStatReporter statReporter = ServiceLocator.get(SharkStatReporter.class);
            PrefsBackend store = ServiceLocator.get(PrefsBackend.class);
            boolean success = false;
            // The count and time are updated on every response, including error codes, so failed
            // requests also count toward the limit.
            store.putInt("ism_k_c_c", store.getIntOrDefault("ism_k_c_c", 0) + 1);
            store.putLong("ism_k_l_c_t", System.currentTimeMillis());

            Map<String, Boolean> result = new HashMap<>();
            String statMsg;
            if (code == 0) {
              // The cast relies on the ResponseData template passed to sendMessage below.
              ResponseData responseData = (ResponseData)msg;
              // The server timestamp is in seconds. For example, a first success at 1,000 s and a
              // response at 4,600 s give 3,600,000 ms since the first upload, which is compared
              // with the block times.
              long curTime = responseData.timeStamp * 1000L;
              long firstUploadTime = store.getLongOrDefault(SharkConstants.FIRST_UPLOAD_KEY, 0L);
              if (firstUploadTime <= 0L) {
                store.putLong(SharkConstants.FIRST_UPLOAD_KEY, curTime);
                firstUploadTime = curTime;
              }
              long timeSinceFirstUpload = curTime - firstUploadTime;
              if (responseData.vResult != null) {
                boolean successCode = responseData.ret == AdFetchManager.STATUS.OK;
                for (ResponseItem responseItem : responseData.vResult) {
                  ResultItem resultItem = SharkCodec.parseMessage(responseItem.data, new ResultItem());
                  boolean skip = resultItem.skip;
                  // A name is skipped if the server says so or if the local block config still
                  // blocks it. A duplicate name overwrites the earlier entry in the result map.
                  if (!skip && UploadHelper.shouldSkipUpload(timeSinceFirstUpload, resultItem.name, store)) {
                    skip = true;
                  }
                  result.put(resultItem.name, skip);
                }
                if (!successCode) {
                  statMsg = AppContext.getMeta("channel") + ";ret:" + responseData.ret;
                  statReporter.report(410011, statMsg);
                }
                else {
                  statMsg = AppContext.getMeta("channel") + ";" + (NetworkUtil.isConnected(AppContext.getContext()) ? 1 : 0);
                  statReporter.report(410014, statMsg);
                }
                // Success requires the OK status. With a null vResult, success stays false and the
                // caller gets an empty map.
                success = successCode;
              }
              else {
                statMsg = AppContext.getMeta("channel") + ";empty";
                statReporter.report(410011, statMsg);
              }
            }
            else {
              statMsg = AppContext.getMeta("channel") + ";retCode:" + code;
              statReporter.report(410011, statMsg);
            }
            // Set before the callback runs, so if the callback throws, the catch does not notify
            // it a second time.
            notified = true;
            if (callback != null)
              callback.onUploadResult(result, success);
            // Reached only if nothing above threw; otherwise the catch clears the uploading flag.
            UploadHelper.resetUploading();
          } catch (Throwable e) {
            UploadHelper.resetUploading();
            // A failure before notification still gives the caller an empty map and false.
            if (!notified && callback != null)
              callback.onUploadResult(new HashMap<String, Boolean>(), false);
          }

        }
      };

      // This object is the template that parseMessage fills, and the response handler casts it
      // back to ResponseData.
      ResponseData respData = new ResponseData();
      proxy.sendMessage(3452, reqBody, respData, callback2, 10000L);
    } else {
      // With no proxy, the flag is cleared and false is returned without calling the callback.
      return resetUploading();
    }
    // True only means the request was handed to the proxy. The result arrives later through the
    // callback.
    return true;
  }

  /**
   * Reads a JSON object that maps each name to a time, and blocks the name only when that value is
   * positive and curTime is below it. For example, {"a":5000} blocks "a" at 3000 but not at 6000.
   * An empty config, a missing key or bad JSON gives false.
   */
  public static boolean isBlocked(long curTime, String fileName, PrefsBackend store) {
    try {
      String blockConfigJson = store.getStringOrDefault(PrefKeys.BLOCK_CONFIG, null);
      if (TextUtils.isEmpty(blockConfigJson))
        return false;
      long blockedTime = new JSONObject(blockConfigJson).getLong(fileName);
      boolean res = false;
      if ((blockedTime > 0L) &&
        (curTime < blockedTime)) {
        res = true;
      }
      return res;
    } catch (Throwable e) {}
    return false;
  }

  public static abstract interface UploadCallback
  {
    public abstract void onUploadResult(Map<String, Boolean> results, boolean success);
  }

}
