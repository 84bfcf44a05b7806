// Stand-in for the mosaic JS engine's choice of which methods of a @JSAgent interface scripts see.
package com.tencent.ams.mosaic.jsengine.annotation;

public enum MethodScope {
    /** The interface's public methods and those it inherits. */
    ALL,
    /** Only the public methods the interface itself declares. */
    DECLARED,
    /** Only the methods marked with @JSMethod. */
    SPECIFIED
}
