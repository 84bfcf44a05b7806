// Stand-in for the ad SDK's click anti-spam data: where the clicked view and the screen are, as JSON text.
package com.qq.e.comm.plugin.base.ad;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiSpamGenerator {
    /** The measures of a click. */
    public static class SpamInfo {
        int viewWidth;
        int viewHeight;
        int viewX;
        int viewY;
        int screenWidth;
        int screenHeight;

        public void setViewWidth(int v) {
            viewWidth = v;
        }

        public void setViewHeight(int v) {
            viewHeight = v;
        }

        public void setViewX(int v) {
            viewX = v;
        }

        public void setViewY(int v) {
            viewY = v;
        }

        public void setScreenWidth(int v) {
            screenWidth = v;
        }

        public void setScreenHeight(int v) {
            screenHeight = v;
        }
    }

    private final SpamInfo spamInfo = new SpamInfo();
    private View view;

    public void bindView(View view) {
        this.view = view;
    }

    public SpamInfo getSpamInfo() {
        return spamInfo;
    }

    public String generate() {
        JSONObject json = new JSONObject();
        try {
            json.put("vw", spamInfo.viewWidth).put("vh", spamInfo.viewHeight).put("vx", spamInfo.viewX)
                    .put("vy", spamInfo.viewY).put("sw", spamInfo.screenWidth).put("sh", spamInfo.screenHeight);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
