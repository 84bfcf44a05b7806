/*
 * Debug screen that shows either the app log or the WNS log in a pull-to-refresh list, and lets
 * the user clear, merge, mail or upload the logs. Each tab pairs a LogSource, which opens numbered
 * log pages, with a LogBuffer that collects colorized lines. Loading a page reads it into the
 * buffer, and refreshAdapter copies the buffer into the adapter's own list. Pulling the list loads
 * the next page in a background job and updates the list when the job finishes. Report results are
 * posted back through ThreadUtil2 before the loading dialog is dismissed and a toast is shown.
 */
package com.qq.qcloud.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.base.os.Device;

import callback.ResultCallback;
import debug.CacheFiles;
import log.LogFiles;
import app.provider.UserActivityTracker;
import app.report.MailReporter;
import app.report.ReportSender;
import task.TaskRunner;
import app.thread.ThreadUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LogActivity extends BaseFragmentActivity {

    /**
     * Each tab can load only pages 0 and 1. loadNextPage stops once pageIndex reaches 1.
     */
    private static final int MAX_PAGE = 2;
    /**
     * Drives the orientation menu label. onResume resets it from the actual configuration.
     */
    public boolean landscape = false;

    /**
     * Whole-line colors that colorizeLine picks from a line's first character: V, D, I, W or E.
     * Each is a single shared instance reused for every matching line.
     */
    public static final android.text.style.ForegroundColorSpan colorVerbose = new ForegroundColorSpan(Color.BLACK);
    public static final android.text.style.ForegroundColorSpan colorDebug = new ForegroundColorSpan(Color.BLUE);
    public static final android.text.style.ForegroundColorSpan colorInfo = new ForegroundColorSpan(0xff418500);
    public static final android.text.style.ForegroundColorSpan colorWarn = new ForegroundColorSpan(0xffff7f4f);
    public static final android.text.style.ForegroundColorSpan colorError = new ForegroundColorSpan(0xffff0000);


    /**
     * Line store that is shared between the background page loads and the UI copies, so adds,
     * clears and copies are synchronized. With newestFirst, each new batch is placed before the
     * existing lines, and lines within a batch keep their order.
     */
    public static class LogBuffer {
        public final List<CharSequence> lines = new LinkedList<>();
        public final boolean newestFirst;

        public LogBuffer(boolean desc) {
            newestFirst = desc;
        }

        /**
         * A null or empty batch is ignored, so a page with no lines leaves the buffer unchanged.
         */
        public synchronized void addLines(List<CharSequence> newLines) {
            if (newLines == null || newLines.size() == 0) {
                return;
            }
            // Example: with newestFirst, lines [a, b] plus batch [c, d] give [c, d, a, b]. Without
            // it, the result would be [a, b, c, d].
            int begin = newestFirst ? 0 : lines.size();
            lines.addAll(begin, newLines);
        }

        public synchronized void clear() {
            lines.clear();
        }

        /**
         * Replaces the contents of output with a snapshot taken under the lock. A null output gets
         * a new ArrayList. The adapter passes its own items list, so later background adds do not
         * change what the list shows.
         */
        public synchronized Collection<CharSequence> copyTo(Collection<CharSequence> output) {
            if (output == null) {
                output = new ArrayList<>();
            }
            output.clear();
            output.addAll(lines);
            return output;
        }

        public int size() {
            return lines.size();
        }
    }

    /**
     * Opens one numbered page of a log. A null reader means the page is unavailable, and
     * loadNextPage then leaves pageIndex unchanged.
     */
    public interface LogSource {
        public BufferedReader openPage(int page);
    }

    public static class WnsLogReader implements LogSource {
        @Override
        public BufferedReader openPage(int page) {
            return LogFiles.openWnsLog(page);
        }
    }

    public static class AppLogReader implements LogSource {
        @Override
        public BufferedReader openPage(int page) {
            return LogFiles.openAppLog(page);
        }
    }

    /**
     * pageIndex is the last page read into buffer, or -1 when none has been read. reset returns to
     * that state, so the next load starts again from page 0.
     */
    public static class LogTab {
        public final LogSource source;
        public final LogBuffer buffer;
        public final String title;

        public int pageIndex;

        public LogTab(LogSource source, LogBuffer buffer, String title) {
            this.source = source;
            this.buffer = buffer;
            this.title = title;
            this.pageIndex = -1;
        }

        public void reset() {
            buffer.clear();
            pageIndex = -1;
        }
    }

    /**
     * Shows a private copy of the lines. Changes to a buffer appear only after setBuffer is called
     * again.
     */
    public static class LogAdapter extends BaseAdapter {

        public final android.view.LayoutInflater inflater;
        public List<CharSequence> items = new ArrayList<>();

        public LogAdapter(Context context) {
            super();
            inflater = android.view.LayoutInflater.from(context);
        }

        @Override
        public CharSequence getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list has no recycled row to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_log_item, null);
            }

            CharSequence item = getItem(position);
            TextView textItem = (TextView) convertView.findViewById(R.id.log_text);
            textItem.setText(item);

            return convertView;
        }

        /**
         * A null buffer empties the list, which is how clearLogs blanks the screen after deleting
         * the files.
         */
        public void setBuffer(LogBuffer buffer) {
            items.clear();
            if (buffer != null) {
                buffer.copyTo(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Key 0 is the WNS log and key 1 is the app log. currentTab starts on the app log.
     */
    public SparseArray<LogTab> tabs = new SparseArray<>();
    public int currentTab = 1;

    public LogAdapter adapter;
    public PullToRefreshListView listView;

    public Activity activity = this;

    public Dialog mailDialog;

    /**
     * Does nothing once the activity is finishing, because the report callback can arrive after
     * the screen has closed.
     */
    public final void showSendResult(boolean success) {

        if (!isAlive()) {
            return;
        }

        dismissLoadingDialog();

        int res = 0;
        if (success)
            res = R.string.succeed_to_send_log;
        else
            res = R.string.fail_to_send_log;
        ToastUtils.showResToast(this, res);
    }

    /**
     * Runs in a background job from clearLogs. It deletes both log sets and then resets every tab,
     * so the next display reloads from page 0. The adapter keeps its copy of the old lines until
     * it is refreshed.
     */
    public final void clearAllLogs() {
        LogFiles.clearAppLogs();
        LogFiles.clearWnsLogs();

        for (int i = 0, size = tabs.size(); i < size; i++) {
            LogTab tab = tabs.valueAt(i);
            tab.reset();
        }
    }

    /**
     * Reads the whole page into a local list and adds it to the buffer in one call, so an
     * IOException partway through leaves the buffer unchanged. The reader is closed in every case.
     */
    public final void readLogLines(LogTab view, BufferedReader reader) {
        if (view == null || reader == null) {
            return;
        }

        LogBuffer buffer = view.buffer;

        try {
            List<CharSequence> lines = new ArrayList<>();

            String nextLine = reader.readLine();
            while (nextLine != null) {
                SpannableString spanner = colorizeLine(nextLine);
                lines.add(spanner);
                nextLine = reader.readLine();
            }

            buffer.addLines(lines);
        } catch (IOException e) {
            LogUtils.logErrorThrowable("Log", "fail to read more logs", e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // a failed close leaves nothing to recover
            }
        }
    }

    /**
     * Builds a plain-text summary of the account number, device identity, device info and current
     * time, and hands it to ReportSender. A result code of 0 counts as success.
     */
    public final void sendLogReport() {
        showLoadingDialog(getString(R.string.clipboard_msg_sending));
        final long uin = getUin();
        String title = DeviceUtils2.getClientName() + "-" + uin;
        String qua = VelneliaApplication.getInstance().getDeviceIdentity();
        String deviceInfo = Device.getInfo();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String reportDate = dateformat.format(new Date(System.currentTimeMillis()));
        String content = "Uid:" + uin + "\n" + "QUA:" + qua + "\n" + "DeviceInfo:" + deviceInfo + "\n" + "ReportTime:"
                + reportDate + "\n";
        new ReportSender().reportToServer(String.valueOf(uin), title, content,
                System.currentTimeMillis(), null, new ResultCallback() {

                    @Override
                    public void onResult(final int resultCode, Bundle bundle) {
                        ThreadUtil2.post(new Runnable() {

                            @Override
                            public void run() {
                                notifySendResult(LogActivity.this, resultCode == 0);
                            }
                        });
                    }
                });
    }

    /**
     * Asks CacheFiles for an archive covering timeSpan and mails it with a device summary and the
     * user's extra text. A null archive sends the mail with no attachment.
     */
    public final void sendManualReport(long timeSpan, String address, String extraInfo) {
        showLoadingDialog("邮件发送中...");
        long uid = getUin();
        String source = "ManualReport";
        String logTag = source + DeviceUtils2.getClientVersion() + "-" + uid;
        String qua = VelneliaApplication.getInstance().getDeviceIdentity();
        String maildeviceInfo = Device.getInfo();
        File logFile = CacheFiles.archiveSince(timeSpan);
        String mailbody = "Uid:" + uid + "\n" + "QUA:" + qua + "\n" + "DeviceInfo:" + maildeviceInfo + "\n\n"
                + "ExtraInfo:" + extraInfo + "\n\n";
        MailReporter.sendReport(address, logTag, mailbody, logFile != null ? new String[] { logFile.getAbsolutePath() }
                : null, new ResultCallback() {

            @Override
            public void onResult(final int resultCode, Bundle bundle) {
                ThreadUtil2.post(new Runnable() {

                    @Override
                    public void run() {
                        notifySendResult(LogActivity.this, resultCode == 0);
                    }
                });
            }
        });

    }

    /**
     * Loads the first page only when the tab's buffer is empty, doing the read on the calling
     * thread. It then shows the buffer and scrolls to the last row.
     */
    public final void showCurrentTab() {
        LogTab view = tabs.get(currentTab);
        if (view == null) {
            return;
        }

        ToastUtils.showTextToastDuration(this, "当前显示:" + view.title, 1);

        final LogBuffer buffer = view.buffer;

        if (buffer.size() <= 0) {
            loadNextPage(view);
        }

        refreshAdapter(buffer);
        listView.getRefreshableView().setSelection(adapter.getCount() - 1);
    }

    /**
     * This and the other static one-argument helpers below let the anonymous callbacks reach this
     * activity's members.
     */
    public static PullToRefreshListView getListView(LogActivity same) {
        return same.listView;
    }

    public static boolean tryLoadOlderLogs(LogActivity same) {
        return same.loadOlderLogs();
    }

    /**
     * A single dialog is reused, and a call made while it is already showing does nothing. The
     * content view is set after show, and both buttons are bound again on every call, which
     * replaces the previous listeners.
     */
    public final void showMailDialog() {

        if (mailDialog != null && mailDialog.isShowing()) {
            return;
        }
        if (mailDialog == null) {
            mailDialog = new Dialog(this);
        }
        mailDialog.show();
        mailDialog.setContentView(R.layout.dialog_debug_mailaddressinput);
        mailDialog.setTitle("发送日志到邮箱");
        mailDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText time = (EditText) getMailDialog(LogActivity.this).findViewById(R.id.time_picker);
                EditText mail = (EditText) getMailDialog(LogActivity.this).findViewById(R.id.input);
                EditText extraInfo = (EditText) getMailDialog(LogActivity.this).findViewById(R.id.extra_input);
                String mailAddr = mail.getText().toString();
                String extraInfoText = extraInfo.getText().toString();
                // The default is one day in milliseconds: 24*60*60*1000 = 86,400,000. The entry is
                // read as hours, so 3 gives 3*3,600,000 = 10,800,000. Empty or non-numeric input
                // throws, and the default is kept.
                long timeSpan = 1 * 24 * 60 * 60 * 1000L;
                try {
                    String timeText = time.getText().toString();
                    timeSpan = Long.parseLong(timeText) * 60 * 60 * 1000L;
                } catch (Exception e) {
                    // keep the one-day default on bad input
                }
                startManualReport(LogActivity.this, timeSpan, mailAddr, extraInfoText);
                getMailDialog(LogActivity.this).dismiss();
            }
        });

        mailDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getMailDialog(LogActivity.this) != null && getMailDialog(LogActivity.this).isShowing()) {
                    getMailDialog(LogActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Returns false only when no tab exists for currentTab, so the caller must end the refresh
     * itself. Otherwise the next page is read in the background, and onPostExecute updates the
     * list, completes the refresh and scrolls to the last row. Once both pages are loaded, the job
     * still runs and completes the refresh without adding lines.
     */
    public final boolean loadOlderLogs() {
        final LogTab tab = tabs.get(currentTab);
        if (tab == null) {
            return false;
        }

        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext taskContext) {
                loadNextPageOf(LogActivity.this, tab);
                return null;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Void result) {
                applyBuffer(LogActivity.this, tab.buffer);
                getListView(LogActivity.this).completeRefresh();
                getListView(LogActivity.this).getRefreshableView().setSelection(getAdapter(LogActivity.this).getCount() - 1);
            }
        });

        return true;
    }

    public static void applyBuffer(LogActivity same, final LogBuffer buffer) {
        same.refreshAdapter(buffer);
    }

    public static Dialog getMailDialog(LogActivity same) {
        return same.mailDialog;
    }

    public static LogAdapter getAdapter(LogActivity same) {
        return same.adapter;
    }

    public static void runClearAllLogs(LogActivity same) {
        same.clearAllLogs();
    }

    public static Activity getActivity(LogActivity same) {
        return same.activity;
    }

    public static void startManualReport(LogActivity same, long timespan, String address, String extraInfo) {
        same.sendManualReport(timespan, address, extraInfo);
    }

    /**
     * Switches between keys 1 and 0; any value other than 1 becomes 1. The new tab loads its first
     * page if its buffer is empty.
     */
    public final void switchLogSource() {
        if (currentTab == 1) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }
        showCurrentTab();
    }

    /**
     * Flips the stored flag and requests the matching fixed orientation. onPrepareOptionsMenu
     * reads the flag to label the menu item.
     */
    public final void toggleOrientation() {
        landscape = !landscape;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void notifySendResult(LogActivity same, boolean success) {
        same.showSendResult(success);
    }

    public final void refreshAdapter(final LogBuffer buffer) {
        adapter.setBuffer(buffer);
    }

    public static void loadNextPageOf(LogActivity same, LogTab view) {
        same.loadNextPage(view);
    }

    public final boolean isAlive() {
        if (isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads page pageIndex + 1 and advances pageIndex only if that page opened. Example: a fresh
     * tab at -1 reads page 0, then page 1; at pageIndex 1, 1 + 1 >= 2 stops any further load.
     */
    public final void loadNextPage(LogTab view) {
        if (view == null) {
            return;
        }

        int pageIndex = view.pageIndex;

        if (pageIndex + 1 >= MAX_PAGE) {
            return;
        }

        BufferedReader reader = view.source.openPage(pageIndex + 1);
        if (reader != null) {
            readLogLines(view, reader);
            view.pageIndex += 1;
        }
    }


    /**
     * Overridden to only call the parent, so configuration changes delivered here leave the screen
     * and its loaded logs as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_log);
        setTitleText(R.string.see_log);
        setRightImageBtn(R.drawable.ico_filedetails_more_media_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogActivity.this.openOptionsMenu();
            }
        });

        // initListView must run before initAdapter, which attaches the adapter to the list, and
        // both must run before showCurrentTab, which uses the adapter and the list.
        initTabs();
        initListView();
        initAdapter();

        showCurrentTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids: 1 switches the source, 6 merges, 3 clears, 4 uploads a report, 7 mails the
        // logs and 5 toggles the orientation. The first title names the log that would be switched
        // to, not the one on screen.
        menu.add(Menu.NONE, 1, Menu.NONE, (currentTab == 1 ? R.string.wns_log : R.string.app_log));
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.merge_log);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.clear_log);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.send_log);
        menu.add(Menu.NONE, 7, Menu.NONE, R.string.send_log_by_mail);

        menu.add(Menu.NONE, 5, Menu.NONE, landscape ? R.string.portrait_view : R.string.landscape_view);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.release(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.logVerbose("Log", "" + NetworkHelper.getInstance().getLastState());
        LogUtils.logVerbose("Log", "" + NetworkHelper.getInstance().getCurrentState());

        switch (item.getItemId()) {
            case 1:
                switchLogSource();
                break;
            case 5:
                toggleOrientation();
                break;
            case 6:
                // The merge call runs on the main thread, and the completion toast is shown when
                // the call returns.
                LogFiles.mergeLogs(System.currentTimeMillis(), 0L);
                ToastUtils.showResToast(LogActivity.this, R.string.complete_to_merge_log);
                break;
            case 3:
                clearLogs();
                break;
            case 7:
                showMailDialog();
                break;
            case 4:
                sendLogReport();
                break;
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles are updated each time the menu opens, because currentTab and landscape can change
        // after the menu was created.
        menu.findItem(1).setTitle((currentTab == 1 ? R.string.wns_log : R.string.app_log));
        menu.findItem(5).setTitle(landscape ? R.string.portrait_view : R.string.landscape_view);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks the orientation of the screen
        Configuration config = getResources().getConfiguration();
        // Brings the flag back in line with the actual orientation, for example after the system
        // has rotated the screen.
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Shows a loading dialog, deletes the files and resets the tabs in the background, then
     * empties the list and dismisses the dialog in onPostExecute.
     */
    public final void clearLogs() {
        showLoadingDialog(getString(R.string.cleaning));

        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext taskContext) {
                runClearAllLogs(LogActivity.this);
                return null;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Void result) {
                applyBuffer(LogActivity.this, null);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Colors the whole line according to its first character. An empty line, or a line with any
     * other first character, gets no span.
     */
    public final SpannableString colorizeLine(String line) {
        SpannableString spanner = new SpannableString(line);

        if (TextUtils.isEmpty(line)) {
            return spanner;
        }

        String letter = line.substring(0, 1);

        if (letter.equals("V")) {
            spanner.setSpan(colorVerbose, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (letter.equals("D")) {
            spanner.setSpan(colorDebug, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (letter.equals("I")) {
            spanner.setSpan(colorInfo, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (letter.equals("W")) {
            spanner.setSpan(colorWarn, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (letter.equals("E")) {
            spanner.setSpan(colorError, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanner;
    }

    public final void initAdapter() {
        adapter = new LogAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
    }

    public final void initTabs() {
        // Both buffers put each new batch in front of the existing lines.
        tabs.put(0, new LogTab(new WnsLogReader(), new LogBuffer(true), "WNS日志"));
        tabs.put(1, new LogTab(new AppLogReader(), new LogBuffer(true), "APP日志"));
    }

    public final void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview_see_log);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // When there is no tab, the refresh is completed here. Otherwise loadOlderLogs
                // completes it when its job finishes.
                if (!tryLoadOlderLogs(LogActivity.this)) {
                    getListView(LogActivity.this).completeRefresh();
                }
            }
        });

        listView.getRefreshableView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press opens the options menu, which is also reachable from the title-bar
                // button.
                getActivity(LogActivity.this).openOptionsMenu();
                return true;
            }
        });
        listView.getRefreshableView().setDivider(null);
    }


}
