package com.qq.qcloud.wt.f;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The files of a share request, in the order the sender offered them.
 */
public class FileList extends ArrayList<TransferEntity> {

    /** The files as the transfer actions carry them: a JSON array of name, size and status. */
    public String serialize() {
        JSONArray array = new JSONArray();
        try {
            for (TransferEntity entity : this) {
                JSONObject item = new JSONObject();
                item.put("name", entity.name);
                item.put("size", entity.size);
                item.put("status", entity.status);
                array.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
