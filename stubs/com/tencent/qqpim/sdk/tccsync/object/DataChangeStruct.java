// Stand-in for the contacts sync SDK's local change summary.
package com.tencent.qqpim.sdk.tccsync.object;

public class DataChangeStruct {
}
