/*
 * Contract for a dependency that reports readiness and starts itself.
 */
package com.qq.qcloud.utils.lazy;

import java.io.Serializable;

public interface IDependency extends Serializable {
    boolean available();
    void initialize();
}
