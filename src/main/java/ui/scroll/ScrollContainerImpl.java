/*
 * ScrollContainerBase with an Object type argument, tagged with its class name.
 */
package ui.scroll;

public class ScrollContainerImpl extends ScrollContainerBase<Object> {

    @Override
    public String tag() {
        return "ScrollContainerImpl";
    }
}
