package AlreTra;

import java.io.Serializable;

/**
 * JCE enum of the action ids carried in UserActionReport.action_id. Only the actions the app
 * reports are listed: an ad shown (export) and an ad clicked.
 */
public final class ENUM_ACTION_ID implements Serializable {
    public static final int _ENUM_ITEM_EXPORT = 1;
    public static final int _ENUM_ITEM_CLICK = 2;

    public static final ENUM_ACTION_ID ENUM_ITEM_EXPORT = new ENUM_ACTION_ID(_ENUM_ITEM_EXPORT, "ENUM_ITEM_EXPORT");
    public static final ENUM_ACTION_ID ENUM_ITEM_CLICK = new ENUM_ACTION_ID(_ENUM_ITEM_CLICK, "ENUM_ITEM_CLICK");

    private final String __T;
    private final int __value;

    private ENUM_ACTION_ID(int value, String name) {
        this.__T = name;
        this.__value = value;
    }

    public int value() {
        return this.__value;
    }

    @Override
    public String toString() {
        return this.__T;
    }
}
