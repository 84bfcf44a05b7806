/*
 * Shows an OCR result and keeps it in step with the user's edits. setData stores the result in one
 * of two forms: text lines that are joined into one editable text, or, in list mode, boxes grouped
 * by label for a card adapter. show moves the stored data into the result layout; a fresh show
 * builds the adapter, and a resume only refreshes it. Layout callbacks pass edits back into the
 * stored text lines, and map the cursor to a line or box whose bounds are marked on the preview
 * image. listMode decides whether the adapter or the layout answers editing, sharing and title
 * calls, and reset drops the stored data and the adapter.
 */
package app.ocr.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.ocr.ui.ResultLayout;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.widget.ImageViewLayout;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import app.boot.ThumbnailUrlResolver;
import app.image4.ThumbnailOptions;
import app.thread.ThreadUtil2;
import textlayout.TextBox;
import textlayout.TextLine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 结果显示控制器
 * 负责识别结果的显示、编辑和交互
 */
public final class ResultController implements ResultLayout.ResultHandler, BusinessCardAdapter.OnItemFocusListener, SoftKeyboardStateListener.KeyboardVisibilityCallback{

    /** 宿主Activity */
    private final Activity activity;
    /** 结果显示布局 */
    private final ResultLayout resultLayout;
    /** 图片预览布局 */
    private final ImageViewLayout imageLayout;
    /** 键盘可见性监听器 */
    SoftKeyboardStateListener keyboardWatcher;
    /** 当前显示的图片路径 */
    private String filePath;
    /** 当前显示的图片项 */
    private ListItems.ImageItem imageItem;
    /** 是否为列表模式（证件、名片） */
    boolean listMode;
    /** 文本项列表（文档扫描） */
    private List<TextLine> textItems;
    /** 分组项列表（证件、名片） */
    private HashMap<String,List<TextBox>> groupedItems;
    /** 名片列表适配器 */
    private BusinessCardAdapter listAdapter;

    /**
     * Set by show and cleared by reset; refreshImageSize and the delayed onImageClick both do
     * nothing while it is false.
     */
    public boolean visible;

    /**
     * 构造函数
     * 
     * @param _activity 宿主Activity
     * @param resultLayout 结果显示布局
     * @param imageViewLayout 图片预览布局
     */
    public ResultController(Activity _activity, ResultLayout resultLayout, ImageViewLayout imageViewLayout) {
        activity = _activity;
        this.resultLayout = resultLayout;
        imageLayout = imageViewLayout;
        resultLayout.setResultHandler(this);
        imageViewLayout.setOnDismissListener(new ImageViewLayout.DismissListener() {
            @Override
            public void onDismiss() {
                // Runs hideResult only when the activity is alive and focused and isShowingContent
                // is true, so closing the preview after the activity has lost focus changes
                // nothing.
                if (!activity.isFinishing() && activity.hasWindowFocus()) {
                    if (isShowingContent()) {
                        hideResult();
                    }
                }
            }
        });
    }
    /**
     * 释放资源
     */
    public void dispose() {
        // Removes the layout listener before reset, so keyboard changes stop reaching
        // onKeyboardVisibilityChanged once the controller is disposed.
        if (keyboardWatcher != null) {
            keyboardWatcher.removeLayoutListener();
            keyboardWatcher = null;
        }
        reset();
    }
    /**
     * Called on the UI thread by ImageLoadObserver with the decoded bitmap size, or 0 by 0 when
     * there was no bitmap. It is skipped while not visible, so a load that finishes after reset
     * leaves the hidden layout alone.
     */
    private void refreshImageSize(final int imageWidth, final int imageHeight){
        if (visible) {
            resultLayout.setImageSize(imageWidth, imageHeight);
            resultLayout.showMarkRect(null, true);
        }
    }

    /**
     * 恢复内容
     */
    public void resumeContent() {
        // Saves the layout state only in text mode. List mode keeps its state in the adapter,
        // which show with resume set to true refreshes through notifyDataSetChanged.
        if (!listMode) {
            resultLayout.saveViewState();
        }
        
    }

    /**
     * 重新绑定结果处理器
     */
    public void rebindResultHandler() {
        resultLayout.setResultHandler(this);
    }

