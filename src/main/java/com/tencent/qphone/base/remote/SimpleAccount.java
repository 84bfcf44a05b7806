/*
 * Holds one account's uin, login time, login flag, sid and a string-to-string attribute map. It
 * carries that data between processes as an Android Parcelable and writes it to storage as a flat
 * text string. The parcel path writes and reads the fixed fields plus the whole map. The text
 * path, toStoreString and restoreAttributes, carries only the attributes, each value hex-encoded
 * from its UTF-8 bytes, so the uin must be supplied separately when rebuilding. Getters such as
 * getAge, getFaceId and getGender read fixed attribute keys and parse them.
 */
package com.tencent.qphone.base.remote;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class SimpleAccount implements Parcelable {
    private static final String tag = "SimpleAccount";
    /**
     * Parcelable factory Android uses to rebuild instances and arrays from a parcel.
     */
    public static final Creator CREATOR;
    public static final String _AGE = "__age";
    public static final String _FACEID = "__faceId";
    public static final String _GENDER = "__gender";
    public static final String _MAINACCOUNT = "__mainAccount";
    public static final String _MINIA2 = "__miniA2";
    /**
     * Attribute keys and values are strings; the getters cast values to String, and toStoreString
     * encodes values as UTF-8 text.
     */
    private HashMap attributes;
    private boolean isLogined;
    private long loginTime;
    SimpleDateFormat format;
    private String sid;
    private String uin;

    static {
        CREATOR = new Creator() {
            @Override
            public SimpleAccount createFromParcel(Parcel parcel) {
                return new SimpleAccount(parcel);
            }

            @Override
            public SimpleAccount[] newArray(int size) {
                return new SimpleAccount[size];
            }
        };
    }

    /**
     * Rebuilds an account from a parcel written by writeToParcel; the map and formatter must exist
     * before readFromParcel fills them.
     */
    public SimpleAccount(Parcel in) {
        super();
        this.attributes = new HashMap();
        this.format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        this.readFromParcel(in);
    }

    /**
     * The second argument is a store string from toStoreString; null or empty leaves the attribute
     * map empty.
     */
    public SimpleAccount(String uin, String str) {
        super();
        this.attributes = new HashMap();
        this.format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        this.uin = uin;
        if (str != null && str.length() > 0) {
            this.restoreAttributes(str);
        }
    }

    public String getUin() {
        return this.uin;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract with readFromParcel: uin, login time, a 0/1 byte for the
     * login flag, sid, then the map. Reordering one side corrupts every read.
     */
    public void writeToParcel(Parcel out, int flags) {
        try {
            out.writeString(this.uin);
            out.writeLong(this.loginTime);
            out.writeByte(this.isLogined ? (byte) 1 : (byte) 0);
            out.writeString(this.sid);
            out.writeMap(this.attributes);
            return;
        } catch (RuntimeException e) {
            Log.d("SimpleAccount", "writeToParcel RuntimeException", e);
            throw e;
        }
    }

    private void readFromParcel(Parcel in) {
        try {
            this.uin = in.readString();
            this.loginTime = in.readLong();
            this.isLogined = in.readByte() != 0;
            this.sid = in.readString();
            // Map.readMap adds entries into the given map, so old entries are cleared first.
            this.attributes.clear();
            // The context class loader is used to resolve map values during unmarshalling.
            in.readMap(this.attributes, Thread.currentThread().getContextClassLoader());
        } catch (RuntimeException e) {
            Log.d("SimpleAccount", "readFromParcel RuntimeException", e);
            throw e;
        }
    }

    /**
     * Sharing is marked by the key's presence alone; its stored value is an empty string.
     */
    public boolean isShare() {
        return this.attributes.containsKey("__isShare");
    }

    public String getNickName() {
        return (String) this.attributes.get("__nickName");
    }

    public void setNickName(String nickname) {
        // Null or empty nicknames are ignored, so they cannot clear an existing nickname.
        if (nickname != null && nickname.length() > 0) {
            this.attributes.put("__nickName", nickname);
        }
    }

    public void setShare(boolean isShare) {
        if (isShare) {
            this.attributes.put("__isShare", "");
        } else {
            this.attributes.remove("__isShare");
        }
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginTime() {
        return this.loginTime;
    }

    public boolean containsKey(String key) {
        return this.attributes.containsKey(key);
    }

    public String getAttribute(String key) {
        return (String) this.attributes.get(key);
    }

    public String removeAttribute(String key) {
        return (String) this.attributes.remove(key);
    }

    public void setAttribute(String key, String value) {
        // The store format separates key and value with a space, so a key with an inner space
        // would split into more than two parts and be dropped on restore.
        if (key.indexOf(" ") > 0) {
            throw new RuntimeException("key found space ");
        }

        this.attributes.put(key, value);
    }

    // Parses "key hexValue;key hexValue" entries produced by toStoreString()
    void restoreAttributes(String targetStr) {
        // Example: "__age 3138" splits into key "__age" and hex "3138", which decodes to bytes
        // 0x31 0x38, the UTF-8 text "18". Entries that do not split into exactly two parts are
        // skipped silently.
        for (String entry : targetStr.split(";")) {
            if (entry.length() > 0) {
                String[] parts = entry.split(" ");
                try {
                    if (parts.length == 2) {
                        String value = new String(HexUtil.hexStr2Bytes(parts[1]), "UTF-8");
                        this.attributes.put(parts[0], value);
                    }
                } catch (UnsupportedEncodingException e) {
                    QLog.e("SimpleAccount", e.toString(), e);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("uin:" + this.uin);
        // Login time is in milliseconds and is printed as yy-MM-dd HH:mm:ss in the default time
        // zone.
        buffer.append(" loginTime:" + this.format.format(new Date(this.loginTime)));
        buffer.append(" isLogined:" + this.isLogined);
        buffer.append(" sid:" + this.sid + " ");
        Iterator iterator = this.attributes.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            buffer.append(key + ":" + this.attributes.get(key) + ";");
        }

        return buffer.toString();
    }

    /**
     * Example: attributes {"__age":"18"} produce "__age 3138". Null values are left out, and the
     * trailing semicolon is trimmed so restoreAttributes sees no empty last entry.
     */
    public String toStoreString() {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = this.attributes.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                String value = (String) this.attributes.get(key);
                if (value != null) {
                    buffer.append(key + " " + HexUtil.bytes2HexStr(value.getBytes("UTF-8")) + ";");
                }
            } catch (UnsupportedEncodingException e) {
                QLog.e("SimpleAccount", e.toString(), e);
            }
        }

        String result = buffer.toString();
        if (result.endsWith(";")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public boolean isLogined() {
        return this.isLogined;
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    @Override
    public boolean equals(Object o) {
        // Two accounts are equal when their uins match, whatever their attributes, login state or
        // sid; hashCode uses the uin too, so the two stay consistent.
        return (o instanceof SimpleAccount) && ((SimpleAccount) o).uin.equals(this.uin) ? true : false;
    }

    @Override
    public int hashCode() {
        return this.uin.hashCode();
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Falls back to 0 when the attribute is missing, since parsing null throws, or when it is not
     * an integer; getAge and getGender below do the same.
     */
    public int getFaceId() {
        int faceId = 0;
        try {
            faceId = Integer.parseInt(this.getAttribute("__faceId"));
        } catch (Exception e) {
            QLog.d("SimpleAccount", "getFaceId error ", e);
        }

        return faceId;
    }

    public int getAge() {
        int age = 0;
        try {
            age = Integer.parseInt(this.getAttribute("__age"));
        } catch (Exception e) {
            QLog.d("SimpleAccount", "getAge error ", e);
        }

        return age;
    }

    public int getGender() {
        int gender = 0;
        try {
            gender = Integer.parseInt(this.getAttribute("__gender"));
        } catch (Exception e) {
            QLog.d("SimpleAccount", "getGender error ", e);
        }

        return gender;
    }

    /**
     * Turns the hex text stored under the key back into raw bytes.
     */
    public byte[] getMiniA2() {
        return HexUtil.hexStr2Bytes(this.getAttribute("__miniA2"));
    }

    public byte[] getShowAccountTag() {
        return HexUtil.hexStr2Bytes(this.getAttribute("__mainAccount"));
    }

    /**
     * Stores the bytes as hex text so they survive the string-only attribute map and the store
     * format.
     */
    public void setShowAccountTag(byte[] tag) {
        this.setAttribute("__mainAccount", HexUtil.bytes2HexStr(tag));
    }
}
