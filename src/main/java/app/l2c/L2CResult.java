/*
 * Collects the outcome of one sync task: a code where 0 means success, a message, failed items
 * keyed by id and failed files keyed by path. ResultHandler reads the code to choose which
 * callback to call and adds the failed ids to its pending set.
 */
package app.l2c;

import com.qq.qcloud.utils.LogUtils;

import app.callback.IdNamePair;

import java.util.HashMap;
import java.util.Map;

public class L2CResult {

    /**
     * Keyed by id, so a second failure for the same id replaces the first entry; the getters
     * return these live maps.
     */
    public Map<Long, IdNamePair> failedIds = new HashMap<>();
    public Map<String, IdNamePair> failedPaths = new HashMap<>();

    public int code = 0;
    public String message = "";

    public void addFailedItem(long id, int name, String localPath) {
        LogUtils.logWarn("L2CResult", "addFailItem: " + id + ", " + name);
        IdNamePair item = IdNamePair.create(name, localPath);
        failedIds.put(id, item);
    }

    public void addFailedPathItem(String filePath, int status, String remotePath) {
        LogUtils.logWarn("L2CResult", "addFailItem: " + filePath + ", " + status);
        IdNamePair item = IdNamePair.create(status, remotePath);
        failedPaths.put(filePath, item);
    }

    public String getMessage() {
        return message;
    }

    public Map<Long, IdNamePair> getFailedItems() {
        return failedIds;
    }

    public Map<String, IdNamePair> getFailedPaths() {
        return failedPaths;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
