/*
 * Identifies a request by up to four object hash codes held in a fixed array; the factories key
 * requests to a Fragment with its Activity, or to a Context.
 */
package espresso.graphics.load;

import android.content.Context;

import androidx.fragment.app.Fragment;

final public class RequestKey {

    public final int[] hashes;

    /**
     * Arguments past the fourth are ignored and missing or null ones become 0, so new
     * RequestKey(a, b) gives [a.hashCode(), b.hashCode(), 0, 0].
     */
    public RequestKey(Object... objs) {
        hashes = new int[4];

        int len = objs == null ? 0 : objs.length;
        for (int i = 0; i < hashes.length; i++) {
            hashes[i] = i < len ? hashOf(objs[i]) : 0;
        }
    }

    public int hashOf(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    public static RequestKey forFragment(Fragment f) {
        return f == null ? new RequestKey() : new RequestKey(f.getActivity(), f);
    }

    public static RequestKey forContext(Context context) {
        return context == null ? new RequestKey() : new RequestKey(context);
    }


}
