// Stand-in for the QQ mobile service framework (MSF): the application class of an MSF app.
package com.tencent.qphone.base.util;

import android.app.Application;

public class BaseApplication extends Application {
}
