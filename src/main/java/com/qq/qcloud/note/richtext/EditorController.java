/*
 * Connects a native formatting toolbar to an HTML rich-text editor running in a web view, in both
 * directions. Native-to-page calls go through callJs, which builds a javascript: URL string and
 * hands it to runScript; runScript evaluates it once the page has loaded or queues it in
 * pendingScripts, which onPageFinished drains. Page-to-native messages arrive as console messages
 * prefixed with "wyJsBridge:", are split into a method name and an argument string, and are routed
 * by dispatchBridgeMessage to handlers that update selection, format, and undo/redo state or
 * forward the data to the host's EditorCallback. Toolbar taps arrive through the ToolsHandler
 * methods, which turn into formatWith... calls. The reply to those calls updates currentFormats,
 * and refreshFormats then redraws whichever toolbar panel is open.
 */
package com.qq.qcloud.note.richtext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.qq.qcloud.note.richtext.ui.ToolsLayout;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.X5WebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.thread.ThreadUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与js交互。
 */
public final class EditorController implements ToolsLayout.ToolsHandler {
    private static final String TAG = "EditorController";

    public final WebView webView;
    public final ToolsLayout toolbar;

    /**
     * Shared by every instance. When set, pixel sizes read from the page are halved and sizes
     * written to it are doubled, so "32px" shows as 16 on the toolbar.
     */
    public static boolean fontScaleEnabled;
    /**
     * Also shared by every instance. Chooses named CSS size keywords instead of "Npx" strings when
     * toFontSizeString writes a size.
     */
    public static boolean useNamedFontSizes;

    /**
     * Caret offset and selection length from the last onSelectionChanged message. Each is only
     * overwritten when the parsed value is not -1.
     */
    public int selectionIndex;
    public int selectionLength;

    /**
     * Volatile so the write made in onPageFinished is seen by runScript on any thread. reset()
     * sets it back to false so later scripts queue for the next page.
     */
    public volatile boolean pageLoaded = false;
    /**
     * Scripts requested before the page finished loading. Access is synchronized on the list
     * itself.
     */
    public final List<String> pendingScripts;

    /**
     * JSON text of the formats at the caret, as sent by the page. It is compared as a string so
     * refreshFormats only runs when the text differs.
     */
    public String currentFormats;

    /**
     * Last undo/redo availability pushed to the toolbar. updateUndoRedo keeps these so the toolbar
     * is only touched when availability flips.
     */
    public boolean canUndo;
    public boolean canRedo;

    public final EditorCallback callback;

