/*
 * Holds one team record for one user, keeping every field in a native CBeanJNI bean under fixed
 * integer keys, so each getter and setter is a read or write on that bean. Integer fields are
 * stored as longs and narrowed back to int on read, and unset numbers read as 0 and unset flags as
 * false. equals and hashCode depend only on the pair of user uin and team uin, while
 * isContentEqual compares every field. The same fields are written to a Parcel in a fixed order
 * and read back in that order by the Parcel constructor.
 */
package com.qq.qcloud.teams.model;

import android.text.TextUtils;

import com.velnelia.jni.CBeanJNI;

public final class TeamItem implements android.os.Parcelable {

    /**
     * Each item creates its own bean, and all accessors below read and write it, so no field state
     * lives outside it.
     */
    public final CBeanJNI bean = new CBeanJNI();

    /**
     * Keys into bean, one per field. Key 13 is not used by this class, so the preview and
     * can-change flags sit at 14 and 15. These are bean keys, not the cursor column positions used
     * when reading from the provider.
     */
    private static final int TEAM_KEY_UIN = 0;
    private static final int TEAM_KEY_TEAM_UIN = 1;
    private static final int TEAM_KEY_TEAM_NAME = 2;
    private static final int TEAM_KEY_P_DIR_KEY = 3;
    private static final int TEAM_KEY_DIR_KEY = 4;
    private static final int TEAM_KEY_CREATE_TIMESTAMP = 5;
    private static final int TEAM_KEY_DIR_COUNT = 6;
    private static final int TEAM_KEY_AUTH_LEVEL = 7;
    private static final int TEAM_KEY_TOTAL_SPACE = 8;
    private static final int TEAM_KEY_USED_SPACE = 9;
    private static final int TEAM_KEY_IS_EXPIRED = 10;
    private static final int TEAM_KEY_RECORD_NAME = 11;
    private static final int TEAM_KEY_SHARE_WATER_MARK = 12;
    private static final int TEAM_KEY_PREVIEW_WATER_MARK = 14;
    private static final int TEAM_KEY_CAN_CHANGE_WATER_MARK = 15;

    /**
     * Starts with an empty bean, so the numeric and boolean getters return their defaults until a
     * setter runs.
     */
    public TeamItem() {
    }

    public long getUin() {
        return bean.getLong(TEAM_KEY_UIN, 0);
    }

    public void setUin(long uin) {
        bean.setLong(TEAM_KEY_UIN, uin);
    }

    public long getTeamUin() {
        return bean.getLong(TEAM_KEY_TEAM_UIN, 0);
    }

    public void setTeamUin(long uin) {
        bean.setLong(TEAM_KEY_TEAM_UIN, uin);
    }

    public String getTeamName() {
        return bean.getString(TEAM_KEY_TEAM_NAME);
    }

    public void setTeamName(String teamName) {
        bean.setString(TEAM_KEY_TEAM_NAME, teamName);
    }

    public String getPDirKey() {
        return bean.getString(TEAM_KEY_P_DIR_KEY);
    }

    public void setPDirKey(String dir_key) {
        bean.setString(TEAM_KEY_P_DIR_KEY, dir_key);
    }

    public String getDirKey() {
        return bean.getString(TEAM_KEY_DIR_KEY);
    }

    public void setDirKey(String dir_key) {
        bean.setString(TEAM_KEY_DIR_KEY, dir_key);
    }

    public long getCreateTime() {
        return bean.getLong(TEAM_KEY_CREATE_TIMESTAMP, 0);
    }

    public void setCreateTime(long createTime) {
        bean.setLong(TEAM_KEY_CREATE_TIMESTAMP, createTime);
    }

    /**
     * The count is stored through setLong, and the cast back to int drops the high bits of any
     * value outside int range.
     */
    public int getDirCount() {
        return (int) bean.getLong(TEAM_KEY_DIR_COUNT, 0);
    }

    public void setDirCount(int count) {
        bean.setLong(TEAM_KEY_DIR_COUNT, count);
    }

    public int getAuthLevel() {
        return (int) bean.getLong(TEAM_KEY_AUTH_LEVEL, 0);
    }

    public void setAuthLevel(int authLevel) {
        bean.setLong(TEAM_KEY_AUTH_LEVEL, authLevel);
    }

    public long getTotalSpace() {
        return bean.getLong(TEAM_KEY_TOTAL_SPACE, 0);
    }

    public void setTotalSpace(long totalSpace) {
        bean.setLong(TEAM_KEY_TOTAL_SPACE, totalSpace);
    }

    public long getUsedSpace() {
        return bean.getLong(TEAM_KEY_USED_SPACE, 0);
    }

    public void setUsedSpace(long usedSpace) {
        bean.setLong(TEAM_KEY_USED_SPACE, usedSpace);
    }

    public int getIsExpired() {
        return (int) bean.getLong(TEAM_KEY_IS_EXPIRED, 0);
    }

    public boolean isExpired() {
        // Only a stored code of exactly 1 counts as expired, so any other code, including the
        // unset default of 0, reads as not expired.
        return getIsExpired() == 1;
    }

    public void setIsExpired(int isExpired) {
        bean.setLong(TEAM_KEY_IS_EXPIRED, isExpired);
    }

    public String getRecordName() {
        return bean.getString(TEAM_KEY_RECORD_NAME);
    }

    /** The name the user goes by in the team: the record name. */
    public String getNickName() {
        return getRecordName();
    }

    public void setRecordName(String recordName) {
        bean.setString(TEAM_KEY_RECORD_NAME, recordName);
    }

    public boolean getShareWaterMark() {
        // Flags use the bean's own boolean storage rather than a long, with false returned when
        // unset.
        return bean.getBoolean(TEAM_KEY_SHARE_WATER_MARK, false);
    }

