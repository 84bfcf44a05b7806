// Stand-in for the chat app's older SDK: the same api as the open SDK's, under its old name.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI extends com.tencent.mm.opensdk.openapi.IWXAPI {
}
