// Stand-in for the mosaic ad SDK's obfuscated scroll listener of its vertical scroll container.
package d.j.a.e.l.g.h.e;

import android.view.View;

public interface c_2 {
    /** The view scrolled from the old offsets to the new ones. */
    void c(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    /** The view's nested scroll has stopped. */
    void d(View view);
}
