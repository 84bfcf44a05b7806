// Stand-in for the contacts sync SDK's (obfuscated) remote change summary.
package com.tencent.qqpim.sdk.tccsync.object;

public class a_2 {
}
