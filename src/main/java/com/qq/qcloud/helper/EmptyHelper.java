/*
 * Declares a final class with no members, so it carries no behavior.
 */
package com.qq.qcloud.helper;

public final class EmptyHelper
{
}
