package com.qq.qcloud.note.text;

/**
 * The format toggles of the note editor: which styles new text gets and which list the current
 * paragraph is in.
 */
public interface FormatState {

    boolean isBold();

    void setBold(boolean bold);

    boolean isItalic();

    void setItalic(boolean italic);

    boolean isUnderline();

    void setUnderline(boolean underline);

    void setRoundBullet(boolean bullet);

    void setNumberBullet(boolean bullet);
}
