/*
 * Plain holder for a code, a title and a message, with no behaviour.
 */
package belbevel;

public class GuideInfo {

    public int code;
    public String title;
    public String message;
}
