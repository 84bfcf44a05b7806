/*
 * Holds one ad as a JCE struct with fields under tags 0 to 8. writeTo always writes the long id
 * under tag 0 and writes each reference field only when it is non-null. readFrom reads the same
 * tags back, with none of them required. The two static caches are type samples that tell the
 * input stream what the list and the map contain. clone gives a shallow copy, and display prints
 * every field under its own name through JceDisplayer.
 */
package AlreTra;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad of an ad position. Tags 0 to 8 follow the constructor order; the ad service reads its
 * display values (url, img, text, colors...) out of argList.
 */
public final class AdItem extends JceStruct implements Cloneable {
    /**
     * Sample list holding one empty string, so that readFrom can tell the stream that tag 6 holds
     * a list of strings. It is built on the first read and shared by every instance.
     */
    static ArrayList<String> cache_lstPic;
    /**
     * Sample map with one empty key and value, passed to the stream so that tag 7 is read as a
     * string-to-string map. Like cache_lstPic, it is built once on the first read.
     */
    static Map<String, String> cache_argList;

    public long iAdId = 0L;
    public String traceinfo = "";
    public String title = "";
    public String desc = "";
    public String jumpurl = "";
    public String iconurl = "";
    /**
     * Null by default, so writeTo leaves tag 6 out until a list is set.
     */
    public ArrayList<String> lstPic = null;
    /**
     * Also null by default, so tag 7 is absent from the output unless a map is given.
     */
    public Map<String, String> argList = null;
    public String ext_info = "";

    public AdItem() {
    }

    public AdItem(long iAdId, String traceinfo, String title, String desc, String jumpurl, String iconurl,
                  ArrayList<String> lstPic, Map<String, String> argList, String ext_info) {
        this.iAdId = iAdId;
        this.traceinfo = traceinfo;
        this.title = title;
        this.desc = desc;
        this.jumpurl = jumpurl;
        this.iconurl = iconurl;
        this.lstPic = lstPic;
        this.argList = argList;
        this.ext_info = ext_info;
    }

    public String className() {
        return "AlreTra.AdItem";
    }

    @Override
    public Object clone() {
        // Object.clone copies field values only, so the copy shares its lstPic list and argList
        // map with this object.
        Object copy = null;
        try {
            // The class implements Cloneable, so super.clone succeeds and the null start value is
            // not returned.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // The id is a primitive, so tag 0 is written every time. Every later field is skipped when
        // it is null, and a reader then finds no such tag.
        _os.write(this.iAdId, 0);
        if (this.traceinfo != null) {
            _os.write(this.traceinfo, 1);
        }
        if (this.title != null) {
            _os.write(this.title, 2);
        }
        if (this.desc != null) {
            _os.write(this.desc, 3);
        }
        if (this.jumpurl != null) {
            _os.write(this.jumpurl, 4);
        }
        if (this.iconurl != null) {
            _os.write(this.iconurl, 5);
        }
        if (this.lstPic != null) {
            _os.write(this.lstPic, 6);
        }
        if (this.argList != null) {
            _os.write(this.argList, 7);
        }
        if (this.ext_info != null) {
            _os.write(this.ext_info, 8);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Each read passes false for required, so a stream that lacks a tag does not stop the
        // remaining fields from being read.
        this.iAdId = _is.read(this.iAdId, 0, false);
        this.traceinfo = _is.readString(1, false);
        this.title = _is.readString(2, false);
        this.desc = _is.readString(3, false);
        this.jumpurl = _is.readString(4, false);
        this.iconurl = _is.readString(5, false);
        // The sample is built lazily here rather than at class load, and later reads reuse it.
        if (cache_lstPic == null) {
            cache_lstPic = new ArrayList<String>();
            cache_lstPic.add("");
        }
        // The unchecked cast relies on the sample above having the same element type as the stored
        // list.
        this.lstPic = (ArrayList<String>) _is.read(cache_lstPic, 6, false);
        if (cache_argList == null) {
            cache_argList = new HashMap<String, String>();
            cache_argList.put("", "");
        }
        // This cast to a string map relies on cache_argList being a map of strings to strings.
        this.argList = (Map<String, String>) _is.read(cache_argList, 7, false);
        this.ext_info = _is.readString(8, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        // The int argument is passed to JceDisplayer as the indent level for nested output.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iAdId, "iAdId");
        jceDisplayer.display(this.traceinfo, "traceinfo");
        jceDisplayer.display(this.title, "title");
        jceDisplayer.display(this.desc, "desc");
        jceDisplayer.display(this.jumpurl, "jumpurl");
        jceDisplayer.display(this.iconurl, "iconurl");
        jceDisplayer.display(this.lstPic, "lstPic");
        jceDisplayer.display(this.argList, "argList");
        jceDisplayer.display(this.ext_info, "ext_info");
    }
}
