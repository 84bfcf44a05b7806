/*
 * Callback taking two ints and an input Bundle, filling an output Bundle and returning an int.
 */
package talvarix.internal;

import android.os.Bundle;

public interface BundleCallback {
    int onCall(int arg1, int arg2, Bundle inBundle, Bundle outBundle);
}
