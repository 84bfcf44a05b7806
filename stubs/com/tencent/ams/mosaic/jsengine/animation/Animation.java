// Stand-in for the mosaic JS engine's base type of the animations scripts build.
package com.tencent.ams.mosaic.jsengine.animation;

public interface Animation {
}
