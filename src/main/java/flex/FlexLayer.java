/*
 * Lays children out one after another along a row or a column. The alignments keywords choose
 * where the run starts on the main axis and where each child sits on the cross axis. Each child's
 * rect then goes through clampRect and the child's s, and layoutChildren picks the direction.
 */
package flex;

import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;

public class FlexLayer extends ContainerLayer {
    public String direction;
    /**
     * Keywords are read in array order, so a later keyword wins over an earlier one on the same
     * axis, and "center" affects both axes.
     */
    public String[] alignments;

    public final void layoutColumn() {
        float width = getWidth();
        float height = getHeight();
        // The int total truncates at each addition, since += casts the float sum back to int. A -1
        // height counts as the full layer height minus child.j() and child.f().
        int totalColumnHeight = 0;
        for (a_2 child : children) {
            float lineHeight = child.getHeight();
            if (lineHeight == -1) {
                lineHeight = height - child.j() - child.f();
            }
            totalColumnHeight += child.j() + lineHeight + child.f();
        }

        // Example: height 100 and two children of height 20 and 30, each with j() and f() of 5,
        // give a total of 70. "center" then starts at 15, so the children get y values of 20 and
        // 50.
        float y = 0;
        if (alignments != null) {
            for (String alignment : alignments) {
                switch (alignment) {
                    case "center_vertical":
                    case "center":
                        y = (height - totalColumnHeight) / 2;
                        break;
                    case "bottom":
                        y = height - totalColumnHeight;
                        break;
                    case "top":
                        y = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        for (a_2 child : children) {
            float childY = y + child.j();
            float childWidth = child.getWidth();
            if (childWidth == -1) {
                childWidth = width - child.g() - child.i();
            }
            float childHeight = child.getHeight();
            if (childHeight == -1) {
                childHeight = height - child.j() - child.f();
            }
            // Cross-axis x defaults to child.g(), and in a column "start" and "end" act
            // horizontally.
            float x = child.g();
            if (alignments != null) {
                for (String alignment : alignments) {
                    switch (alignment) {
                        case "start":
                            x = child.g();
                            break;
                        case "center_horizontal":
                        case "center":
                            x = (width - childWidth) / 2;
                            break;
                        case "end":
                            x = width - childWidth - child.i();
                            break;
                        default:
                            break;
                    }
                }
            }

            // The next child starts after this one's height plus child.f(). Unlike
            // ConstraintLayer, the rect gets no l() or m() offset.
            y = childY + childHeight + child.f();
            float[] rect = clampRect(x, childY, childWidth, childHeight, width, height);
            child.s(
                    rect[0],
                    rect[1],
                    (int) rect[2],
                    (int) rect[3]);
        }
    }

    public final void layoutRow() {
        float width = getWidth();
        float height = getHeight();
        // Uses the same int truncation and -1 fill rule as the column total, applied to widths
        // with child.g() and child.i().
        int totalRowWidth = 0;
        for (a_2 child : children) {
            float lineWidth = child.getWidth();
            if (lineWidth == -1) {
                lineWidth = width - child.g() - child.i();
            }
            totalRowWidth += child.g() + lineWidth + child.i();
        }

        float x = 0;
        if (alignments != null) {
            for (String alignment : alignments) {
                switch (alignment) {
                    case "center":
                    case "center_horizontal":
                        x = (width - totalRowWidth) / 2;
                        break;
                    case "end":
                        x = width - totalRowWidth;
                        break;
                    case "start":
                        x = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        for (a_2 child : children) {
            float childWidth = child.getWidth();
            if (childWidth == -1) {
                childWidth = width - child.g() - child.i();
            }
            float childHeight = child.getHeight();
            if (childHeight == -1) {
                childHeight = height - child.j() - child.f();
            }
            // The main-axis position advances from x, and in a row "top" and "bottom" set only the
            // cross-axis y.
            float childX = x + child.g();
            float childY = child.j();
            if (alignments != null) {
                for (String alignment : alignments) {
                    switch (alignment) {
                        case "top":
                            childY = child.j();
                            break;
                        case "center_vertical":
                        case "center":
                            childY = (height - childHeight) / 2;
                            break;
                        case "bottom":
                            childY = height - childHeight - child.f();
                            break;
                        default:
                            break;
                    }
                }
            }

            x = childX + childWidth + child.i();
            float[] rect = clampRect(childX, childY, childWidth, childHeight, width, height);
            child.s(
                    rect[0],
                    rect[1],
                    (int) rect[2],
                    (int) rect[3]);
        }
    }

    protected FlexLayer() {
        // Starts with a null context and key and a 0 by 0 frame.
        super(null, null, 0, 0);
    }

    @Override
    public void layoutChildren() {
        // The match ignores case, and null or any value other than "column" falls back to row
        // layout.
        if ("row".equalsIgnoreCase(direction)) {
            layoutRow();
        } else if ("column".equalsIgnoreCase(direction)) {
            layoutColumn();
        } else {
            layoutRow();
        }
    }
}
