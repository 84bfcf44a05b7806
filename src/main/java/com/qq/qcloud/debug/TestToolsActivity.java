/*
 * A debug screen that connects a set of buttons to diagnostic tools: opening a typed URL or fixed
 * web pages, zipping and uploading log directories, copying a traces file through a shell and
 * uploading it, dumping threads to the log and showing CPU counts. Log and trace work runs on the
 * application's work thread inside WeakActivityTask subclasses. They pack a file with
 * zipFileOrDir, hand it to uploadToHome to queue an upload into the user's root child directory,
 * and report back through showMessage. onCreate also binds two radio groups to static rich-text
 * flags and a monitor preference, and fills the hot-start field that applyHotStartInterval later
 * parses and saves.
 */
package com.qq.qcloud.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.TencentDocWebViewActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.note.richtext.ViewRichTextActivity;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ZipUtils;
import com.qq.qcloud.widget.ToastUtil;
import com.tencent.wns.client.b_2;

import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.provider.ProcessRunner;
import app.provider.UserActivityTracker;
import app.splash.SplashTimeManager;
import app.thread.ThreadUtil2;

import corona.graffito.util.Hardware;

import concurrent.LooperUtil;
import concurrent.TaskRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * onCreate registers this activity as the listener for every button, so onClick is the one place
 * where clicks are dispatched.
 */
