// Stand-in for the contacts sync SDK's WUP protocol struct DBStatus: the record counts of one data type.
package WUPSYNC;

public class DBStatus implements java.io.Serializable {
    public int dataType;
    public int totalCount;
    public int addCount;
    public int mdfCount;
    public int delCount;
}
