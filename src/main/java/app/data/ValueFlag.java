package app.data;

/**
 * Pairs an int value with a boolean flag.
 */
public class ValueFlag{
    public int value;//value
    public boolean flag;//true or false
    public ValueFlag(int value,boolean flag){
        this.value =value;
        this.flag =flag;
    }
}
