// Stand-in for the contacts sync SDK's sync task description.
package com.tencent.qqpim.sdk.defines;

public class SyncTask {
}
