package com.qq.qcloud.utils.lazy;

/**
 * Adds nothing to AbsDependency; the subclasses shown call markInitialized() within
 * doInitialize().
 */
public abstract class SyncDependency extends AbsDependency {

}
