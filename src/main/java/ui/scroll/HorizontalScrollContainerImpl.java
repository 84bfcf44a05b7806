/*
 * Specializes ScrollContainerBase with a horizontal scroll view type and returns its class name as
 * its tag.
 */
package ui.scroll;

import com.tencent.ams.mosaic.jsengine.component.container.scrollview.MOHorizontalScrollView;

public class HorizontalScrollContainerImpl
        extends ScrollContainerBase<MOHorizontalScrollView> {
    @Override
    public String tag() {
        return "HorizontalScrollContainerImpl";
    }
}
