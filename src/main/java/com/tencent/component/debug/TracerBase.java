package com.tencent.component.debug;

/**
 * The common base of the debug tracers.
 */
public abstract class TracerBase {
}