    public void setShareWaterMark(boolean shareWaterMark) {
        bean.setBoolean(TEAM_KEY_SHARE_WATER_MARK, shareWaterMark);
    }

    public boolean getPreviewWaterMark() {
        return bean.getBoolean(TEAM_KEY_PREVIEW_WATER_MARK, false);
    }

    public void setPreviewWaterMark(boolean previewWaterMark) {
        bean.setBoolean(TEAM_KEY_PREVIEW_WATER_MARK, previewWaterMark);
    }

    public boolean getCanChangeWaterMark() {
        return bean.getBoolean(TEAM_KEY_CAN_CHANGE_WATER_MARK, false);
    }

    public void setCanChangeWaterMark(boolean canChangeWaterMark) {
        bean.setBoolean(TEAM_KEY_CAN_CHANGE_WATER_MARK, canChangeWaterMark);
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id to 32 bits the same way Long.hashCode does, then combines them as
        // 31*a+b. For uin 1 and team uin 2 the result is 1*31+2 = 33. It uses only the two fields
        // that equals compares, so equal items always hash alike.
        long uin = getUin();
        long teamUin = getTeamUin();
        return ((int) (uin ^ (uin >>> 32))) * 31 + (int) (teamUin ^ (teamUin >>> 32));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // The class is final, so instanceof acts as an exact type check, and a null argument also
        // fails it.
        if (object instanceof TeamItem == false) return false;

        TeamItem that = (TeamItem) object;
        if (getUin() != that.getUin()) {
            return false;
        }
        return getTeamUin() == that.getTeamUin();
    }

    /**
     * Compares field by field, unlike equals, so two items for the same user and team differ here
     * if any stored value has changed. TextUtils.equals treats two null strings as equal.
     */
    public boolean isContentEqual(TeamItem webFileItem) {
        if (webFileItem == null) return false;
        if (webFileItem == this) return true;
        return (getUin() == webFileItem.getUin())
                && (getTeamUin() == webFileItem.getTeamUin())
                && TextUtils.equals(getTeamName(), webFileItem.getTeamName())
                && TextUtils.equals(getPDirKey(), webFileItem.getPDirKey())
                && TextUtils.equals(getDirKey(), webFileItem.getDirKey())
                && (getCreateTime() == webFileItem.getCreateTime())
                && (getDirCount() == webFileItem.getDirCount())
                && (getAuthLevel() == webFileItem.getAuthLevel())
                && (getTotalSpace() == webFileItem.getTotalSpace())
                && (getUsedSpace() == webFileItem.getUsedSpace())
                && (getIsExpired() == webFileItem.getIsExpired())
                && TextUtils.equals(getRecordName(), webFileItem.getRecordName())
                && (getShareWaterMark() == webFileItem.getShareWaterMark())
                && (getPreviewWaterMark() == webFileItem.getPreviewWaterMark())
                && (getCanChangeWaterMark() == webFileItem.getCanChangeWaterMark());
    }


    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel outParcel, int flags) {
        outParcel.writeLong(getUin());
        outParcel.writeLong(getTeamUin());
        outParcel.writeString(getTeamName());
        outParcel.writeString(getPDirKey());
        outParcel.writeString(getDirKey());
        outParcel.writeLong(getCreateTime());
        outParcel.writeInt(getDirCount());
        outParcel.writeInt(getAuthLevel());
        outParcel.writeLong(getTotalSpace());
        outParcel.writeLong(getUsedSpace());
        outParcel.writeInt(getIsExpired());
        outParcel.writeString(getRecordName());
        outParcel.writeInt(getShareWaterMark() ? 1 : 0);
        outParcel.writeInt(getPreviewWaterMark() ? 1 : 0);
        outParcel.writeInt(getCanChangeWaterMark() ? 1 : 0);
    }


    /**
     * Parcelable requires this creator for unmarshalling, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final android.os.Parcelable.Creator<TeamItem> CREATOR = new android.os.Parcelable.Creator<TeamItem>() {

        public TeamItem createFromParcel(android.os.Parcel in) {
            return new TeamItem(in);
        }

        public TeamItem[] newArray(int size) {
            return new TeamItem[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and a flag is true only when
     * its int is 1.
     */
    public TeamItem(android.os.Parcel in) {
        setUin(in.readLong());
        setTeamUin(in.readLong());
        setTeamName(in.readString());
        setPDirKey(in.readString());
        setDirKey(in.readString());
        setCreateTime(in.readLong());
        setDirCount(in.readInt());
        setAuthLevel(in.readInt());
        setTotalSpace(in.readLong());
        setUsedSpace(in.readLong());
        setIsExpired(in.readInt());
        setRecordName(in.readString());
        setShareWaterMark(in.readInt() == 1);
        setPreviewWaterMark(in.readInt() == 1);
        setCanChangeWaterMark(in.readInt() == 1);
    }

    /**
     * Named auth levels with their int codes 1, 2, 10 and 1000. The item keeps only the raw int
     * returned by getAuthLevel, and nothing in the class converts between that int and this enum.
     */
    public enum TeamAuthLevel {
        TEAM_AUTH_LEVEL_TEAM_MANAGER(1),
        /**
         * 管理员
         */
        TEAM_AUTH_LEVEL_TEAM_MANAGER_SND(2),
        /**
         * 普通团队成员
         */
        TEAM_AUTH_LEVEL_TEAM_MEMBER(10),
        /**
         * 未定义权限
         */
        TEAM_AUTH_LEVEL_UNDEF(1000);


        private final int key;

        TeamAuthLevel(final int value) {
            this.key = value;
        }

        public int getValue() {
            return key;
        }
    }
}
