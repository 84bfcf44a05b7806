/*
 * Declares a Thread subclass that adds nothing to Thread.
 */
package com.tencent.ams.music.widget;

public class WorkerThread extends Thread {
}
