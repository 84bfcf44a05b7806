package similarity;

/**
 * One image_similarity row. Two items are equal when they hold the same file id, since the table
 * keeps one row per file of a user.
 */
public class SimilarityItem {

    public final String fileId;
    public long metaId;
    /**
     * 负数为未匹配，0为无分组，大于0为分组号
     */
    public long groupId = -1;
    public float score;
    public String feature;

    public SimilarityItem(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimilarityItem)) {
            return false;
        }
        SimilarityItem other = (SimilarityItem) o;
        return fileId == null ? other.fileId == null : fileId.equals(other.fileId);
    }

    @Override
    public int hashCode() {
        return fileId == null ? 0 : fileId.hashCode();
    }
}
