// Stand-in for the performance monitor's fd dump result: one dump of the open file descriptors.
package com.tencent.rmonitor.fd.dump;

public class FdLeakDumpResult {
}
