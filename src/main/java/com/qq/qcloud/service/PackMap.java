/*
 * An untyped HashMap subclass that adds no members of its own.
 */
package com.qq.qcloud.service;

import java.util.HashMap;

public class PackMap extends HashMap {
}
