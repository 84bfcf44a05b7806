/*
 * Builds H5 activity URLs and runs two signed network requests for a phone number. buildH5Url uses
 * a configured URL only while its expiry date lies in the future, otherwise a built-in one, and
 * adds a src parameter. For an event flagged isKingCard with a usable phone, it also appends the
 * encrypted phone as xtel and a channel; every other case goes to buildFallbackUrl. fetchIfDue
 * fetches a SignedResponse and caches it in SignCache. UrlFetchTask later sends the cached
 * signature in a LoginInfo request and stores the returned account in SignCache's store.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import pelmelix.common.lib.TccCryptor;

public final class UrlHelper {
    public static String decryptText(String str) {
        // Undoes the hex step of an encrypted string: hex to bytes, decrypted with the same key
        // literal buildH5Url uses for xtel, then decoded with the platform default charset.
        return new String(TccCryptor.decrypt(StringCodecUtils.hexToBytes(str), "URL_CRYPT_KEY_PLACEHOLDER".getBytes()));
    }

    public static String buildH5Url(Event event, boolean isPrimary) {
        try {
            PrefsBackend backend = ServiceLocator.get(PreferenceService.class).getPrefs();
            String channel = backend.getString3(ConfigKeys.channelKey);
            // The stored channel preference is tried first, then the kc_channel meta value.
            if (TextUtils.isEmpty(channel)) {
                channel = AppContext.getMeta("kc_channel");
            }
            PrefsBackend backend2 = ServiceLocator.get(PreferenceService.class).getPrefs();
            String strUrl = backend2.getStringOrDefault(ConfigKeys.xtelUrlKey, null);
            // A stored URL is kept only when it is non-empty and its expiry string parses as a
            // yyyy/MM/dd date after now. A missing, unparsable or past date falls back to the
            // built-in address.
            if (TextUtils.isEmpty(strUrl) || !isFutureDate(ServiceLocator.get(PreferenceService.class).getPrefs().getStringOrDefault(ConfigKeys.xtelUrlExpireKey, null))) {
                strUrl = "https://activity.example/activity/personal/index.html#/?logintype=1&j=1";
            }
            // isPrimary true appends "&src=76_1" and false appends "&src=76_1_u". A base ending in
            // "j=1" becomes "...j=1&src=76_1" for a primary call.
            String url = isPrimary ? strUrl + "&src=76_1" : strUrl + "&src=76_1_u";
            if (event != null && event.isKingCard) {
                String phone = null;
                // A failure while decoding otherData is swallowed and leaves phone null, so
                // phoneNum or the fallback URL decides the result.
                try {
                    if (event.otherData != null) {
                        byte[] otherByte = StringCodecUtils.stringToBytes(event.otherData);
                        phone = new String(TccCryptor.decrypt(otherByte, null));
                    }
                } catch (Throwable th) {
                }
                // A non-empty phoneNum takes precedence over the value decrypted from otherData.
                if (!TextUtils.isEmpty(event.phoneNum)) {
                    phone = event.phoneNum;
                }
                if (!TextUtils.isEmpty(phone)) {
                    // The phone bytes are encrypted and then hex-encoded, so the parameter holds
                    // only hex characters.
                    url = url + "&xtel=" + StringCodecUtils.bytesToHex(TccCryptor.encrypt(phone.getBytes(), "URL_CRYPT_KEY_PLACEHOLDER".getBytes()));
                    if (!TextUtils.isEmpty(channel)) {
                        url = url + "&sdi_from=" + channel;
                    }
                    return url;
                }
            }
            // Events without the flag, or without a usable phone, get the fallback URL instead of
            // the xtel form.
            return buildFallbackUrl(isPrimary);
        } catch (Throwable th2) {
            // Any failure, such as a missing service, is reported and the fallback URL is still
            // returned.
            ErrorReporter.error("uctool", th2);
            return buildFallbackUrl(isPrimary);
        }
    }

    public static String buildDefaultUrl(boolean isPrimary) {
        EventBus.getInstance();
        return buildH5Url(EventBus.getCurrentResult(), isPrimary);
    }

    public static void fetchIfDue(final String phone, final Runnable callback) {
        // An empty number or one shorter than 11 characters skips the request and runs the
        // callback at once.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            callback.run();
            return;
        }
        // The interval is in seconds, 3600 by default, and is multiplied by 1000 for the
        // millisecond clock. With the default, a last fetch 1,000,000 ms ago is skipped because
        // 1,000,000 < 3,600,000.
        long minInterval = ServiceLocator.get(PreferenceService.class).getPrefs().getLongOrDefault(ConfigKeys.intervalKey, 3600L);
        long now = System.currentTimeMillis();
        SignCache.Holder.getInstance();
        long lastTime = SignCache.getLastFetchTime(phone);
        // Skip the request while the cached signature is still fresh.
        if (now - lastTime < minInterval * 1000) {
            callback.run();
            return;
        }
        PhoneNumRequest request = new PhoneNumRequest();
        request.phoneNum = phone;
        try {
            ProcessProxy proxy = ServiceLocator.get(ProcessProxy.class);
            SignedResponse response = new SignedResponse();
            PacketInfoCallback resultCallback = new PacketInfoCallback() {
                @Override
                public void onResult(int err, int retCode, int seq, ProtoMessage resp) {
                    // Only a zero retCode with a SignedResponse updates the cache. The last fetch
                    // time is set only here, so a failed request is tried again on the next call.
                    if (retCode == 0 && resp != null && (resp instanceof SignedResponse)) {
                        SignedResponse signedResp = (SignedResponse) resp;
                        SignCache.Holder.getInstance();
                        SignCache.saveSign(phone, signedResp.sign);
                        SignCache.Holder.getInstance();
                        SignCache.saveTimestamp(phone, signedResp.timeStamp);
                        SignCache.Holder.getInstance();
                        SignCache.saveLastFetchTime(phone, System.currentTimeMillis());
                    }
                    // The callback runs after both successful and failed replies.
                    if (callback != null) {
                        callback.run();
                    }
                }
            };
            proxy.sendSharkRequest(1157, request, response, 0, resultCallback);
        } catch (Throwable th) {
            // If building or sending the request throws, the callback still runs, as it does on
            // the reply path.
            callback.run();
        }
    }

    /**
     * Sends a login request built from the cached sign and timestamp for phoneNum. On a reply with
     * a positive accountId and a non-empty loginkey, it stores the fetch time and the encrypted
     * "accountId@loginkey" under keys derived from cacheKey. The callback runs on every outcome,
     * if one is set.
     */
    public static final class UrlFetchTask implements Runnable {
        public final Runnable callback;
        public final String cacheKey;
        public final String phoneNum;

        public UrlFetchTask(String number, String key, Runnable callback) {
            this.phoneNum = number;
            this.cacheKey = key;
            this.callback = callback;
        }

        @Override
        public void run() {
            SignCache.Holder.getInstance();
            String signed = SignCache.getSign(this.phoneNum);
            SignCache.Holder.getInstance();
            long ts = SignCache.getTimestamp(this.phoneNum);
            PhoneSignInfo cb = new PhoneSignInfo();
            cb.phoneNum = this.phoneNum;
            // The cached long is sent as a decimal string, so 1234 becomes "1234".
            cb.timeStamp = String.valueOf(ts);
            cb.sign = signed;
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.appId = "76";
            loginInfo.loginAccountType = 24;
            // PhoneSignInfo is serialized to bytes and nested inside LoginInfo rather than sent on
            // its own.
            loginInfo.loginInfo = SharkCodec.serializeMessage(cb);
            try {
                ProcessProxy proxy = ServiceLocator.get(ProcessProxy.class);
                LoginResponse response = new LoginResponse();
                PacketInfoCallback resultCallback = new PacketInfoCallback() {
                    @Override
                    public void onResult(int err, int retCode, int seq, ProtoMessage resp) {
                        if (retCode == 0 && resp != null && (resp instanceof LoginResponse)) {
                            LoginResponse loginResp = (LoginResponse) resp;
                            if (loginResp.accountId > 0 && !TextUtils.isEmpty(loginResp.loginkey)) {
                                SignCache.Holder.getInstance();
                                String str = UrlFetchTask.this.cacheKey;
                                long currentTimeMillis = System.currentTimeMillis();
                                String encryptedKey = XorCodec.encrypt(str);
                                // Both entries key off cacheKey after XorCodec.encrypt but use
                                // different prefixes, so one key's time and data sit under
                                // separate names.
                                SignCache.getStore().putLong(ConfigKeys.lastTimeKeyPrefix + encryptedKey, currentTimeMillis);
                                SignCache.Holder.getInstance();
                                String str2 = UrlFetchTask.this.cacheKey;
                                // An accountId of 42 and a loginkey of "k" give "42@k", which is
                                // encrypted and hex-encoded before it is stored.
                                String accountInfo = loginResp.accountId + "@" + loginResp.loginkey;
                                byte[] encryptValue = TccCryptor.encrypt(accountInfo.getBytes(), "STORE_CRYPT_KEY_PLACEHOLDER".getBytes());
                                String encryptedValue = StringCodecUtils.bytesToHex(encryptValue);
                                String encryptedKey2 = XorCodec.encrypt(str2);
                                SignCache.getStore().putString(ConfigKeys.dataKeyPrefix + encryptedKey2, encryptedValue);
                            }
                        }
                        if (UrlFetchTask.this.callback != null) {
                            UrlFetchTask.this.callback.run();
                        }
                    }
                };
                proxy.sendSharkRequest(3515, loginInfo, response, 0, resultCallback);
            } catch (Throwable th) {
                if (this.callback != null) {
                    this.callback.run();
                }
            }
        }
    }

    /**
     * Applies the same expiry check as buildH5Url, but with the fallback keys and the logintype=2
     * built-in address, and carries no phone. The src and channel steps sit in a try, so a failure
     * there returns the URL as built up to that point.
     */
    public static String buildFallbackUrl(boolean isPrimary) {
        String strUrl = ServiceLocator.get(PreferenceService.class).getPrefs().getStringOrDefault(ConfigKeys.fallbackUrlKey, null);
        if (TextUtils.isEmpty(strUrl) || !isFutureDate(ServiceLocator.get(PreferenceService.class).getPrefs().getStringOrDefault(ConfigKeys.fallbackUrlExpireKey, null))) {
            strUrl = "https://activity.example/activity/personal/index.html#/?logintype=2&j=1";
        }
        // If the src step itself throws, the result is the bare base URL.
        String url = strUrl;
        try {
            url = isPrimary ? strUrl + "&src=76_1" : strUrl + "&src=76_1_u";
            String channel = ServiceLocator.get(PreferenceService.class).getPrefs().getString3(ConfigKeys.channelKey);
            if (TextUtils.isEmpty(channel)) {
                channel = AppContext.getMeta("kc_channel");
            }
            if (!TextUtils.isEmpty(channel)) {
                url = url + "&sdi_from=" + channel;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return url;
    }

    /**
     * Returns true only for a non-empty string that parses as yyyy/MM/dd to a moment later than
     * now. SimpleDateFormat parses it as the start of that day in the default time zone. An
     * unparsable string reports a failure and returns false.
     */
    public static boolean isFutureDate(String dateStr) {
        long targetTime;
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = sdf.parse(dateStr.trim());
            targetTime = date.getTime();
        } catch (Throwable th) {
            ErrorReporter.reportFailure();
            return false;
        }
        return targetTime > System.currentTimeMillis();
    }
}
