/*
 * Looks up a phone number for an IMSI and token. requestPhoneNumber stores the IMSI and returns
 * -20008 for an empty IMSI, reporting network interfaces once. Otherwise it calls
 * sendPhoneRequest, which sends request 2860 through ProcessProxy and blocks up to 20 seconds on a
 * latch for the callback. The reply is mapped to SharkResponse error codes or parsed as JSON: the
 * returned IMSI is saved, a leading 86 is stripped from the number, and the fields are reported
 * through DeviceInfoReporter.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImsiRequester {
    /**
     * Static, so the interface report for an empty IMSI is sent once per loaded class, not once
     * per call.
     */
    public static boolean reported;

    /**
     * Transport errors return their code with the raw sub code in data.type. A null response, a
     * nonzero response code other than -2, or an empty body give -20010; -2 gives -20014. Bad JSON
     * gives -20007, any other exception -20001, and a nonzero result -20015.
     */
    public final SharkResponse requestPhoneNumber(String token, String imsi) {
        SharkResponse responseObj;
        JSONObject json;
        try {
            CacheManager.ensureLoaded();
            // The IMSI is stored before it is checked, so an empty value is saved too.
            CacheManager.getInstance().getPrefs().putString(CacheKeys.IMSI, imsi);
            SharkResponse.ResultInfo data = new SharkResponse.ResultInfo();
            data.name = imsi;
            if (TextUtils.isEmpty(imsi)) {
                if (!reported) {
                    AppContext.getContext();
                    Map<String, Object> ifaceMap = NetworkUtil.getInterfaceMap();
                    SharkConfig sharkCfg = new SharkConfig();
                    sharkCfg.status = -20008;
                    // Appends one "name:value;" entry per interface to host, in the map's
                    // iteration order.
                    for (String key : ifaceMap.keySet()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(sharkCfg.host);
                        sb.append(key);
                        sb.append(":");
                        sb.append(ifaceMap.get(key));
                        sb.append(";");
                        sharkCfg.host = sb.toString();
                    }
                    DeviceInfoReporter.reportDeviceInfo(sharkCfg);
                    reported = true;
                    PhoneInfoHelper.notifyPhoneInfoCalled(2, sharkCfg.host);
                }
                return new SharkResponse(-20008);
            }
            RequestResult res = sendPhoneRequest(imsi, token);
            if (res.errorCode != 0) {
                data.type = res.subErrorCode;
                return new SharkResponse(res.errorCode, data);
            }
            if (res.response == null) {
                return new SharkResponse(-20010, data);
            }
            if (res.response.errorCode == -2) {
                return new SharkResponse(-20014, data);
            }
            if (res.response.errorCode != 0) {
                return new SharkResponse(-20010, data);
            }
            if (TextUtils.isEmpty(res.response.body)) {
                return new SharkResponse(-20010, data);
            }
            // getInt throws JSONException if result, resp_type or resp_code is missing, which ends
            // in -20007.
            json = new JSONObject(res.response.body);
            int resultT = json.getInt("result");
            int typeT = json.getInt("resp_type");
            int codeT = json.getInt("resp_code");
            String phoneNum = json.isNull("mobile") ? null : json.getString("mobile");
            if (!json.isNull("imsi")) {
                String imsiInfo = json.getString("imsi");
                CacheManager.ensureLoaded();
                CacheManager.saveImsi(imsiInfo);
            } else {
                CacheManager.ensureLoaded();
                CacheManager.saveImsi(null);
            }
            // Example: "86123" becomes "123". The length check keeps a bare "86" unchanged.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 2 && phoneNum.startsWith("86")) {
                phoneNum = phoneNum.substring(2);
            }
            SharkConfig cfg = new SharkConfig();
            cfg.url = phoneNum;
            cfg.status = resultT;
            cfg.type = typeT;
            cfg.length = codeT;
            cfg.priority = 2;
            DeviceInfoReporter.reportDeviceInfo(cfg);
            // With result 0 the number is returned even when the mobile field was null.
            return resultT == 0 ? new SharkResponse(phoneNum, data) : new SharkResponse(-20015, data);
        } catch (JSONException je) {
            return new SharkResponse(-20007);
        } catch (Exception ex) {
            responseObj = new SharkResponse(-20001);
        }
        return responseObj;
    }

    /**
     * Starts as -20006, so a timeout with no callback returns that code. The callback maps errCode
     * -1 to -20 to -20006 and any other failure to -20013, and always stores the raw errCode as
     * subErrorCode.
     */
    public final RequestResult sendPhoneRequest(String imsi, String token) {
        RequestResult result = new RequestResult();
        result.errorCode = -20006;
        PhoneRequest request = new PhoneRequest();
        request.imsi = imsi;
        request.token = token;
        final CountDownLatch latch = new CountDownLatch(1);

        try {
            ProcessProxy proxy = ServiceLocator.get(ProcessProxy.class);
            proxy.sendSharkRequest(2860, request, new PhoneResponse(), 0, new PacketInfoCallback() {
                @Override
                public final void onResult(int tokenId, int errCode, int retCode, ProtoMessage packet) {
                    if (errCode == 0 && packet != null && packet instanceof PhoneResponse) {
                        PhoneResponse resp = (PhoneResponse) packet;
                        result.errorCode = 0;
                        result.response = resp;
                    } else {
                        int err;
                        RequestResult target = result;
                        // Example: errCode -5 gives -20006, while -30 or 7 give -20013. errCode 0
                        // with a missing or wrong packet type also gives -20013.
                        if (errCode < 0 && errCode >= -20) {
                            err = -20006;
                        } else {
                            err = -20013;
                        }
                        target.errorCode = err;
                    }
                    result.subErrorCode = errCode;
                    latch.countDown();
                }
            });
        } catch (Exception e) {
            // If sending throws, the default -20006 result is returned without waiting.
            latch.countDown();
            return result;
        }

        try {
            // Whether the wait timed out is ignored. After a timeout or interrupt the result is
            // returned as it stands, and a late callback can still write into it.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return result;
    }

    /**
     * Shared between the waiting caller and the callback thread, which fills it in before counting
     * down the latch.
     */
    public final class RequestResult {
        public int errorCode;
        public PhoneResponse response;
        public int subErrorCode;

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("err:");
            sb.append(errorCode);
            sb.append(", phoneNumber:");
            sb.append(response);
            return sb.toString();
        }
    }
}
