package com.qq.qcloud.utils.feed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;

/**
 * Reads the group feed's info out of the JSON text a group list reply carries.
 */
public final class GroupFeedInfoParser {

    private GroupFeedInfoParser() {
    }

    /** Null when the text is not a group feed info. */
    public static GroupTorlaVelInfo parse(String data) {
        try {
            return new Gson().fromJson(data, GroupTorlaVelInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
