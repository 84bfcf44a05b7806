/*
 * Holds the transfer prompt state reached through getInstance: a state code, the title, summary
 * and hint texts looked up for it in TaskStateTable, and the day the prompt was last recorded. The
 * state and day stamp are written to preferences when set and reloaded lazily while a field still
 * holds -1. updateState validates a code, records today's date and posts a TaskStateEvent.
 * shouldPrompt combines table validity, the one-day expiry and the space-error checks.
 */
package app.transfer2;

import android.text.TextUtils;

import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.utils.PreferenceUtil;

import app.space.SpaceLackDialogs;
import event.EventCenter;
import util.SingletonHolder;

import java.util.Calendar;

public class TransferTaskState {

    public static final SingletonHolder<TransferTaskState, Void> SINGLETON_HOLDER =
            new SingletonHolder<TransferTaskState, Void>() {

                @Override
                public TransferTaskState create(Void args) {
                    return new TransferTaskState();
                }
            };

    public long taskId = -1;
    public int dayStamp = -1;
    public int state = -1;
    public String title = "";
    public String summary = "";
    public String hint = "";

    /**
     * TaskStateTable must be initialised before setState, which looks up the texts for the stored
     * state; a stored -1 equals the field's start value, so no lookup happens and the texts stay
     * empty.
     */
    public TransferTaskState() {
        TaskStateTable.init();
        setState(PreferenceUtil.getTransferVelraToStage());
    }

    public static TransferTaskState getInstance() {
        return SINGLETON_HOLDER.get(null);
    }

    /**
     * 设置状态
     *
     * @param state 状态码
     */
    public void updateState(int state) {
        if (isValidState(state)) {
            TransferTaskState.getInstance().setState(state);
            TransferTaskState.getInstance().saveDayStamp();//记录当天状态显示
            // The event is posted after the state and day are saved, so handlers reading the
            // instance see the new values; codes not found in TaskStateTable change nothing.
            EventCenter.getInstance().post(new TaskManageActivity.TaskStateEvent());
        }
    }

    /**
     * 直接获取提示的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取当前任务管理的状态码
     */
    public int getState() {
        if (-1 == state) {
            state = PreferenceUtil.getTransferVelraToStage();
        }
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public int getDayStamp() {
        // A stored value of 0 means no day was ever saved, so the field stays -1.
        if (-1 == dayStamp) {
            int lastShowTime = PreferenceUtil.getTransferVelraToLastShowTime();

            // 未记录过显示日期时保持-1
            if (0 != lastShowTime) {
                dayStamp = lastShowTime;
            }
        }

        return dayStamp;
    }

    public String getHint() {
        return hint;
    }

    /**
     * 提示条打开的页面：空间购买链接
     */
    public String getUrl() {
        return SpaceLackDialogs.getBuyLink();
    }

    public boolean isClosed() {
        return SpaceLackDialogs.isSpaceErrorCode(state);
    }

    /**
     * 超过一天不提示
     */
    public boolean isOverdue() {
        if (SpaceLackDialogs.isOtherSpaceErrorCode(state)) {
            return false;
        }

        if (SpaceLackDialogs.isSpaceErrorCode(state)) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        // The date is encoded as year*10000 + month*100 + day, the form saveDayStamp stores. Any
        // later day gives a positive difference, and a dayStamp of -1 always counts as overdue.
        int curDateStamp = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DATE);

        int distance = curDateStamp - getDayStamp();
        if (distance >= 1) {
            return true;
        }

        return false;
    }

    //是否为无状态
    public boolean isIdle(){
         int state = TransferTaskState.getInstance().getState();
        if (state == 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 是否采样自TaskStateTable的状态信息
     */
    public boolean isValidState(int state) {
        return TaskStateTable.indexOf(state) >= 0;
    }

    /**
     * 能否显示
     */
    public boolean canShowState() {
        int curState = getState();

        if (SpaceLackDialogs.isOtherSpaceErrorCode(curState)) {
            if (!SpaceLackDialogs.isSpaceFullNoNull()) return false;
        }
        return true;
    }

    /**
     * 能否提示
     */
    public boolean shouldPrompt() {
        return isValidState(getState()) && !isOverdue() && canShowState();
    }

    //是否为空间不足的具体错误码
    public boolean isLocked() {
        return SpaceLackDialogs.isOtherSpaceErrorCode(state);
    }

    /**
     * 是否无提示
     */
    public boolean hasNoHint() {
        return TextUtils.isEmpty(TransferTaskState.getInstance().getHint());
    }

    /**
     * Title, summary and hint keep their old values; state 0 is what isIdle reports as idle.
     */
    public void resetState() {
        taskId = -1L;
        dayStamp = -1;
        state = 0;
        
        PreferenceUtil.setTransferVelraToStage(state);
    }

    public void setState(int state) {
        // Texts are refreshed only when the code changes and exists in TaskStateTable; an unknown
        // code is still stored and persisted with the previous texts left in place.
        if (this.state != state) {
            int i = TaskStateTable.indexOf(state);

            if (i >= 0) {
                title = TaskStateTable.getTitle(i);
                summary = TaskStateTable.getSummary(i);
                hint = TaskStateTable.getHint(i);
            }
        }
        this.state = state;
        
        PreferenceUtil.setTransferVelraToStage(state);
    }

    /**
     * 记录当天状态显示
     */
    public void saveDayStamp() {
        Calendar cal = Calendar.getInstance();
        dayStamp = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DATE);
        PreferenceUtil.setTransferVelraToLastShowTime(dayStamp);
    }
}
