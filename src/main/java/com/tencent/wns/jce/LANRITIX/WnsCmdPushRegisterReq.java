/*
 * Holds the values of a push registration request and converts them to and from the Jce tagged
 * binary format. readFrom and writeTo give each field a fixed numeric tag from 0 to 14, and both
 * methods must use the same tag for each field. The static byte-array prototypes are filled once
 * in the static block, and they tell the reader to decode tags 0 and 1 as byte arrays. Every tag
 * is read as optional. writeTo leaves out reference fields that are null but always writes the
 * primitive ones.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdPushRegisterReq extends JceStruct {

    /**
     * One-byte prototypes shared by every instance; readFrom passes them only so the stream
     * decodes tags 0 and 1 as byte arrays.
     */
    static byte[] cache_UID;
    static byte[] cache_devicetoken;

    public byte[] UID = null;
    public byte[] devicetoken = null;
    /**
     * writeTo always emits the primitive fields. readFrom passes each field's current value as its
     * fallback, so a primitive whose tag is missing keeps the value it held before the call.
     */
    public boolean onoff = true;
    public boolean dnd = true;
    public short dnd_begin = 0;
    public short dnd_end = 0;
    public String sUID = "";
    public int onoff_flag = 1;
    public String Wp8Uri = "";
    public short scene = 0;
    public String push_template = "";
    public String mi_regid = "";
    public String huawei_token = "";
    public String oppo_token = "";
    public String vivo_token = "";

    public WnsCmdPushRegisterReq() {

    }

    /**
     * Reads tags 0 to 14 in ascending order, each marked not required, so a message that carries
     * only some of the tags still decodes.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.UID = jceInputStream.read(cache_UID, 0, false);
        this.devicetoken = jceInputStream.read(cache_devicetoken, 1, false);
        this.onoff = jceInputStream.read(this.onoff, 2, false);
        this.dnd = jceInputStream.read(this.dnd, 3, false);
        this.dnd_begin = jceInputStream.read(this.dnd_begin, 4, false);
        this.dnd_end = jceInputStream.read(this.dnd_end, 5, false);
        this.sUID = jceInputStream.readString(6, false);
        this.onoff_flag = jceInputStream.read(this.onoff_flag, 7, false);
        this.Wp8Uri = jceInputStream.readString(8, false);
        this.scene = jceInputStream.read(this.scene, 9, false);
        this.push_template = jceInputStream.readString(10, false);
        this.mi_regid = jceInputStream.readString(11, false);
        this.huawei_token = jceInputStream.readString(12, false);
        this.oppo_token = jceInputStream.readString(13, false);
        this.vivo_token = jceInputStream.readString(14, false);
    }

    /**
     * A default-constructed instance writes tags 2 through 14 and skips only tags 0 and 1. UID and
     * devicetoken start as null, while every string field starts as the empty string.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.UID != null) {
            jceOutputStream.write(this.UID, 0);
        }
        if (this.devicetoken != null) {
            jceOutputStream.write(this.devicetoken, 1);
        }
        jceOutputStream.write(this.onoff, 2);
        jceOutputStream.write(this.dnd, 3);
        jceOutputStream.write(this.dnd_begin, 4);
        jceOutputStream.write(this.dnd_end, 5);
        if (this.sUID != null) {
            jceOutputStream.write(this.sUID, 6);
        }
        jceOutputStream.write(this.onoff_flag, 7);
        if (this.Wp8Uri != null) {
            jceOutputStream.write(this.Wp8Uri, 8);
        }
        jceOutputStream.write(this.scene, 9);
        if (this.push_template != null) {
            jceOutputStream.write(this.push_template, 10);
        }
        if (this.mi_regid != null) {
            jceOutputStream.write(this.mi_regid, 11);
        }
        if (this.huawei_token != null) {
            jceOutputStream.write(this.huawei_token, 12);
        }
        if (this.oppo_token != null) {
            jceOutputStream.write(this.oppo_token, 13);
        }
        if (this.vivo_token != null) {
            jceOutputStream.write(this.vivo_token, 14);
        }
    }


    static {
        // Built once when the class loads; the other structs shown fill their prototypes lazily
        // inside readFrom.
        cache_UID = new byte[1];
        cache_UID[0] = 0;
        cache_devicetoken = new byte[1];
        cache_devicetoken[0] = 0;
    }

    /**
     * Stores each argument as given, with arrays and strings kept by reference and no null checks;
     * a null string here just drops its tag from writeTo's output.
     */
    public WnsCmdPushRegisterReq(byte[] UID, byte[] devicetoken, boolean onoff, boolean dnd, short dnd_begin, short dnd_end, String sUID, int onoff_flag, String Wp8Uri, short scene, String push_template,
								 String mi_regid, String huawei_token, String oppo_token, String vivo_token) {
        this.UID = UID;
        this.devicetoken = devicetoken;
        this.onoff = onoff;
        this.dnd = dnd;
        this.dnd_begin = dnd_begin;
        this.dnd_end = dnd_end;
        this.sUID = sUID;
        this.onoff_flag = onoff_flag;
        this.Wp8Uri = Wp8Uri;
        this.scene = scene;
        this.push_template = push_template;
        this.mi_regid = mi_regid;
        this.huawei_token = huawei_token;
        this.oppo_token = oppo_token;
        this.vivo_token = vivo_token;
    }
}
