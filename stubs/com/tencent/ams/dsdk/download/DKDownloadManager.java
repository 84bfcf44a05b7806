// Stand-in for the dynamic ad engine's app download manager interface: how a template asks the host to download an app.
package com.tencent.ams.dsdk.download;

public interface DKDownloadManager {
}
