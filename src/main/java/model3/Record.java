/*
 * Holds a mutable entry made of three ints, a time in milliseconds and a text. The shorter
 * constructors chain to the full one, defaulting the time to 0 and the text to an empty string.
 */
package model3;

public class Record {
    public int type;
    public int code;
    public int index;
    public long timeMillis;
    public String text;

    public Record(int type, int code, int index) {
        this(type, code, index, 0L);
    }

    public Record(int type, int code, int index, long timeMillis) {
        this(type, code, index, timeMillis, "");
    }

    public Record(int type, int code, int index, long timeMillis, String text) {
        this.type = type;
        this.code = code;
        this.index = index;
        this.timeMillis = timeMillis;
        this.text = text;
    }
}
