/*
 * Plain holder for one reupload-table row, filled field by field by ReuploadDbHelper.readTask.
 */
package reupload;

public class ReuploadTask {

    public int rowId;
    public String cloudKey;
    public String oldSha;
    public long size;
    public long uin;
    public String sha;
    public String path;
    public long taskId;
}