    public EditorController(EditorCallback callback, WebView webView, ToolsLayout toolbar) {
        this.callback = callback;
        this.webView = webView;
        this.toolbar = toolbar;
        this.pendingScripts = new ArrayList<>();

        // The flag is set before draining the queue, so runScript evaluates directly from then on.
        // The queue is copied and cleared under the lock, and the copied scripts run outside it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                final List<String> scripts = new ArrayList<>();
                synchronized (pendingScripts) {
                    scripts.addAll(pendingScripts);
                    pendingScripts.clear();
                }
                for (String script : scripts) {
                    runScript(script);
                }
                callback.onPageLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation request is handed to the host and true is returned. The web
                // view therefore never navigates away from the editor page itself.
                callback.shouldOverrideUrlLoading(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                final String message = consoleMessage.message();
                LogUtils.logDebug(TAG, "onConsoleMessage, msg:" + message);
                // Example: "wyJsBridge:onHistory({"undo":1,"redo":0})" gives method "onHistory"
                // and the JSON between the first '(' and the last ')'. Using the last ')' keeps
                // parentheses inside the arguments intact. Messages with empty arguments, such as
                // "x()", are dropped.
                if (!TextUtils.isEmpty(message) && message.startsWith("wyJsBridge:")) {
                    int colonIndex = message.indexOf(':');
                    int leftBracketIndex = message.indexOf('(');
                    int rightBracketIndex = message.lastIndexOf(')');
                    if (colonIndex > 0 && leftBracketIndex > 0 && rightBracketIndex > 0
                            && leftBracketIndex > colonIndex && rightBracketIndex > leftBracketIndex) {
                        String method = message.substring(colonIndex + 1, leftBracketIndex);
                        String args = message.substring(leftBracketIndex + 1, rightBracketIndex);
                        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(args)) {
                            dispatchBridgeMessage(method, args);
                        }
                    }
                } else {
                    // Any other console output is only logged with its source and line, and
                    // returning true marks it as handled.
                    int lineNumber = consoleMessage.lineNumber();
                    LogUtils.logDebug(TAG, "JavaScript:" + consoleMessage.sourceId() + ":" + lineNumber +
                            ":" + message);
                }
                return true;
            }
        });
    }

    /**
     * 设置焦点状态.
     *
     * @param hasFocus 是否获取到了焦点
     */
    public void setFocusState(boolean hasFocus) {
        // Retrying starts at count 1, so updateSelection waits at most ten 100 ms rounds for
        // scrolling to settle before focusing the page. Any open toolbar panel is then closed.
        if (hasFocus && webView != null) {
            webView.requestFocusFromTouch();
            updateSelection(1);
        }
        if (hasFocus && toolbar.hasActiveEntry()) {
            toolbar.clearEntrySelection();
        }
    }

    public Bitmap captureBitmap(int width, int height, int maxZoom) {
        return X5WebView.captureWholePage(webView, width, height, maxZoom);
    }

    /**
     * Loads the bundled editor page. Scripts issued before onPageFinished are queued, not lost.
     */
    public void loadEditor() {
        String url = "file:///android_asset/richtext/editor.html";
        webView.loadUrl(url);
    }

    /**
     * Call this before loading a page again. Scripts then queue for the new page instead of
     * running against the old one, and anything still queued is discarded.
     */
    public void reset() {
        //重置页面加载标志
        pageLoaded = false;
        //清空命令内容
        synchronized (pendingScripts) {
            pendingScripts.clear();
        }
    }

    /**
     * Focuses both the native view and the editor inside the page.
     */
    public void focusEditor() {
        webView.requestFocus();
        callJs("focus");
    }

    public void blur() {
        webView.clearFocus();
        callJs("blur");
    }

    public void setEditMode(boolean on) {
        if (on) {
            callJs("enterEdit");
        } else {
            callJs("exitEdit");
        }
    }

    public void setHtml(String html) {
        // Unlike insertHtml, empty input is not skipped. The page reports completion through
        // onReturn with method setHtmlText, which reaches onHtmlSet.
        final String htmlText = X5WebView.identityString(html, webView);
        callJs("setHtmlText", htmlText);
    }

    public void insertHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            final String htmlText = X5WebView.identityString(html, webView);
            callJs("insertHtmlText", htmlText);
        }
    }

    public void insertLink(String name) {
        if (!TextUtils.isEmpty(name)) {
            callJs("insertLink", name);
        }
    }

    public void insertImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            callJs("insertImage", path);
        }
    }

    /**
     * The reply comes back through handleReturn as getHtmlText. The source field of that reply is
     * passed to onHtmlReceived along with the html.
     */
    public void requestHtml(int source) {
        callJs("getHtmlText", source);
    }

    /**
     * Example: callJs("formatWithBoolValue", "bold", true) runs
     * javascript:formatWithBoolValue("bold",true). String arguments are escaped by cleanHtml and
     * double-quoted, and other values are appended with their string form. An empty method name
     * does nothing.
     */
    public final void callJs(String method, Object... args) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        String seperator = ",";
        builder.append("javascript:").append(method).append('(');
        if (args != null && args.length > 0) {
            boolean first = true;
            for (Object arg : args) {
                if (first) {
                    first = false;
                } else {
                    builder.append(seperator);
                }
                if (arg instanceof String) {
                    final String html = cleanHtml((String) arg);
                    builder.append("\"").append(html).append("\"");
                } else {
                    builder.append(arg);
                }
            }
        }
        builder.append(')');
        runScript(builder.toString());
    }

    /**
     * Arguments are embedded inside double quotes in a javascript: URL. Backslashes are doubled
     * first, so the escapes added later are not doubled again. Double quotes become the &quot;
     * entity rather than escaped quotes, so they cannot end the string literal. Newlines become
     * <br>.
     */
    private String cleanHtml(String html) {
        //反斜杠需要重复转义，双引号替换为&quot;，保证js字符串不出错
        return html
                .replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("'", "\\'")
                .replaceAll("\"", "&quot;")
                // 将回车替换成<br>
                .replaceAll("\n", "<br>");
    }

    /**
     * The evaluation result is ignored because replies come back through the console bridge.
     * Before the page has loaded, the script is queued instead of evaluated.
     */
    public final void runScript(String script) {
        if (!TextUtils.isEmpty(script)) {
            if (pageLoaded) {
                webView.evaluateJavascript(script, null);
            } else {
                synchronized (pendingScripts) {
                    pendingScripts.add(script);
                }
            }
        }
    }

    /**
     * Only the font and paragraph panels reflect formats, so nothing happens when neither is open.
     * An empty format object resets the open panel's controls.
     */
    public final void refreshFormats() {
        boolean isPrimaryEntry = toolbar.isFontEntryActive();
        boolean isParagraphEntry = toolbar.isParagraphEntryActive();
        if (!isPrimaryEntry && !isParagraphEntry) {
            return;
        }
        // 无格式时重置工具栏样式
        if (TextUtils.isEmpty(currentFormats) || TextUtils.equals(currentFormats, "{}")) {
            if (isPrimaryEntry) {
                toolbar.resetFontStyles();
            } else {
                toolbar.resetParagraphStyles();
            }
            return;
        }
        if (isPrimaryEntry) {
            boolean isBold = false;
            boolean isItalic = false;
            boolean isUnderline = false;
            boolean isStrikeThrough = false;
            boolean isBgSelected = false;
            String colorStr = null;
            String fontSizeStr = null;
            // If parsing fails, the defaults remain: every toggle is cleared, and the size and
            // colour become 0 through toFontSizePx(null) and parseColorSafely(null).
            try {
                JSONObject formatJson = new JSONObject(currentFormats);
                isBold = formatJson.optBoolean("bold");
                isItalic = formatJson.optBoolean("italic");
                isUnderline = formatJson.optBoolean("underline");
                isStrikeThrough = formatJson.optBoolean("strike");
                isBgSelected = !TextUtils.isEmpty(formatJson.optString("background"));
                colorStr = formatJson.optString("color");
                fontSizeStr = formatJson.optString("size");
            } catch (JSONException e) {
                LogUtils.logError(TAG, "formatsApplied error ", e);
            }
            toolbar.setBoldSelected(isBold);
            toolbar.setItalicSelected(isItalic);
            toolbar.setUnderlineSelected(isUnderline);
            toolbar.setStrikeThroughSelected(isStrikeThrough);
            toolbar.setBgColorSelected(isBgSelected);
            toolbar.setFontSize(toFontSizePx(fontSizeStr));
            int fontColor = parseColorSafely(colorStr);
            toolbar.setFontColor(fontColor);
        } else {
            String listFormat = null;
            String alignFormat = null;
            try {
                JSONObject formatJson = new JSONObject(currentFormats);
                // optString returns "" for a missing key, which matches no list type and falls
                // through to left alignment below.
                listFormat = formatJson.optString("list");
                alignFormat = formatJson.optString("align");
            } catch (JSONException e) {
                LogUtils.logError(TAG, "formatsApplied error2 ", e);
            }

            boolean isOrderList = TextUtils.equals(listFormat, "ordered");
            boolean isUnorderList = TextUtils.equals(listFormat, "bullet");
            // Both checked and unchecked items light the same checkbox button.
            boolean isCheckBox = TextUtils.equals(listFormat, "unchecked") || TextUtils.equals(listFormat, "checked");
            boolean isCenter = TextUtils.equals(alignFormat, "center");
            boolean isRight = TextUtils.equals(alignFormat, "right");

            toolbar.setUnorderedListSelected(isUnorderList);
            toolbar.setOrderedListSelected(isOrderList);
            toolbar.setCheckBoxSelected(isCheckBox);

            if (isCenter) {
                toolbar.selectCenterAlignment();
            } else if (isRight) {
                toolbar.selectRightAlignment();
            } else {
                toolbar.selectLeftAlignment();
            }
        }
    }

    /**
     * Returns 0 for null, empty or unparseable input. Color.parseColor rejects unknown strings by
     * throwing, and that is caught and logged.
     */
    public static int parseColorSafely(String colorStr) {
        int color = 0;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Throwable throwable) {
                LogUtils.logError(TAG, "parseColor error:" + colorStr, throwable);
            }
        }
        return color;
    }

    //将颜色转成16进制字符串，例如#ff0000
    public static String toHexColor(int color) {
        // The alpha byte is masked off, so 0x80FF0000 also gives "#ff0000".
        return String.format("#%06X", (0xFFFFFF & color)).toLowerCase();
    }

    public static boolean isFontScaleEnabled() {
        return fontScaleEnabled;
    }

    public static boolean isNamedFontSizes() {
        return useNamedFontSizes;
    }

    public static void setFontScaleEnabled(boolean enabled) {
        EditorController.fontScaleEnabled = enabled;
    }

    public static void setUseNamedFontSizes(boolean useNamed) {
        EditorController.useNamedFontSizes = useNamed;
    }

    /**
     * Maps named sizes to the three toolbar sizes and parses "Npx" values. Example with scaling
     * on: "32px" becomes 16. Non-integer pixel values such as "16.5px" fall back to smallFontSize
     * and are still halved. A string without "px" after the first character yields smallFontSize,
     * and null or empty yields 0.
     */
    public static int toFontSizePx(String fontSizeStr) {
        int fontSize = 0;
        if (!TextUtils.isEmpty(fontSizeStr)) {
            if (TextUtils.equals("xx-small", fontSizeStr)
                    || TextUtils.equals("x-small", fontSizeStr)
                    || TextUtils.equals("small", fontSizeStr)
                    || TextUtils.equals("medium", fontSizeStr)) {
                fontSize = ToolsLayout.smallFontSize;
            } else if (TextUtils.equals("large", fontSizeStr) || TextUtils.equals("x-large", fontSizeStr)) {
                fontSize = ToolsLayout.middleFontSize;
            } else if (TextUtils.equals("xx-large", fontSizeStr)) {
                fontSize = ToolsLayout.bigFontSize;
            } else {
                int pos = fontSizeStr.indexOf("px");
                if (pos > 0) {
                    String fontSizePx = fontSizeStr.substring(0, pos);
                    if (TextUtils.isDigitsOnly(fontSizePx)) {
                        fontSize = Integer.parseInt(fontSizePx);
                    } else {
                        fontSize = ToolsLayout.smallFontSize;
                    }
                    if (EditorController.isFontScaleEnabled()) {
                        fontSize /= 2;
                    }
                } else {
                    fontSize = ToolsLayout.smallFontSize;
                }
            }
        }
        return fontSize;
    }

    /**
     * Inverse of toFontSizePx. In named mode, sizes up to smallFontSize map to "medium", up to
     * middleFontSize to "x-large", and anything larger to "xx-large", which read back as small,
     * middle and big. In pixel mode with scaling on, 16 becomes "32px".
     */
    public static String toFontSizeString(int fontSize) {
        String result;
        if (isNamedFontSizes()) {
            if (fontSize <= ToolsLayout.smallFontSize) {
                result = "medium";
            } else if (fontSize <= ToolsLayout.middleFontSize) {
                result = "x-large";
            } else {
                result = "xx-large";
            }
        } else {
            StringBuilder styleBuilder = new StringBuilder();
            styleBuilder.append(isFontScaleEnabled() ? (2 * fontSize) : fontSize);
            result = styleBuilder.append("px").toString();
        }
        return result;
    }

    // 页面仍有滚动时延迟重试，之后再聚焦
    public final void updateSelection(final int count) {
        if (webView != null) {
            // count is compared before incrementing, so a caller starting at 1 gets rounds 1
            // through 10 delayed by 100 ms each. The focus happens at count 11 or as soon as the
            // page is scrolled to the top.
            if (webView.getWebScrollY() > 0 && count <= 10) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSelection(count + 1);
                    }
                }, 100L);
            } else {
                callJs("focus");
                LogUtils.logDebug(TAG, "updateSelection count=" + count);
            }
        }
    }

    /**
     * Returns the host and toolbar to their neutral state by closing any open panel.
     */
    public final void resetEditing() {
        callback.resetState();
        toolbar.clearEntrySelection();
    }

    /**
     * A count above zero enables the button, and zero or the -1 sentinel disables it.
     */
    public final void updateUndoRedo(int undo, int redo) {
        boolean canUndo = undo > 0;
        boolean canRedo = redo > 0;
        if (this.canUndo != canUndo) {
            this.canUndo = canUndo;
            toolbar.setUndoEnable(canUndo);
        }
        if (this.canRedo != canRedo) {
            this.canRedo = canRedo;
            toolbar.setRedoEnable(canRedo);
        }
    }

    /**
     * 处理js传递到java代码的消息
     */
    public final void dispatchBridgeMessage(String method, String msg) {
        // Unknown method names are ignored.
        if (TextUtils.equals("onSelectionChanged", method)) {
            handleSelectionChanged(msg);
        } else if (TextUtils.equals("onReturn", method)) {
            handleReturn(msg);
        } else if (TextUtils.equals("onImageClick", method)) {
            handleImageClick(msg);
        } else if (TextUtils.equals("onHistory", method)) {
            handleHistoryEvent(msg);
        }
    }


    /**
     * 处理历史事件
     */
    public final void handleHistoryEvent(String msg) {
        // optInt returns 0 for a missing key, so after a successful parse the -1 sentinel only
        // remains if the page sends -1. After a parse failure both stay -1 and nothing is updated.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        int undo = -1;
        int redo = -1;
        try {
            JSONObject json = new JSONObject(msg);
            undo = json.optInt("undo");
            redo = json.optInt("redo");
        } catch (JSONException e) {
            LogUtils.logError(TAG, "onHistory error ", e);
        }
        if (undo != -1 || redo != -1) {
            updateUndoRedo(undo, redo);
        }
    }

    /**
     * 处理点击图片事件
     */
    public final void handleImageClick(String msg) {
        // msg is a JSON string literal. Example: "\"a.png\"" has quotes at 0 and 6, leaving a.png.
        // Escapes inside are not decoded, and an empty literal "\"\"" is ignored.
        if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "\"\"")) {
            int startPos = msg.indexOf("\"");
            int endPos = msg.lastIndexOf("\"");
            msg = msg.substring(startPos + 1, endPos);
            callback.onImageClick(msg);
        }
    }


    /**
     * 处理选择事件
     */
    public final void handleSelectionChanged(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The -1 defaults survive only a parse failure. In that case currentFormats stays null,
        // which differs from any stored text and makes refreshFormats reset the open panel.
        int selectionIndex = -1;
        int selectionLength = -1;
        String currentFormats = null;
        try {
            JSONObject json = new JSONObject(msg);
            selectionIndex = json.optInt("index");
            selectionLength = json.optInt("length");
            currentFormats = json.optString("format");
        } catch (JSONException e) {
            LogUtils.logError(TAG, "onSelectionChanged error ", e);
        }
        if (selectionIndex != -1) {
            this.selectionIndex = selectionIndex;
        }
        if (selectionLength != -1) {
            this.selectionLength = selectionLength;
        }
        if (!TextUtils.equals(currentFormats, this.currentFormats)) {
            this.currentFormats = currentFormats;
            refreshFormats();
        }
    }

    /**
     * 处理回调事件
     */
    public final void handleReturn(String msg) {
        // The reply is {"method": name, "return": value}. For getHtmlText, the value is itself
        // JSON carrying source and html. For the formatWith... calls, the value is the new format
        // object, which replaces currentFormats.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String method = null;
        String returnMsg = null;
        try {
            JSONObject json = new JSONObject(msg);
            method = json.optString("method");
            returnMsg = json.optString("return");
        } catch (JSONException e) {
            LogUtils.logError(TAG, "onReturn error ", e);
        }
        if (TextUtils.equals("setHtmlText", method)) {
            callback.onHtmlSet(returnMsg);
        } else if (TextUtils.equals("getHtmlText", method)) {
            String html = null;
            // If the inner JSON fails to parse, onHtmlReceived still runs with source 0 and null
            // html.
            int source = 0;
            try {
                JSONObject json = new JSONObject(returnMsg);
                source = json.optInt("source");
                html = json.optString("html");
            } catch (JSONException e) {
                LogUtils.logError(TAG, "onReturn error2 ", e);
            }
            callback.onHtmlReceived(source, html);
        } else if (TextUtils.equals("formatWithBoolValue", method)
                || TextUtils.equals("formatWithStringValue", method)) {
            this.currentFormats = returnMsg;
            refreshFormats();
        }
    }

    @Override
    public void onKeyboardEntry() {
        if (callback.isBusy()) {
            callback.cancelBusy();
        } else {
            callback.resetState();
        }
    }

    @Override
    public void onParagraphEntry() {
        // Tapping the open panel closes it. When the host is busy, onToggleStart is called and the
        // panel opens 300 ms later. refreshFormats runs after selecting because it reads which
        // panel is now open.
        if (toolbar.isParagraphEntryActive()) {
            resetEditing();
        } else if (callback.isBusy()) {
            callback.onToggleStart();
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.selectParagraphEntry();
                    refreshFormats();
                }
            }, 300L);
        } else {
            toolbar.selectParagraphEntry();
            refreshFormats();
        }
    }

    @Override
    public void onFontEntry() {
        // Same toggle as onParagraphEntry, for the font panel.
        if (toolbar.isFontEntryActive()) {
            resetEditing();
        } else if (callback.isBusy()) {
            callback.onToggleStart();
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.selectFontEntry();
                    refreshFormats();
                }
            }, 300L);
        } else {
            toolbar.selectFontEntry();
            refreshFormats();
        }
    }

    @Override
    public void onImageEntry() {
        callback.onFinish();
    }

    @Override
    public void onOcrEntry() {
        callback.onPickImage();
    }

    @Override
    public void onAnnexEntry() {
        // Same toggle for the annex panel. refreshFormats returns early there because only the
        // font and paragraph panels show formats.
        if (toolbar.isAnnexEntryActive()) {
            resetEditing();
        } else if (callback.isBusy()) {
            callback.onToggleStart();
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.selectAnnexEntry();
                    refreshFormats();
                }
            }, 300L);
        } else {
            toolbar.selectAnnexEntry();
            refreshFormats();
        }
    }

    @Override
    public void onFileLinkEntry() {
        callback.onClear();
    }

    @Override
    public void onBoldChanged(boolean isChecked) {
        // The page answers through onReturn with the resulting formats, which refreshes the
        // toolbar.
        callJs("formatWithBoolValue", "bold", isChecked);
    }

    @Override
    public void onItalicChanged(boolean isChecked) {
        callJs("formatWithBoolValue", "italic", isChecked);
    }

    @Override
    public void onUnderlineChanged(boolean isChecked) {
        callJs("formatWithBoolValue", "underline", isChecked);
    }

    @Override
    public void onStrikeThroughChanged(boolean isChecked) {
        callJs("formatWithBoolValue", "strike", isChecked);
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        String fontSizeStr = toFontSizeString(fontSize);
        callJs("formatWithStringValue", "size", fontSizeStr);
    }

    @Override
    public void onBgColorChanged(boolean isChecked, int bgColor) {
        // When checked, only Boolean.TRUE is sent through formatWithBoolValue. When unchecked, the
        // hex string from toHexColor is sent through formatWithStringValue.
        if (isChecked) {
            callJs("formatWithBoolValue", "background", Boolean.TRUE);
        } else {
            String bgColorStr = toHexColor(bgColor);
            callJs("formatWithStringValue", "background", bgColorStr);
        }
    }

    @Override
    public void onFontColorChanged(int fontColor) {
        String fontColorStr = toHexColor(fontColor);
        callJs("formatWithStringValue", "color", fontColorStr);
    }

    @Override
    public void onOrderedListChanged(boolean isChecked) {
        // Checked sends true, and unchecked sends the list type name. Either way the panel closes
        // afterwards through resetEditing, unlike the inline formats.
        if (isChecked) {
            callJs("formatWithBoolValue", "list", Boolean.TRUE);
        } else {
            callJs("formatWithStringValue", "list", "ordered");
        }
        resetEditing();
    }

    @Override
    public void onUnorderedListChanged(boolean isChecked) {
        if (isChecked) {
            callJs("formatWithBoolValue", "list", Boolean.TRUE);
        } else {
            callJs("formatWithStringValue", "list", "bullet");
        }
        resetEditing();
    }

    @Override
    public void onCheckBoxChanged(boolean isChecked) {
        if (isChecked) {
            callJs("formatWithBoolValue", "list", Boolean.TRUE);
        } else {
            callJs("formatWithStringValue", "list", "unchecked");
        }
        resetEditing();
    }

    @Override
    public void onLeftAlignment() {
        // Sends an empty value. refreshFormats treats any alignment other than center or right as
        // left.
        callJs("formatWithStringValue", "align", "");
    }

    @Override
    public void onCenterAlignment() {
        callJs("formatWithStringValue", "align", "center");
    }

    @Override
    public void onRightAlignment() {
        callJs("formatWithStringValue", "align", "right");
    }

    @Override
    public void onIndentation() {
        // The indent step is sent as a string, positive to indent and negative to outdent.
        callJs("formatWithStringValue", "blockquote", "40");
    }

    @Override
    public void onBackIndentation() {
        callJs("formatWithStringValue", "blockquote", "-40");
    }

    @Override
    public void onUndo() {
        // The updated undo and redo counts come back through onHistory.
        callJs("historyUndo");
    }

    @Override
    public void onRedo() {
        callJs("historyRedo");
    }

    /**
     * Implemented by the host screen and called from both the bridge handlers and the toolbar
     * handlers.
     */
    public interface EditorCallback {
        //编辑器页面加载完
        void onPageLoaded();

        void onFinish();

        void onToggleStart();

        //重置可能的状态
        void resetState();

        void onHtmlSet(String html);

        void onHtmlReceived(int source, String html);

        void onPickImage();

        void onImageClick(String url);

        void shouldOverrideUrlLoading(String url);

        /**
         * The panel toggles consult this to choose between opening at once and opening after
         * onToggleStart plus a 300 ms delay.
         */
        boolean isBusy();

        void onClear();

        void cancelBusy();

    }
}
