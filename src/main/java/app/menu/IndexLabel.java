/*
 * Pairs an integer index with a text label; both fields are public and also exposed through
 * getters.
 */
package app.menu;

public class IndexLabel {
    public String label;
    public int index;

    public IndexLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
