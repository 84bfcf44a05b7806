/*
 * Lists safe-mode scenes, among them Java or native crashes at startup, login and database
 * failures, and a separate Java-or-native crash type.
 */
package com.tencent.safemode;

public final class SafeModeConst {

    public enum SafeModeScene {
        START_CRASH_JAVA,     //启动阶段java crash
        START_CRASH_NATIVE,   //启动阶段native crash
        LOGIN_FAIL,
        UID_NOT_MATCH,
        NORMAL_CRASH,
        DB_FAIL,              //数据库异常
        UNKNOWN
    }

    public enum CrashType {
        JAVA_CRASH,
        NATIVE_CRASH
    }


}
