/*
 * Paged operation dialog for one note. getItems titles the dialog with the note's title and offers
 * share, export to PDF, move to group and delete under type codes 0, 17, 13 and 32; with no note
 * it dismisses itself, shows an error toast and returns an empty list. onBeforeItemClick sends a
 * report id chosen by the type, then onAfterItemClick passes the note and the type to the callback
 * and dismisses the dialog.
 */
package notemenu;

import android.content.Context;

import app.recent.listener.NoteItemListener;
import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import operation.OperationItem;
import operation.PagerOperationDialog;

public class NoteMoreMenu extends PagerOperationDialog {
    public NoteItemListener callback;
    public ListItems.NoteItem noteItem;

    /**
     * 初始化对话框
     *
     * @param context  activity
     * @param callback 事件响应
     * @param item     单个记事
     */
    public NoteMoreMenu(Context context, NoteItemListener callback, ListItems.NoteItem item) {
        super(context);
        this.callback = callback;
        this.noteItem = item;
    }

    /** Lays the menu over the status bar when the host screen is shown full screen. */
    public void setFullScreen(boolean fullScreen) {
        setLayoutNoLimits(fullScreen);
    }

    @Override
    public List<OperationItem> getItems() {

        // The integer types here are what onBeforeItemClick switches on and what the callback
        // receives as the chosen action.
        List<OperationItem> operationItems = new ArrayList<>();
        // 设置记事标题
        if (null != noteItem) {
            this.setTitle(noteItem.getTitle());
            // 分享
            operationItems.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources().getString(R.string.action_share)));
            // 导出为PDF
            operationItems.add(new OperationItem(17, R.drawable.more_ic_pdf, getContext().getResources().getString(R.string.action_export_pdf)));

            // 移动到分组
            operationItems.add(new OperationItem(13, R.drawable.more_ic_move_2_group, getContext().getString(R.string.action_move_2_group)));

            operationItems.add(new OperationItem(32, R.drawable.more_ic_dele, getContext().getResources().getString(R.string.action_delete)));
        } else {
            // A null note leaves nothing to act on, so the dialog closes and an empty list is
            // returned.
            dismiss();
            ToastUtils.showResToastContextType(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
        }
        return operationItems;
    }

    @Override
    public void onBeforeItemClick(int type) {
        // Types without a case send no report.
        switch (type) {
            case 0:
                ReportDispatcher.reportById(35001);
                break;
            case 32:
                ReportDispatcher.reportById(35004);
                break;
            case 29:
                ReportDispatcher.reportById(35032);
                break;
            case 17:
                ReportDispatcher.reportById(35039);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterItemClick(int type) {
        // The callback is skipped while the dialog animates, so a tap during the animation changes
        // nothing; dismissIfNotAnimating runs in either case.
        if (callback != null && !isAnimating()) {
            callback.onNoteItemChanged(noteItem, type);
        }
        dismissIfNotAnimating();
    }
}