    /**
     * 设置数据
     * 
     * @param _filePath 图片路径
     * @param _imageItem 图片项
     * @param _listMode 是否为列表模式
     * @param rs 识别结果数据
     */
    public void setData(String _filePath, ListItems.ImageItem _imageItem, boolean _listMode, Object rs) {
        // The fields are assigned even when rs is null; in that case the earlier textItems or
        // groupedItems stay as they were.
        filePath = _filePath;
        imageItem = _imageItem;
        listMode = _listMode;
        if (rs != null) {
            if (listMode) {
                // Boxes with an empty label or tag are skipped. The first box with a given label
                // starts that label's list. Later address boxes have their tag appended to the
                // first box's tag, and any other label adds a new entry. For example,
                // (address,"A"), (address,"B"), (name,"X") gives {address: [one box with tag
                // "AB"], name: [X]}. The first box is changed in place.
                HashMap<String,List<TextBox>> map = new HashMap<String,List<TextBox>>();
                for (TextBox item : (List<TextBox>) rs) {
                    if (TextUtils.isEmpty(item.label) || TextUtils.isEmpty(item.tag)) {
                        continue;
                    }
                    if (map.containsKey(item.label)) {
                        List<TextBox> dataList = map.get(item.label);
                        if (isAddressItem(item)) {
                            TextBox oldItem = dataList.get(0);
                            if (oldItem != null) {
                                oldItem.tag += item.tag;
                            }
                        } else {
                            map.get(item.label).add(item);
                        }
                        
                    } else {
                        List<TextBox> dataList = new ArrayList<TextBox>();
                        dataList.add(item);
                        map.put(item.label, dataList);
                    }
                }
                groupedItems = map;
            } else {
                // Copies into a new list, so the removals that onContentChanged makes change this
                // list and not the caller's.
                textItems = new ArrayList<TextLine>();
                textItems.addAll((List<TextLine>)rs);
            }
        }
    }

    public void setStatus(boolean isLoading, String text) {
        resultLayout.showLoading(isLoading, text);
    }

    /**
     * 显示结果
     * 
     * @param acv Activity实例
     * @param resume 是否为恢复状态
     */
    public void show(final Activity acv, boolean resume){
        visible = true;
        resultLayout.setVisibility(View.VISIBLE);
        // Uses the path when it is set and the image item otherwise, the same choice that
        // onImageClick makes.
        resultLayout.startRecognition(acv, TextUtils.isEmpty(filePath) ? imageItem : filePath);
        imageLayout.startHide();
        // A resume reuses the adapter built by an earlier fresh show, or restores the layout state
        // saved by resumeContent.
        if (resume) {
            if (listMode) {
                listAdapter.notifyDataSetChanged();
            } else {
                resultLayout.restoreViewState();
            }
        } else {
            if (listMode) {
                listAdapter = new BusinessCardAdapter(acv, this);
                resultLayout.setListAdapter(listAdapter);
                if (groupedItems != null) {
                    listAdapter.updateItems(groupedItems);
                }
            } else {
                // Lines are joined with no separator, so any line break must come from a line's
                // own text.
                final StringBuilder sb = new StringBuilder();
                if (textItems != null) {
                    for (TextLine text : textItems) {
                        sb.append(text.getText());
                    }
                }
                resultLayout.setContent(sb.toString());
            }
            // Runs only on a fresh show, and ends editing on both the adapter and the layout.
            setBusy(false);
        }
    }

