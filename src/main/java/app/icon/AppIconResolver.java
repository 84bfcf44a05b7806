/*
 * Maps a name to an app-icon drawable id by substring. Checks run in the written order, the first
 * match wins, and any unmatched name gets R.drawable.appic_unknow. getIconResId neither reads nor
 * writes the static iconCache map.
 */
package app.icon;

import com.qq.qcloud.R;

import java.util.HashMap;

public class AppIconResolver {
    public static final HashMap<String,Integer> iconCache = new HashMap<>();


    public static int getIconResId(String name){
        // Matching is case-sensitive, and a null name throws NullPointerException here. Example:
        // "a/KuwoMusic/b" returns R.drawable.appic_kuwo.
        if (name.contains("Baidu_music")){
            return R.drawable.appic_baidumusic;
        }
        if (name.contains("netease/cloudmusic")){
            return R.drawable.appic_neteasemusic;
        }
        if (name.contains("KuwoMusic")){
            return R.drawable.appic_kuwo;
        }
        if (name.contains("kgmusic")){
            return R.drawable.appic_kugou;
        }
        if (name.contains("qqmusic")){
            return R.drawable.appic_qqmusic;

        }
        if (name.contains("xiami")){
            return R.drawable.appic_xiami;
        }
        return R.drawable.appic_unknow;
    }

}
