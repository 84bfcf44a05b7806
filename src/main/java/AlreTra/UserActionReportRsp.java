/*
 * Carries the reply to an action report as two tagged JCE fields, an int error code at tag 1 and a
 * message at tag 2. Both tags are optional on read, so an empty stream decodes to the current
 * values.
 */
package AlreTra;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserActionReportRsp extends JceStruct implements Cloneable {

    /**
     * 错误码
     */
    public int err_code = 0;

    /**
     * 错误原因
     */
    public String err_msg = "";

    public UserActionReportRsp() {
    }

    public UserActionReportRsp(int err_code, String err_msg) {
        this.err_code = err_code;
        this.err_msg = err_msg;
    }

    public String className() {
        return "AlreTra.UserActionReportRsp";
    }

    public String fullClassName() {
        return "AlreTra.UserActionReportRsp";
    }

    /**
     * err_code is always written, and err_msg only when it is non-null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.err_code, 1);
        if (null != this.err_msg) {
            _os.write(this.err_msg, 2);
        }
    }

    /**
     * Neither tag is required. An absent err_code keeps the current value, 0 on a fresh instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.err_code = _is.read(this.err_code, 1, false);
        this.err_msg = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.err_code, "err_code");
        _ds.display(this.err_msg, "err_msg");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.err_code, true);
        // The last field is passed false. err_code before it gets true.
        _ds.displaySimple(this.err_msg, false);
    }

    /**
     * Compares err_code and then err_msg. A null argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        UserActionReportRsp t = (UserActionReportRsp) o;
        return (
                JceUtil.equals(this.err_code, t.err_code) && 
                JceUtil.equals(this.err_msg, t.err_msg));
    }

    /**
     * Prints a stack trace on each call and returns 0 for every instance.
     */
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes a shallow copy with Object.clone. Both fields are immutable values.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public int getErr_code() {
        return this.err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return this.err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
