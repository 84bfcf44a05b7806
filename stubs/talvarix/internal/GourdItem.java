// Stand-in for the carrier SDK's plug-in record: the plug-in's id, versions, state and task id, and the primary key reports name it by.
package talvarix.internal;

public class GourdItem {
    public int itemId;
    public int gVersion;
    public int sVersion;
    public int mStatus;
    public int mTaskId;
    public String mPrimaryKey;

    public String getPrimaryKey() {
        return mPrimaryKey;
    }
}
