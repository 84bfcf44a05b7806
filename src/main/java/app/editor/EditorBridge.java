/*
 * Drives a text editor page hosted in a WebView. Calls into the page go through invokeJs, which
 * builds a "javascript:name(args)" string and hands it to evaluate. Scripts issued before the page
 * finishes loading wait in pendingScripts; onPageFinished runs them in order, then sets loaded and
 * signals onReady. The page talks back through console messages prefixed "wyJsBridge:". These are
 * split into a method name and JSON, routed by dispatchMessage to handlers that parse them and
 * call EditorListener. The sequence is loadEditor first, and reset before reloading.
 */
package app.editor;

import android.text.TextUtils;

import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.utils.Logger2;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.thread.ThreadUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditorBridge {
  public final WebView webView;
  public final EditorListener listener;

  /**
   * Volatile so that the write in onPageFinished is visible to evaluate callers on any thread.
   */
  public volatile boolean loaded = false;
  // Scripts requested before the page finished loading
  public final List<String> pendingScripts;

  /**
   * Last undo/redo availability reported to the listener; only updateHistoryState changes these,
   * and only when a value flips.
   */
  public boolean canUndo;
  public boolean canRedo;

  public EditorBridge(final EditorListener listener, final WebView webView) {
    this.listener = listener;
    this.webView = webView;
    this.pendingScripts = new ArrayList<>();

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Copy and clear under the lock, then run outside it, so no script runs while the
        // lock is held.
        final List<String> scripts = new ArrayList<>();
        synchronized (pendingScripts) {
          scripts.addAll(pendingScripts);
          pendingScripts.clear();
        }

        for (String script : scripts) {
          webView.evaluateJavascript(script, null);
        }

        // Set after draining the queue so that evaluate() runs later scripts directly, after the
        // queued ones.
        loaded = true;
        // Runs after loaded is set, so calls made from onReady reach the page directly instead of
        // being queued.
        listener.onReady();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        listener.shouldOverrideUrlLoading(url);
        // Returning true means the WebView never navigates itself; every link goes only to the
        // listener.
        return true;
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String msg = consoleMessage.message();
        // The page reports events as console output in the form "wyJsBridge:name(json)"
        if (!TextUtils.isEmpty(msg) && msg.startsWith("wyJsBridge:")) {
          // The first ':' is always the prefix's own colon. Example:
          // "wyJsBridge:onReturn({\"a\":1})" yields method "onReturn" and json "{\"a\":1}". The
          // JSON is cut at the last ')', so parentheses inside it survive.
          int s1 = msg.indexOf(':');
          int s2 = msg.indexOf('(');
          int s3 = msg.lastIndexOf(')');

          if (s1 > 0 && s2 > 0 && s3 > 0 && s2 > s1 && s3 > s2) {
            String method = msg.substring(s1 + 1, s2);
            String json = msg.substring(s2 + 1, s3);

            if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(json)) {
              dispatchMessage(method, json);
            }
          }
        } else {
          int lineNumber = consoleMessage.lineNumber();
          Logger2.logWarn("JsEditorInterface", "JavaScript:" + consoleMessage.sourceId() + ":" + lineNumber + ":" + msg);
        }
        // Consumes every console message, whether it was a bridge event or was logged as a
        // warning.
        return true;
      }
    });
  }

  /**
   * Drops any queued scripts, and makes later calls queue again until the next onPageFinished.
   */
  public void reset() {
    loaded = false;
    synchronized (pendingScripts) {
      pendingScripts.clear();
    }
  }

  public void redo() {
    invokeJs("historyRedo");
  }

  public void undo() {
    invokeJs("historyUndo");
  }

  public interface EditorListener {
    void onReturnValue(int source, String text);

    void onTextInserted(int start, String text);

    void onTextDeleted(int start, int endExclusive);

    void onSelectionChanged(int index);

    void onScrollChanged(int y);

    void onHistoryChanged(boolean canUndo, boolean canRedo);

    void onReady();

    void shouldOverrideUrlLoading(String url);
  }

  public void loadEditor() {
    webView.loadUrl("file:///android_asset/voicenote/editor.html");
  }

  public void setEditMode(boolean canEdit) {
    if (canEdit) {
      invokeJs("enterEdit");
    } else {
      invokeJs("exitEdit");
    }
  }

  public void insertText(int index, String text, boolean shouldFocusToBottom) {
    if (TextUtils.isEmpty(text)) {
      return;
    }

    // Negative positions are clamped to 0; an empty or null text sends nothing.
    index = index < 0 ? 0 : index;
    invokeJs("insertText", index, text, shouldFocusToBottom);
  }

  public void replaceText(int start, int endExclusive, String text, boolean shouldFocusToBottom) {
    if (TextUtils.isEmpty(text)) {
      return;
    }

    start = start < 0 ? 0 : start;
    endExclusive = endExclusive < 0 ? 0 : endExclusive;
    invokeJs("replaceText", start, endExclusive, text, shouldFocusToBottom);
  }

  public void highlightText(int selectionStart, int selectionEnd) {
    // The end must be positive while the start may be 0, so any range ending at 0 is skipped; the
    // same rule holds in the three methods below.
    if (selectionStart >= 0 && selectionEnd > 0) {
      invokeJs("highlightText", selectionStart, selectionEnd);
    }
  }

  public void removeHighlightText(int selectionStart, int selectionEnd) {
    if (selectionStart >= 0 && selectionEnd > 0) {
      invokeJs("removeHighlightText", selectionStart, selectionEnd);
    }
  }

  public void showHintText(int selectionStart, int selectionEnd) {
    if (selectionStart >= 0 && selectionEnd > 0) {
      invokeJs("hintText", selectionStart, selectionEnd);
    }
  }

  public void removeHintText(int selectionStart, int selectionEnd) {
    if (selectionStart >= 0 && selectionEnd > 0) {
      invokeJs("removeHintText", selectionStart, selectionEnd);
    }
  }

  public void setText(String text) {
    invokeJs("setText", text == null ? "" : X5WebView.identityString(text, webView));
  }

  public void setSelection(int start, int end) {
    // Unlike the highlight methods, this accepts an end of 0, so a caret at the very start can be
    // set.
    if (start >= 0 && end >= 0) {
      invokeJs("setSelection", start, end);
    }
  }

  public void scrollToCenter(int selectionStart, int selectionEnd) {
    if (selectionStart >= 0 && selectionEnd > 0) {
      invokeJs("scrollToCenter", selectionStart, selectionEnd);
    }
  }

  /**
   * Empty scripts are ignored. Before loading, scripts are kept in call order and run in that
   * order by onPageFinished.
   */
  public final void evaluate(String script) {
    if (TextUtils.isEmpty(script)) {
      return;
    }
    if (loaded) {
      webView.evaluateJavascript(script, null);
    } else {
      synchronized (pendingScripts) {
        pendingScripts.add(script);
      }
    }
  }

  /**
   * Example: invokeJs("insertText", 3, "a\"b", true) produces
   * javascript:insertText(3,"a\"b",true). Strings become double-quoted JS literals, and any other
   * argument is appended via its string form, so null becomes null.
   */
  public final void invokeJs(String js, Object... args) {
    if (TextUtils.isEmpty(js)) {
      return;
    }

    StringBuilder sb = new StringBuilder("javascript:")
            .append(js).append('(');
    boolean first = true;
    if (args != null && args.length > 0) {
      for (Object arg : args) {
        if (first) {
          first = false;
        } else {
          sb.append(',');
        }
        if (arg instanceof String) {
          String s = (String) arg;
          // Backslashes are doubled first, so the backslashes added by the later escapes are not
          // doubled again. Raw line breaks and U+2028/U+2029 are escaped because each would end a
          // JS string literal.
          s = s.replaceAll("\\\\", "\\\\\\\\")
                  .replaceAll("'", "\\'")
                  .replaceAll("\"", "\\\\\"")
                  .replaceAll("\n", "\\\\n")
                  .replaceAll("\r", "\\\\r")
                  .replaceAll("\u2028", "\\\\u2028")
                  .replaceAll("\u2029", "\\\\u2029");
          sb.append("\"").append(s).append("\"");
        } else {
          sb.append(arg);
        }
      }
    }
    sb.append(')');

    evaluate(sb.toString());
  }

  /**
   * Names other than these five are ignored.
   */
  public final void dispatchMessage(String name, String json) {
    if (TextUtils.equals(name, "onReturn")) {
      handleReturn(json);
    } else if (TextUtils.equals(name, "onTextChanged")) {
      handleTextChanged(json);
    } else if (TextUtils.equals(name, "onSelectionChanged")) {
      handleSelectionChanged(json);
    } else if (TextUtils.equals(name, "onScrollChanged")) {
      handleScrollChanged(json);
    } else if (TextUtils.equals(name, "onHistoryChanged")) {
      handleHistoryChanged(json);
    }
  }

  /**
   * Only "getText" replies reach the listener. Their "return" field is itself a JSON string
   * holding "source" and "text". If that inner parse fails, the listener still receives source 0
   * and a null text.
   */
  public final void handleReturn(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }

    String method = null;
    String value = null;
    try {
      JSONObject jsonObject = new JSONObject(json);
      method = jsonObject.optString("method");
      value = jsonObject.optString("return");
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onReturn error ", e);
    }

    if (TextUtils.equals(method, "getText")) {
      String text = null;
      int source = 0;
      try {
        JSONObject jsonObject = new JSONObject(value);
        source = jsonObject.optInt("source");
        text = jsonObject.optString("text");
      } catch (JSONException e) {
        Logger2.logErrorThrowable("JsEditorInterface", "onReturn error2 ", e);
      }

      listener.onReturnValue(source, text);
    }
  }

  /**
   * "change" holds a JSON delta whose "ops" are folded as follows: the last "retain" sets the
   * start, deletes add up, and inserts are concatenated. Example: ops
   * [{retain:5},{delete:2},{insert:"ab"}] give onTextDeleted(5, 2) then onTextInserted(5, "ab"). A
   * replace therefore arrives as a delete followed by an insert at the same position. With no
   * retain, the start -1 becomes 0.
   */
  public final void handleTextChanged(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }

    String text = null;
    try {
      JSONObject jsonObject = new JSONObject(json);
      text = jsonObject.optString("change");
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onTextChanged error ", e);
    }

    if (TextUtils.isEmpty(text)) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    int start = -1;
    int delete = 0;
    try {
      JSONObject change = new JSONObject(text);
      JSONArray ops = change.optJSONArray("ops");
      if (ops != null) {
        for (int i = 0; i < ops.length(); ++i) {
          JSONObject op = ops.optJSONObject(i);
          if (op != null) {
            start = op.optInt("retain", start);
            delete += op.optInt("delete", 0);
            sb.append(op.optString("insert", ""));
          }
        }
      }
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onTextChanged error2 ", e);
    }

    if (delete > 0) {
      start = start < 0 ? 0 : start;
      // The delete count is passed as is; the editor's listener takes it as a length.
      listener.onTextDeleted(start, delete);
    }

    if (!TextUtils.isEmpty(sb)) {
      start = start < 0 ? 0 : start;
      listener.onTextInserted(start, sb.toString());
    }
  }

  public final void handleSelectionChanged(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }

    int index = -1;
    try {
      JSONObject jsonObject = new JSONObject(json);
      index = jsonObject.optInt("index");
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onSelectionChanged error ", e);
    }

    // optInt yields 0 for a missing key, so -1 is left only when parsing fails or the page itself
    // sends -1.
    if (index != -1) {
      listener.onSelectionChanged(index);
    }
  }

  public final void handleScrollChanged(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }

    int index = -1;
    try {
      JSONObject jsonObject = new JSONObject(json);
      // The scroll position is read from the "index" key, just as for selection.
      index = jsonObject.optInt("index");
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onScrollChanged error ", e);
    }

    if (index != -1) {
      listener.onScrollChanged(index);
    }
  }

  public final void handleHistoryChanged(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }
    int undo = -1;
    int redo = -1;
    try {
      JSONObject jsonObject = new JSONObject(json);
      undo = jsonObject.optInt("undo");
      redo = jsonObject.optInt("redo");
    } catch (JSONException e) {
      Logger2.logErrorThrowable("JsEditorInterface", "onHistory error ", e);
    }

    // Updates unless both reads stayed at -1. A missing key reads as 0, meaning not available.
    if (undo != -1 || redo != -1) {
      updateHistoryState(undo, redo);
    }
  }

  /**
   * Counts above 0 mean the action is available. The listener is called once per flag that
   * changed, so flipping both gives two calls. Example: from false/false, undo 2 and redo 1 report
   * (true, false) and then (true, true).
   */
  public final void updateHistoryState(int undo, int redo) {
    boolean preCanUndo = undo > 0;
    boolean preCanRedo = redo > 0;
    if (canUndo != preCanUndo) {
      canUndo = preCanUndo;
      listener.onHistoryChanged(canUndo, canRedo);
    }

    if (canRedo != preCanRedo) {
      canRedo = preCanRedo;
      listener.onHistoryChanged(canUndo, canRedo);
    }
  }
}
