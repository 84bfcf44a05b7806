// Stand-in for the GT (wstt) SDK's data classes: the base of every entry handed to the GT consumers.
package com.tencent.wstt.gt;

public abstract class AidlTask {
}
