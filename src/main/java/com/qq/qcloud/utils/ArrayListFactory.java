/*
 * Creates an empty ArrayList whose element type the caller's context infers.
 */
package com.qq.qcloud.utils;

import java.util.ArrayList;

public class ArrayListFactory {
    public static <E> ArrayList<E> createArrayList() {

        return new ArrayList<E>();
    }
}
