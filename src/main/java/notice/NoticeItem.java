package notice;

/**
 * One notice of a team's message center: what happened (type, description, times), the group and
 * team it concerns, the member who caused it and the one who processed it.
 */
public class NoticeItem {

    public String noticeId;
    public long noticeVersion;
    public int noticeType;
    public int noticeSubtype;
    public long noticeCtime;
    public long noticeMtime;
    public String noticeDesc;
    public int noticeStatus;

    public int groupId;
    public String groupName;
    public long teamUin;
    public String teamName;

    /** The member the notice comes from. */
    public long noticeUin;
    public String noticeNickname;
    public String noticeLogo;
    public int authLevel;

    /** Whether the notice still waits to be processed, and how it was. */
    public boolean toBeProcessed;
    public int processedResult;
    public String processedDesc;

    /** The member who processed the notice. */
    public long processUin;
    public String processNickname;
    public String processLogo;

    /** What the list sync does with the notice: 0 insert or replace, 1 delete. */
    public int operationType;
}
