/*
 * Wraps recycle-bin requests for notes. Each public method packs its arguments and the callback
 * into a PackMap and dispatches it under an action name. createHandler maps those same names to
 * RecycleGetListAction, RecycleRestoreAction or RecycleClearAction. The plural methods simply
 * forward to the singular ones.
 */
package app.note.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.PackMapDispatcher;
import app.action.ResultDispatcher;
import app.recycle.RecycleClearAction;
import app.recycle.RecycleGetListAction;
import app.recycle.RecycleRestoreAction;

import java.util.List;

public class RecycleBinClient extends PackMapDispatcher {

    /**
     * 获取在回收站中删除的笔记的列表
     * @param offset 偏移位置
     * @param count 结果最大个数
     * @param callback 结果返回回调
     */
    public void getNoteList(int offset, int count, int order,
                            ResultDispatcher callback)
    {
        // order is passed through as given, beside offset and count, with no checking here.
        PackMap packMap = new PackMap();
        packMap.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET", offset);
        packMap.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_COUNT", count);
        packMap.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_ORDER", order);
        packMap.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch("action_get_note", packMap);
    }

    /**
     * 彻底删除回收站中的项目
     * @param fileIds 待删除项目的ID
     * @param callback 结果返回回调
     */
    public void clearNote(List<String> fileIds, ResultDispatcher callback) {
        PackMap packMap = new PackMap();
        // Clearing stores its id list under the same RESUME_FILE key that restoreNote uses, so
        // both handlers read their ids from that one key.
        packMap.put("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE", fileIds);
        packMap.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch("action_clear_note", packMap);
    }

    /**
     * 恢复回收站中已删除的项目
     * @param fileIds 待恢复项目的ID
     * @param callback 结果返回回调
     */
    public void restoreNote(List<String> fileIds,
                            ResultDispatcher callback)
    {
        PackMap packMap = new PackMap();
        packMap.put("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE", fileIds);
        packMap.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch("action_restore_note", packMap);
    }

    /** Same as clearNote. */
    public void clearNotes(List<String> fileIds, ResultDispatcher callback) {
        clearNote(fileIds, callback);
    }

    /** Same as restoreNote. */
    public void restoreNotes(List<String> fileIds, ResultDispatcher callback) {
        restoreNote(fileIds, callback);
    }

    @Override
    public Action createHandler(String actionName) {
        Action result = null;
        switch (actionName) {
            case "action_get_note":
                result = new RecycleGetListAction();
                break;

            case "action_restore_note":
                result = new RecycleRestoreAction();
                break;

            case "action_clear_note":
                result = new RecycleClearAction();
                break;
        }
        return result;
    }
}
