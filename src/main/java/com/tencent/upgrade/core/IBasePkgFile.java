/*
 * Declares the kinds of diff base a package file can be, each with a fixed integer exposed through
 * getValue.
 */
package com.tencent.upgrade.core;

public interface IBasePkgFile {

    enum DiffType {
        DIFF_FROM_ORIGIN(1),
        DIFF_FROM_ZIP_DATA(2),
        DIFF_FROM_APK_WITHOUT_CHANNEL_INI(3);

        private int value;

        DiffType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