public final class TestToolsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The publish name is fetched in the background, and the label is written only in
     * onPostExecute, which is where the view is touched.
     */
    public final void loadPublishName() {
        AsyncJob.execute(new AsyncJob<String>() {
            @Override
            public String doInBackground(TaskRunner.TaskContext tc) {
                return DeviceUtils2.getPublishName();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, String name) {
                ((TextView) findViewById(R.id.publish_name)).setText(name);
            }
        });
    }

    /**
     * The text is parsed as a base-10 int. Empty text, decimals or values beyond int range throw,
     * so only the failure toast shows and the stored interval stays as it was. For example, "30"
     * stores 30 minutes.
     */
    public final void applyHotStartInterval() {
        String interval = ((EditText) findViewById(R.id.hot_start_interval)).getText().toString();
        try {
            int intervalInt = Integer.parseInt(interval);
            SplashTimeManager.getInstance().setIntervalMinutes(intervalInt);
            ToastUtil.showToast(this, "设置成功！");
        } catch (Exception e) {
            ToastUtil.showToast(this, "不是有效数字！");
        }
    }

    public final void openX5Debug() {
        TencentDocWebViewActivity.startTencentDocWebView(this, "https://debugtbs.qq.com/");
    }

    /**
     * The input is read on the calling thread before submitting because the task body runs on the
     * work thread. An empty field zips the whole log directory; otherwise the typed path is the
     * source. With revision 1234 the zip path is the cache path followed by
     * com.qq.qcloud_r1234.zip.
     */
    public final void submitAllLogs() {
        final String input = ((EditText) findViewById(R.id.all_log_input)).getText().toString();
        VelneliaApplication.getInstance().getWorkThread().submit(new WeakActivityTask(this) {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                boolean up = false;
                b_2.z();
                String src = input;
                if (TextUtils.isEmpty(src)) {
                    src = StorageUtils.getLogDir().getAbsolutePath();
                }
                String dst = StorageUtils.getCachePath() + "com.qq.qcloud_r" + DeviceUtils2.getRevision() + ".zip";
                // dirsOnly is true, so a typed path that names a single file is uploaded without
                // zipping. A missing source gives null and falls into the warning branch.
                File file = packLogFile(TestToolsActivity.this, src, dst, true);
                if (file != null && file.exists()) {
                    up = uploadLogFile(TestToolsActivity.this, file);
                } else {
                    Logger2.logWarn("TestToolsActivity", "all log dst file is note exists.");
                }
                // Here up only means the upload was queued, not that it finished.
                showMessage(up ? "上传成功，任务列表看进度" : "上传失败，日志看具体问题");
                return null;
            }
        });
    }

    /**
     * These static bridges are called from the anonymous tasks and only forward to instance
     * methods on the given activity.
     */
    public static File packLogFile(TestToolsActivity activity, String src, String dst, boolean dirsOnly) {
        return activity.zipFileOrDir(src, dst, dirsOnly);
    }

    public static boolean uploadLogFile(TestToolsActivity activity, File file) {
        return activity.uploadToHome(file);
    }

    /**
     * This follows the same flow as submitAllLogs, but for today only. The default source is the
     * log-directory subfolder named by the formatted current date, and the zip is named from that
     * date plus the revision. If formatting gives an empty string, nothing is packed and the
     * failure message is shown.
     */
    public final void submitDayLogs() {
        final String input = ((EditText) findViewById(R.id.day_log_input)).getText().toString();
        VelneliaApplication.getInstance().getWorkThread().submit(new WeakActivityTask(this) {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                boolean up = false;
                b_2.z();
                String date = DateUtils.formatDate(System.currentTimeMillis());
                if (TextUtils.isEmpty(date)) {
                    Logger2.logWarn("TestToolsActivity", "get date error");
                } else {
                    String src = input;
                    if (TextUtils.isEmpty(src)) {
                        src = StorageUtils.getLogDir().getAbsolutePath() + File.separator + date;
                    }
                    String dst = StorageUtils.getCachePath() + date + "_r" + DeviceUtils2.getRevision() + ".zip";
                    File file = packLogFile(TestToolsActivity.this, src, dst, true);
                    if (file != null && file.exists()) {
                        up = uploadLogFile(TestToolsActivity.this, file);
                    } else {
                        Logger2.logWarn("TestToolsActivity", "day log dst file is note exists.");
                    }
                }
                showMessage(up ? "上传成功，任务列表看进度" : "上传失败，日志看具体问题");
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The three log actions touch storage, so they are gated on the permission check. When it
        // returns false, the click is dropped and nothing here retries it.
        if ((viewId == R.id.day_log_submit || viewId == R.id.all_log_submit || viewId == R.id.trace_submit) && !checkAndRequestStoragePermissions(false, null)) {
            return;
        }

        switch (viewId) {
            case R.id.url_submit:
                openUrlTest();
                break;
            case R.id.day_log_submit:
                submitDayLogs();
                break;
            case R.id.all_log_submit:
                submitAllLogs();
                break;
            case R.id.trace_submit:
                submitTraceLogs();
                break;
            case R.id.threads_info:
                dumpThreadsInfo();
                break;
            case R.id.cpu_info:
                showCpuInfo();
                break;
            case R.id.cookies:
                openCookiesPage();
                break;
            case R.id.x5:
                openX5Debug();
                break;
            case R.id.hot_start:
                applyHotStartInterval();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_test_tools);

        setTitleText("测试工具");
        loadPublishName();
        findViewById(R.id.url_submit).setOnClickListener(this);
        findViewById(R.id.day_log_submit).setOnClickListener(this);
        findViewById(R.id.all_log_submit).setOnClickListener(this);
        findViewById(R.id.trace_submit).setOnClickListener(this);
        findViewById(R.id.threads_info).setOnClickListener(this);
        findViewById(R.id.cpu_info).setOnClickListener(this);
        findViewById(R.id.cookies).setOnClickListener(this);
        findViewById(R.id.x5).setOnClickListener(this);
        findViewById(R.id.hot_start).setOnClickListener(this);
        RadioGroup richTextFontGroup = (RadioGroup) findViewById(R.id.rich_text_font_group);
        // The two static flags are mapped onto one of three buttons: the encrypt flag wins and
        // selects normal, otherwise the favorite flag selects high, otherwise low is selected. The
        // group is checked before its listener is attached, so this first selection does not write
        // the flags back.
        int checkedId = ViewRichTextActivity.isEncryptEnabled() ? R.id.rich_text_font_normal : ViewRichTextActivity.isFavoriteEnabled() ? R.id.rich_text_font_high : R.id.rich_text_font_low;
        richTextFontGroup.check(checkedId);
        richTextFontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedFontId) {
                boolean useHighFont = false;
                boolean useNormalFont = false;
                // Choosing low leaves both booleans false and clears both flags, while normal and
                // high each set exactly one. This keeps the mapping above reversible.
                switch (checkedFontId) {
                    case R.id.rich_text_font_normal:
                        useNormalFont = true;
                        break;
                    case R.id.rich_text_font_high:
                        useHighFont = true;
                        break;
                }
                ViewRichTextActivity.setEncryptEnabled(useNormalFont);
                ViewRichTextActivity.setFavoriteEnabled(useHighFont);
            }
        });
        RadioGroup monitorGroup = (RadioGroup) findViewById(R.id.monitor_group);
        boolean monitorApm = PreferenceUtil.isMonitorApm();
        // As above, the initial check comes before the listener, so opening the screen does not
        // rewrite the preference.
        monitorGroup.check(monitorApm ? R.id.apm_monitor : R.id.fd_monitor);
        monitorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.fd_monitor:
                        PreferenceUtil.setMonitorApm(false);
                        break;
                    case R.id.apm_monitor:
                        PreferenceUtil.setMonitorApm(true);
                        break;
                }
                showBubble("重启后生效");
            }
        });
        // The stored interval is shown so that applyHotStartInterval edits the current value.
        long interval = SplashTimeManager.getInstance().getIntervalMinutes();
        ((EditText) findViewById(R.id.hot_start_interval)).setText(String.valueOf(interval));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // Each user interaction is reported to the tracker before the normal handling runs.
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    /**
     * The traces file is copied into the cache path by a shell command, and then that copy is
     * uploaded. Whether the copy worked is judged only by whether the destination file exists
     * afterwards.
     */
    public final void submitTraceLogs() {
        VelneliaApplication.getInstance().getWorkThread().submit(new WeakActivityTask(this) {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                String dstPath = StorageUtils.getCachePath() + "com.qq.qcloud_r" + DeviceUtils2.getRevision() + "_traces.txt";
                String cmd = "cp /data/anr/traces.txt " + dstPath;
                // execShell blocks until the shell exits, so the existence check below runs after
                // the copy has finished.
                execShellCommand(TestToolsActivity.this, cmd);

                File traceLog = new File(dstPath);
                boolean up = false;
                if (traceLog.exists()) {
                    up = uploadLogFile(TestToolsActivity.this, traceLog);
                } else {
                    Logger2.logWarn("TestToolsActivity", "trace dst file is note exists.");
                }
                showMessage(up ? "上传成功，任务列表看进度" : "上传失败，日志看具体问题");
                return null;
            }
        });
    }

    public static void execShellCommand(TestToolsActivity activity, String cmd) {
        activity.execShell(cmd);
    }

    /**
     * Holds the activity through a weak reference, which showMessage checks before touching the
     * UI.
     */
    public abstract static class WeakActivityTask implements TaskRunner.Task<Void> {
        public final WeakReference<TestToolsActivity> activityRef;

        public WeakActivityTask(TestToolsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Empty messages are ignored. The bubble is posted through ThreadUtil2 and dropped if,
         * when the runnable runs, the activity has been collected or is finishing.
         */
        public void showMessage(final String msg) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            ThreadUtil2.post(new Runnable() {
                @Override
                public void run() {
                    TestToolsActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.showBubble(msg);
                    }
                }
            });
        }
    }

    /**
     * Returns false for a null or missing file, or when the root child directory for the current
     * uin cannot be loaded. Otherwise it copies the node's key, name and parent key into a
     * DirItem, builds the directory path and queues the upload. A true result means only that the
     * file was handed to UploadTaskHelper.
     */
    public final boolean uploadToHome(File srcFile) {
        if (srcFile == null || !srcFile.exists()) {
            return false;
        }

        CloudNode home = INodeFactory.getInstance(VelneliaApplication.getInstance()).loadRootChildDir(VelneliaApplication.getInstance().getUin());
        if (home == null) {
            Logger2.logWarn("TestToolsActivity", "home node is null");
            return false;
        }
        DirItem dirItem = new DirItem();
        dirItem.setCloudKey(home.getCloudKey());
        dirItem.setName(home.getName());
        dirItem.setParentKey(home.getParentKey());
        String path = new NotePathBuilder(VelneliaApplication.getInstance(), home).buildPath();
        UploadTaskHelper.uploadFileInDir(dirItem, path, srcFile.getAbsolutePath(), srcFile.getName(), false, false, null);
        return true;
    }

    public final void openUrlTest() {
        String url = ((EditText) findViewById(R.id.url_input)).getText().toString();
        if (TextUtils.isEmpty(url)) {
            // An empty field shows an error bubble instead of opening the web view.
            showBubble("url无效");
        } else {
            WebViewActivity.openUrlWithTitle(this, "测试工具", url);
        }
    }

    /**
     * Returns null when src does not exist. If dirsOnly is false or src is a directory, it zips
     * into dst and returns a File for dst even when zipping threw, which is why callers check
     * exists(). For example, a plain file with dirsOnly false is still zipped into dst.
     */
    public final File zipFileOrDir(String src, String dst, boolean dirsOnly) {
        File srcFile = new File(src);
        if (srcFile.exists()) {
            // with dirsOnly set, a single file is returned as it is
            if (!dirsOnly || srcFile.isDirectory()) {
                try {
                    ZipUtils.zipFolder(src, dst);
                } catch (Exception e) {
                    Logger2.logWarnThrowable("TestToolsActivity", "zip failed, " + "srcPath=" + src + ", dstPath=" + dst, e);
                }
                return new File(dst);
            }
        } else {
            Logger2.logWarn("TestToolsActivity", "src file is not exists, " + "srcPath=" + src + ", dstPath=" + dst);
            return null;
        }
        return srcFile;
    }

    public final void execShell(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        try {
            // Starts sh, writes the command and then exit to its stdin, and waits for the process
            // to end. Output and exit code are not read, and any error is only logged.
            Process process = ProcessRunner.exec(Runtime.getRuntime(), "sh");
            // 获取输出流
            OutputStream outputStream = process.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBytes(cmd + "\n");
            dataOutputStream.flush();
            // Sending exit ends the shell after the command, which is what lets waitFor return.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            // This blocks the calling thread; the only caller runs it on the work thread.
            process.waitFor();
        } catch (Throwable e) {
            Logger2.logWarnThrowable("TestToolsActivity", "exec error, cmd=" + cmd, e);
        }
    }

    public final void dumpThreadsInfo() {
        String info = LooperUtil.dumpThreads();
        // The dump goes only to the verbose log and is not shown on screen.
        Logger2.logVerbose("TestToolsActivity", info);
    }

    public final void openCookiesPage() {
        TencentDocWebViewActivity.startTencentDocWebView(this, "https://docs.qq.com/routeproxy/");
    }

    public final void showCpuInfo() {
        AsyncJob.execute(new AsyncJob<String>() {
            @Override
            public String doInBackground(TaskRunner.TaskContext tc) {
                // Both counts are gathered in the background and shown together in one bubble.
                return "maxCpuCount=" + Hardware.maxCpuCount() + "; aProcessors=" + Runtime.getRuntime().availableProcessors();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, String info) {
                showBubble(info);
            }
        });
    }
}
