/*
 * Mutable record of one task, such as a transfer, with its identity, progress, timing and error
 * state. Every field is public and has a setter, and none of the setters validate or link fields
 * to each other. path, tag, priority, downloaded, tempPath, retryCount and errorCode have no
 * getter, so callers read them directly.
 */
package app.task.model;

import com.qq.qcloud.utils.DateUtils;

public class TaskInfo {
    public String path;
    public String fileId;
    public String name;
    public DateUtils.DateType dateType;
    /**
     * This is the only field with a non-default initial value, so a new instance reports mode 1
     * until setMode runs, while numbers start at 0, references at null and paused at false.
     */
    public int mode = 1;
    public int state;
    public int retryCount;
    public int errorCode;
    public int priority;
    /**
     * downloaded and size are set independently, and nothing keeps downloaded within size or
     * either one non-negative.
     */
    public long downloaded;
    public long size;
    /**
     * startTime and updateTime carry no unit or ordering rule here; whatever the caller stores is
     * returned unchanged.
     */
    public long startTime;
    public long updateTime;
    public String url;
    public String tempPath;
    public String checksum;
    public String tag;
    public String extra;
    public boolean paused;

    /**
     * The state is stored as given, with no check that it follows from the previous one or agrees
     * with paused.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Pausing only flips this flag, and state, errorCode and retryCount stay as they were.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public DateUtils.DateType getDateType() {
        return dateType;
    }

    public String getFileId() {
        return fileId;
    }

    public int getMode() {
        return mode;
    }

    public String getChecksum() {
        return checksum;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public String getExtra() {
        return extra;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSize(long size) {
        this.size = size;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDateType(DateUtils.DateType dateType) {
        this.dateType = dateType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }


    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * The count is whatever the caller passes, since no method here increments it or compares it
     * with a limit.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
