/*
 * Holds the outcome of a script evaluation as a success flag, a message and an optional stack.
 */
package com.tencent.ams.hippo.quickjs.android;

import androidx.annotation.NonNull;

public class JSException {
    public boolean success;
    public String message;
    public String stack;

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Failed results get the prefix "Throw: ", and a null message prints as "null".
        if (!success) {
            sb.append("Throw: ");
        }
        sb.append(message).append("\n");
        if (stack != null) {
            sb.append(stack);
        }
        return sb.toString();
    }
}
