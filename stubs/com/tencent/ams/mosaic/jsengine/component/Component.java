// Stand-in for the mosaic JS engine's base type of the views scripts build.
package com.tencent.ams.mosaic.jsengine.component;

public interface Component {
}
