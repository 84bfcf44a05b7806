/*
 * Routes note items to the screen that shows or creates them. openNote, and openItem through it,
 * picks a screen from fields of a NoteItem in a fixed order; any other CommonItem goes to the rich
 * text screen. openRichTextForResult, openRichTextFromWidget and the voice note methods first run
 * a VipUtil check and open nothing when it returns true; the other methods start their screen
 * directly.
 */
package noteopen;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.note.article.ViewArticleActivity;
import com.qq.qcloud.note.businesscard.ViewBusinessCardActivity;
import com.qq.qcloud.note.markdown.ViewMarkDownActivity;
import com.qq.qcloud.note.richtext.ViewRichTextActivity;
import com.qq.qcloud.note.scan.ScanNoteActivity;
import com.qq.qcloud.note.voice.ViewVoiceNoteActivity;

/**
 * 记事查看/新建/编辑的launcher
 */
public final class NoteViewLauncher {

    /**
     * 打开&编辑 记事
     *
     * @param hostActivity Activity
     * @param commonItem   记事
     */
    public static void openNote(Activity hostActivity, ListItems.CommonItem commonItem) {
        // Checks run in this order and the first match wins: businessCardFlag 1, then noteType 5,
        // 1, 6 and 7. Example: a NoteItem with businessCardFlag 1 and noteType 5 opens the
        // business card screen, never the scan one.
        boolean isBusinessCard = commonItem instanceof ListItems.NoteItem && ((ListItems.NoteItem) commonItem).businessCardFlag == 1;
        if (isBusinessCard) {
            ViewBusinessCardActivity.launch(hostActivity, commonItem);
            return;
        }
        boolean isScanNote = commonItem instanceof ListItems.NoteItem && ((ListItems.NoteItem) commonItem).noteType == 5;
        if (isScanNote) {
            ScanNoteActivity.start(hostActivity, commonItem);
            return;
        }
        boolean isNoteArticle = commonItem instanceof ListItems.NoteItem && ((ListItems.NoteItem) commonItem).noteType == 1;
        if (isNoteArticle) {
            ViewArticleActivity.launch(hostActivity, commonItem);
            return;
        }
        boolean isMarkdownNote = commonItem instanceof ListItems.NoteItem && ((ListItems.NoteItem) commonItem).noteType == 6;
        if (isMarkdownNote) {
            ViewMarkDownActivity.start(hostActivity, commonItem);
            return;
        }
        boolean isVoiceNote = commonItem instanceof ListItems.NoteItem && ((ListItems.NoteItem) commonItem).noteType == 7;
        if (isVoiceNote) {
            ViewVoiceNoteActivity.start(hostActivity, commonItem); // 语音记事
            return;
        }
        // 其他为富文本
        ViewRichTextActivity.start(hostActivity, commonItem);
    }

    /**
     * 打开一个新建的富文本记事界面，并处理有结果回调的请求
     *
     * @param hostActivity      Activity
     * @param targetFragment    fragment, 可为空
     * @param requestCode       需要result回来的requestCode
     * @param resultBoardStatus 传给记事界面的状态值
     */
    public static void openRichTextForResult(Activity hostActivity, Fragment targetFragment, int requestCode,
                                             int resultBoardStatus) {
        // On true the method returns without starting anything, so no result arrives for
        // requestCode.
        if (VipUtil.checkUserCleanStatusAndShow(hostActivity, 2)) {
            return;
        }
        // A null item opens an empty rich text note; resultBoardStatus is handed through
        // unchanged.
        ViewRichTextActivity.startForResult(hostActivity, targetFragment, requestCode,
                null, resultBoardStatus);
    }


    /**
     * 打开 新建富文本记事界面
     *
     * @param hostActivity Activity
     */
    public static void openRichText(Activity hostActivity) {
        ViewRichTextActivity.start(hostActivity, null);
    }


    /**
     * 打开语音记事界面
     *
     * @param hostActivity Activity
     */
    public static void openVoiceNoteForResult(Activity hostActivity, Fragment targetFragment, int requestCode) {
        // Same as openVoiceNoteWithFlags with flags -1.
        openVoiceNoteWithFlags(hostActivity, targetFragment, requestCode, -1);
    }

    /**
     * 打开语音记事界面
     *
     * @param hostActivity Activity
     */
    public static void openVoiceNoteWithFlags(Activity hostActivity, Fragment targetFragment, int requestCode, int flags) {
        // The voice path uses showClearPeriodTips, which also receives requestCode, instead of the
        // check the rich text paths use.
        if (VipUtil.showClearPeriodTips(hostActivity, 2, requestCode)) {
            return;
        }
        ViewVoiceNoteActivity.startForResult(hostActivity, targetFragment, requestCode, flags);
    }

    /**
     * 打开 item
     *
     * @param hostActivity Activity
     * @param commonItem   记事item
     */
    public static void openItem(Activity hostActivity, ListItems.CommonItem commonItem) {
        // Same routing as openNote.
        openNote(hostActivity, commonItem);
    }


    /**
     * 从桌面小部件打开富文本记事
     *
     * @param hostActivity Activity
     * @param requestCode  result返回后的requestCode
     */
    public static void openRichTextFromWidget(Activity hostActivity, int requestCode) {
        if (VipUtil.checkUserCleanStatusAndShow(hostActivity, 2)) {
            return;
        }
        // Builds the intent here instead of calling startForResult, marking it with the boolean
        // extra from_widget; hostActivity starts it for requestCode.
        Intent intent = new Intent(hostActivity, ViewRichTextActivity.class);
        intent.putExtra("from_widget", true);
        hostActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开 记事
     *
     * @param hostActivity Activity
     * @param requestCode  有result返回时的requestCode
     * @param commonItem   记事
     */
    public static void openRichTextWithItem(Activity hostActivity, int requestCode, ListItems.CommonItem commonItem) {
        // Passes no target fragment and -1 as the status value.
        ViewRichTextActivity.startForResult(hostActivity, null, requestCode, commonItem, -1);
    }

    /**
     * 打开编辑
     *
     * @param hostActivity Activity
     * @param commonItem   记事
     */
    public static void openRichTextEditable(Activity hostActivity, ListItems.CommonItem commonItem) {
        // The extra true argument is the only difference from the start call used for rich text
        // notes in openNote.
        ViewRichTextActivity.start(hostActivity, commonItem, true);
    }

}
