/*
 * Holds one public, mutable, static boolean, Dumb, initially false.
 */
package com.tencent.hotfix;

public class PatchDumb {
    public static boolean Dumb = false;
}
