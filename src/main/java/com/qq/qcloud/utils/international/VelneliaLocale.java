/*
 * Three locale choices, each holding a fixed int code from 0 to 2 in locale.
 */
package com.qq.qcloud.utils.international;

public enum VelneliaLocale {
    SYSTEM(0),
    CHINESE(1),
    ENGLISH(2);

    public int locale;

    VelneliaLocale(int lnt) {
        locale = lnt;
    }
}
