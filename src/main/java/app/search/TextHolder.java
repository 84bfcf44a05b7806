/*
 * Mutable holder for one string, so code can share or replace it.
 */
package app.search;

public class TextHolder {
    public String text;

}
