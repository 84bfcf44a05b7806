package com.qq.qcloud.widget.password;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class PassInputFilter implements InputFilter {

    public int maxLength;
    public String allowedChars;
    public RectPassInputText.InvalidCharListener listener;

    public PassInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setRule(String allowedChars, RectPassInputText.InvalidCharListener listener) {
        this.allowedChars = allowedChars;
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // lets determine the resulting size of the allowed text
        // before we reject
        int destiny = maxLength - (dest.length() - (dend - dstart));
        if (destiny <= 0) { // 超过最大长度
            return "";
        }
        // 如果有规则则过滤
        if (!TextUtils.isEmpty(allowedChars)) {
            boolean isError = false;
            // The whole insertion is rejected if any character fails, and the listener fires once
            // at most.
            for (int i = start; i < end; i++) {
                String characterStr = String.valueOf(source.charAt(i)).toLowerCase();
                if (!allowedChars.contains(characterStr)) {
                    isError = true;
                    if (listener != null) {
                        listener.onInvalidChar();
                    }
                    break;
                }
            }

            // 不符合规则
            if (isError) {
                return "";
            }
        }

        // 通过验证
        if (destiny >= (end - start)) {
            return null; // keep original
        } else { //长度超出了
            // Turns the room into an end index in source so the text can be cut to fit.
            destiny += start;
            // is high surrogate char. don't separate it from the low surrogate
            // char
            if (Character.isHighSurrogate(source.charAt(destiny - 1))) {
                --destiny;
                if (destiny == start) { // the char's too big to fit the edit field
                    return "";
                }
            }
            return source.subSequence(start, destiny);
        }
    }

}
