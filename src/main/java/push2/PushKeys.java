/*
 * Stores one push token per account in a SharedPreferences file named by keyName, such as
 * vivoTokenKey or oppoTokenKey. The uin's decimal string is the entry key, and a missing token
 * reads as an empty string.
 */
package push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;

public class PushKeys {
    public static String vivoTokenKey="vivo_push_token";
    public static String oppoTokenKey="oppo_push_token";

    public static String getToken(long uin,String keyName){
        SharedPreferences sp = Global.getContext().getSharedPreferences(keyName, Context.MODE_PRIVATE);
        return sp.getString(""+uin, "");
    }

    public static void saveToken(long uin,String pushToken,String keyName){
        SharedPreferences sp = Global.getContext().getSharedPreferences(keyName, Context.MODE_PRIVATE);
        sp.edit().putString(""+uin, pushToken).commit();
    }
}
