// Stand-in for the privacy monitor's marker of objects that follow the app's state.
package com.tencent.qmethod.pandoraex.api;

public interface StateListener {
}
