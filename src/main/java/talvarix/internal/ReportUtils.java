/*
 * Helpers for handling error codes: sorting a code into one of two configured lists, masking
 * 11-character phone strings, and deciding whether a return code is reported. Each list is read
 * from stored settings. A built-in set of codes is used only when the setting is empty.
 */
package talvarix.internal;

import android.text.TextUtils;

public final class ReportUtils {

    // 检测错误码两份白名单配置信息
    // 1,2分别表示不同配置方式
    public static int classifyCode(int code) {
        try {
            PrefsBackend config = ServiceLocator.get(PreferenceService.class).getPrefs();
            // List 1 is checked first, so a code found in both lists classifies as 1. A stored
            // list replaces the built-in codes for its class instead of adding to them.
            String check1 = config.getStringOrDefault(PrefKeys.CODE_LIST_TYPE1, null);
            if (!TextUtils.isEmpty(check1)) {
                String[] whiteList = check1.split(",");
                if (whiteList != null && whiteList.length > 0) {
                    for (String white : whiteList) {
                        // A non-numeric entry throws NumberFormatException, which the catch below
                        // absorbs, so the result is 0 even if list 2 holds the code; for example
                        // list 1 "abc,5" with code 5 gives 0.
                        if (Integer.parseInt(white) == code) {
                            return 1;
                        }
                    }
                }
            } else {
                switch (code) {
                    case 90350506:
                    case 90626977:
                    case 90601336:
                    case 90155946:
                    case 90063345:
                        return 1;
                }
            }

            String check2 = config.getStringOrDefault(PrefKeys.CODE_LIST_TYPE2, null);
            if (!TextUtils.isEmpty(check2)) {
                String[] whiteList = check2.split(",");
                if (whiteList != null && whiteList.length > 0) {
                    for (String white : whiteList) {
                        if (Integer.parseInt(white) == code) {
                            return 2;
                        }
                    }
                }
            } else {
                switch (code) {
                    case 90332243:
                    case 90273612:
                    case 90350781:
                        return 2;
                }
            }
        } catch (Throwable th) {
        }

        // Reached when neither list matches or when any step throws.
        return 0;
    }

    public static String maskPhone(String phone) {
        String result = phone;
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // Keeps the first three and the last four characters, so "13812345678" becomes
            // "138****5678". Other lengths, null and empty strings come back unchanged.
            result = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return result;
    }


    public static boolean shouldReport(int ret){
        if(ret==-1){
            return false;
        }

        // ensureLoaded is called before getInstance is used.
        CacheManager.ensureLoaded();
        String blacklist= CacheManager.getInstance().getPrefs().getStringOrDefault(CacheKeys.REPORT_CODE_BLACKLIST,null);
        // The exact value "off" turns reporting off for every code.
        if(!TextUtils.isEmpty(blacklist)&&"off".equals(blacklist)){
            return false;
        }

        if(!TextUtils.isEmpty(blacklist)){
            // Entries here are separated by '#', unlike the comma lists above; for example
            // "-20006#-10001" suppresses those two codes. A stored blacklist replaces the built-in
            // codes below.
            String [] uins=blacklist.split("#");

            if(uins!=null&&uins.length>0){

                try {
                    for (String black:uins
                    ) {
                        // An entry that fails to parse ends the scan through the catch. Entries
                        // after it are never compared, and the code falls through to true.
                        if(Integer.parseInt(black)==ret){
                            return false;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }else{
            // 不需要上报的错误码
            switch (ret){
                case -20006:
                case -20005:
                case -20013:
                case -20008:
                case -10001:
                case -10002:
                case -10010:
                case -10004:
                    return false;
            }
        }

        return true;
    }

}
