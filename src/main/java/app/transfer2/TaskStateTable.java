/*
 * STATES and the three text arrays are parallel. indexOf turns an error code into a position, and
 * the getters read the text at that position. init must run before any getter, because the arrays
 * are null until then. Getters need an index from 0 to 5, and indexOf's -1 must not be passed on.
 */
package app.transfer2;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

/**
 * 传输提示条能显示的状态：上传失败的错误码，以及各自的标题、说明和提示。
 * 自己的空间不足（1127、22000、22122）与目标空间已满（1053、22081、22121）各有一组文字。
 */
public final class TaskStateTable {
    /**
     * The order must match init: the first three positions take the own-space texts, the last
     * three the other-space texts.
     */
    private static final int[] STATES = {1127, 22000, 22122, 1053, 22081, 22121};

    /**
     * Null until init runs.
     */
    private static String[] titles;
    private static String[] summaries;
    private static String[] hints;

    private TaskStateTable() {
    }

    /**
     * 从资源读出各状态的文字
     */
    public static synchronized void init() {
        Context context = VelneliaApplication.getInstance();
        String ownTitle = context.getString(R.string.task_state_space_full_title);
        String ownSummary = context.getString(R.string.task_state_space_full_summary);
        String ownHint = context.getString(R.string.task_state_space_full_hint);
        String otherTitle = context.getString(R.string.task_state_other_space_full_title);
        String otherSummary = context.getString(R.string.task_state_other_space_full_summary);
        String otherHint = context.getString(R.string.task_state_other_space_full_hint);
        // Each text is repeated per position, so an index picks its group directly. For example,
        // 22081 gives index 4, which holds otherTitle.
        titles = new String[]{ownTitle, ownTitle, ownTitle, otherTitle, otherTitle, otherTitle};
        summaries = new String[]{ownSummary, ownSummary, ownSummary, otherSummary, otherSummary, otherSummary};
        hints = new String[]{ownHint, ownHint, ownHint, otherHint, otherHint, otherHint};
    }

    /**
     * 状态在表中的位置，不在表中为 -1
     */
    public static int indexOf(int state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i] == state) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized String getTitle(int index) {
        // An index outside 0 to 5, including -1, throws ArrayIndexOutOfBoundsException.
        return titles[index];
    }

    public static synchronized String getSummary(int index) {
        return summaries[index];
    }

    public static synchronized String getHint(int index) {
        return hints[index];
    }
}
