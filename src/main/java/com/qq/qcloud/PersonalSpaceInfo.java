package com.qq.qcloud;

/**
 * Per-account facts of the photo space (the older album sync); its preference keys start with
 * {@link #prefix()} so every account keeps its own settings.
 */
public final class PersonalSpaceInfo {

    private static final PersonalSpaceInfo INSTANCE = new PersonalSpaceInfo();

    private PersonalSpaceInfo() {
    }

    public static PersonalSpaceInfo getInstance() {
        return INSTANCE;
    }

    /** The start of the signed-in account's preference keys. */
    public String prefix() {
        return AppContext.getInstance().getUserId() + ".";
    }
}
