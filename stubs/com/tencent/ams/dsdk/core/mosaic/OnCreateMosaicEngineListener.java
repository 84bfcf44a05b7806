// Stand-in for the dynamic ad engine's creation listener: the steps of loading its native library and creating the engine.
package com.tencent.ams.dsdk.core.mosaic;

public interface OnCreateMosaicEngineListener {
    void onWillCreateEngine();

    void onEngineInitialized();

    void onEngineInitializeError(int errorCode);

    void onSoLoadStart();

    void onSoLoadSuccess(int errorCode);

    void onSoLoadFailed(int errorCode);
}
