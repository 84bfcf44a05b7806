package app.backup.collect;

import java.util.List;

/**
 * 文件备份的选择：selectAll 时扫描所选目录下的全部文件（按 selectedIds 过滤），否则只取给出的路径。
 */
public class SelectionState {
    public boolean selectAll;
    public List<Long> selectedIds;
}
