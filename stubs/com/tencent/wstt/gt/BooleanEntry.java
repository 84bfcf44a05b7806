// Stand-in for the GT (wstt) SDK's data classes: a switch entry.
package com.tencent.wstt.gt;

public class BooleanEntry extends AidlTask {
}
