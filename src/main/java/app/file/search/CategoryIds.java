/*
 * Holds a fixed, ordered table of eight integer category ids.
 */
package app.file.search;

public class CategoryIds {
    public static final int [] CATEGORY_IDS = {0, 10, 8, 11, 12, 13, 9, 100};
}