    /**
     * 结果选择变化回调
     * 
     * @param selStart 选择起始位置
     * @param selEnd 选择结束位置
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Picks the first line whose clampToLine for the one-character range at selStart is
        // non-negative; if no line matches, the last line is picked. With three lines and the
        // cursor past all of them, the third line's bounds are marked.
        if (!listMode && textItems != null) {
            int index = 0;
            for (TextLine item:textItems) {
                index ++;
                if (item.clampToLine(selStart, selStart + 1) >= 0 || index == textItems.size()) {
                    resultLayout.showMarkRect(item.getBounds(), isShowingContent());
                    break;
                }
            }
        }
    }

    /**
     * 图片点击回调
     */
    @Override
    public void onImageClick() {
        // Waits 300 ms, then checks visible and the activity again, because the result may have
        // been reset during the wait. Zoomed is set while the keyboard is up (see
        // onKeyboardVisibilityChanged), so the keyboard is hidden before the preview opens.
        ThreadUtil2.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && visible) {
                    if (resultLayout.isZoomed()) {
                        SoftKeyboardStateListener.hideSoftKeyboard(resultLayout.getWindowToken(), 0);
                    }
                    if (TextUtils.isEmpty(filePath)) {
                        imageLayout.showImageItem(imageItem);
                    } else {
                        imageLayout.showImagePath(filePath);
                    }
                }
            }
        },300);
    }

    /**
     * 内容变化回调
     * 
     * @param s 变化后的内容
     * @param start 起始位置
     * @param end 结束位置
     */
    @Override
    public void onContentChanged(CharSequence s, int start, int end) {
        if (!listMode && textItems != null) {
            // When start equals end, the whole change goes to one line: the first line that holds
            // start, or the last line if none does.
            if (start == end) {
                int index = 0;
                for (TextLine item:textItems) {
                    index ++;
                    if (item.clampToLine(start, start + 1) >= 0 || index == textItems.size()) {
                        item.replaceText(s, start, end);
                        break;
                    }
                }
            } else {
                //计算替换
                int length = s.length();
                // A range can span several lines. Each line takes the part up to its clampToLine
                // end, which is negative when the line is outside the range; the last line always
                // takes everything up to targetEnd.
                int targetStart = start;
                int targetEnd = end;
                Iterator<TextLine> itor = textItems.iterator();
                while (itor.hasNext()) {
                    TextLine line = itor.next();
                    int endPos = itor.hasNext() ? line.clampToLine(targetStart,targetEnd) : targetEnd;
                    if (endPos < 0) {
                        continue;
                    }
                    
                    // The slice of s for a line begins at targetStart - start and ends at endPos -
                    // start, or at the end of s when the line covers the rest of the range. Once s
                    // is used up, later lines get an empty sequence, and an empty s is passed on
                    // as it is.
                    CharSequence lineText = length > 0 ? (targetStart - start < length ? (endPos >= targetEnd ? s.subSequence(targetStart - start, length) 
                            : s.subSequence(targetStart - start, Math.min(endPos - start,length)))
                            : s.subSequence(0,0)) : s;
                    
                    int oldLength = line.getLength();
                    int newLength = line.replaceText(lineText, targetStart, endPos);
                    // A line left with no text is removed.
                    if (newLength == 0) {
                        itor.remove();
                    }
                    // The range is moved by this line's change in length. Take start 5, end 15, a
                    // four-character s, and a first line that ends at 10 and goes from length 10
                    // to 9. The next pass then uses targetStart 9 and targetEnd 14, and gets an
                    // empty slice because all four characters of s are used.
                    if (endPos < targetEnd) {
                        targetStart = endPos + (newLength - oldLength);
                        targetEnd += newLength - oldLength;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter in list mode to mark a box's bounds; a null box is ignored.
     */
    @Override
    public void onItemFocused(TextBox item) {
        if (item != null) {
            resultLayout.showMarkRect(item.bounds, isShowingContent());
        }
    }

    /**
     * The zoomed flag set here is what onImageClick reads to decide whether to hide the keyboard.
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean _visible) {
        resultLayout.setZoomed(_visible);
    }
    
    /**
     * The options are built once and reused by every later load. The observer holds the controller
     * only weakly, so the loader does not keep it alive.
     */
    private LoadOptions loadOptions;
    @Override
    public void onRequestRecognition(Activity acv, ImageView imageView, Object source) {
        if (loadOptions == null) {
            loadOptions = new LoadOptions()
                    .fallback(R.drawable.icon_image)
                    .atLeast(2 * 1024)
                    .set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN)
                    .thumbnail(ThumbnailCachePolicy.NEVER)
                    .observeBy(new ImageLoadObserver(new WeakReference<>(this)));
        }
        Graffito.with(acv)
                .from(source)
                .apply(loadOptions)
                .into(imageView);
    }

    /**
     * Returns true only when the preview was open and has begun hiding; handleBack and onBack use
     * this to decide whether the back press was used up.
     */
    public boolean closeImageView(){
        if (imageLayout!= null && imageLayout.isShowing()) {
            imageLayout.startHide();
            return true;
        }
        return false;
    }

    public void hideResult() {
        if (listMode && listAdapter != null) {
            listAdapter.startEditing();
        }
        resultLayout.startEditing();
    }

    /**
     * In list mode the busy flag goes to the adapter as well as the layout; a null adapter is
     * skipped.
     */
    public void setBusy(boolean isBusy) {
        if (listMode && listAdapter != null) {
            listAdapter.finishEditing(isBusy);
        }
        resultLayout.stopEditing(isBusy);
    }

    /**
     * Only list mode has a share intent, a contact intent from the adapter; text mode returns
     * null.
     */
    public Intent getShareIntent() {
        if (listMode) {
            return listAdapter.createContactIntent();
        }
        return null;
    }
    
    public String getShareContent() {
        if (listMode) {
            return listAdapter.toHtmlList();
        }
        return getTextWithBreaks();
    }
    
    public String getHtmlContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("<img src=\"");
        if (!TextUtils.isEmpty(filePath)) {
            sb.append("file://");
            sb.append(filePath);
            sb.append("\"/>");
        } else if (imageItem != null) {
            sb.append(ThumbnailUrlResolver.getItemThumbUrl(imageItem, UIHelper.ThumbnailSpec.SCREEN));
            sb.append("\" alt=\"");
            sb.append("fileId=");
            sb.append(imageItem.getFileId());
            sb.append(";pDirKey=");
            sb.append(imageItem.getPdirKey());

            sb.append("\"/>");
        } else {
            sb.append("\"/>");
        }
        return sb.toString();
    }
    
    /**
     * Loops over textItems directly, so it needs text-mode data from setData; each line is
     * followed by a newline.
     */
    public String getPlainText() {
        StringBuilder sb = new StringBuilder();
        for (TextLine line : textItems) {
            sb.append(line.getText()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Reads textItems directly, like getPlainText.
     */
    private String getTextWithBreaks() {
        StringBuilder sb = new StringBuilder();
        for (TextLine line : textItems) {
            // Spaces become &nbsp; so the HTML keeps the layout; newlines become <br> at the end,
            // with one extra trailing break.
            sb.append(StringUtil.applyIndent(line.getText().replaceAll(" ", "&nbsp;"),"&nbsp;&nbsp;"));
        }
        return sb.append('\n').toString().replaceAll("\n", "<br>");
    }
    
    public String getTitle2() {
        return listMode ? listAdapter.getTitle() : resultLayout.getTitle();
    }

    public void refreshLayout() {
        resultLayout.hideLoading();
    }

    /**
     * setBusy runs before listAdapter is cleared, so in list mode the adapter still gets
     * finishEditing.
     */
    public void reset(){
        visible = false;
        setBusy(false);
        resultLayout.setVisibility(View.GONE);
        textItems = null;
        groupedItems = null;
        listAdapter = null;
    }

    /**
     * Matches the label against two localized resource strings, fetched from the application on
     * each call.
     */
    private boolean isAddressItem(TextBox textBox) {
        return TextUtils.equals(textBox.label, VelneliaApplication.getInstance()
                .getString(R.string.address))
                || TextUtils.equals(textBox.label, VelneliaApplication.getInstance()
                .getString(R.string.foreign_address));
    }

    public boolean isShowingContent() {
        if (listMode) {
            // In list mode this is false until show has created the adapter.
            return listAdapter != null && listAdapter.isEditing();
        } else {
            return resultLayout.isEditing();
        }
    }

    public void attachKeyboardWatcher() {
        // Watches the decor view; dispose removes this watcher's layout listener.
        keyboardWatcher = new SoftKeyboardStateListener(activity.getWindow().getDecorView(), this);
    }

    private static final class ImageLoadObserver implements LoadObserver {
        private final WeakReference<ResultController> ref;
        public ImageLoadObserver(WeakReference<ResultController> ref){
            this.ref = ref;
        }

        @Override
        public void onLoadStarted(long taskId, Object extras) {

        }

        @Override
        public void onLoadProgress(long taskId, Object extras, Object id, float rate, float speed, DataUnit unit) {

        }

        @Override
        public void onLoadCompleted(long taskId, Object extras, Image<?> image, DataFrom dataFrom) {
            int imageWidth;
            int imageHeight;
            // Reads the size from a clone, which is closed as soon as the width and height are
            // read; an image with no bitmap reports 0 by 0.
            image = image.clone();
            Bitmap bitmap = image.hasBitmap() ? image.asBitmap() : null;
            imageWidth = bitmap == null ? 0 : bitmap.getWidth();
            imageHeight = bitmap == null ? 0 : bitmap.getHeight();
            image.close();
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The controller may already have been collected, in which case the size is
                    // dropped.
                    final ResultController controller = ref == null ? null : ref.get();
                    if (controller != null) {
                        controller.refreshImageSize(imageWidth, imageHeight);
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(long taskId, Object extras, Throwable e) {

        }

        @Override
        public void onLoadCancelled(long taskId, Object extras) {

        }
    }

    /**
     * Names the flow uses for the steps above: init and release attach and drop the keyboard
     * watcher, hide resets the result view, rebind hands the layout this handler again.
     */
    public void init() {
        attachKeyboardWatcher();
    }

    public void release() {
        dispose();
    }

    /**
     * Because this is reset, hiding also clears the stored lines, the groups and the adapter.
     */
    public void hide() {
        reset();
    }

    public void rebind() {
        rebindResultHandler();
    }

    public void enterEditMode() {
        hideResult();
    }

    /**
     * Passes busy straight to setBusy.
     */
    public void exitEditMode(boolean busy) {
        setBusy(busy);
    }

    /**
     * True when the back press was used up by closing the image view.
     */
    public boolean handleBack() {
        return closeImageView();
    }

    /** The flow's back step on the result screen, the same as handleBack. */
    public boolean onBack() {
        return handleBack();
    }

    public String getResultTitle() {
        return getTitle2();
    }

    /**
     * The same as setData, with the same grouping rules in list mode.
     */
    public void setResult(String filePath, ListItems.ImageItem imageItem, boolean listMode, Object result) {
        setData(filePath, imageItem, listMode, result);
    }
}
