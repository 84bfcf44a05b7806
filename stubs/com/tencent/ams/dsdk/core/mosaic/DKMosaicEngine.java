// Stand-in for the dynamic ad engine's script engine: there is none here, so no instance is ever handed out.
package com.tencent.ams.dsdk.core.mosaic;

public abstract class DKMosaicEngine {
}
