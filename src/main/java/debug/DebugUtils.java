/*
 * Debug helpers that report on the running process, plus one reflective change to the activity
 * thread. Each get method wraps its build method and turns any Throwable into an empty string,
 * while the build methods may throw. The thread dump first tries ps output for this process and,
 * only if that fails, lists the threads the VM knows, sorted by name.
 */
package debug;

import com.qq.qcloud.utils.LogUtils;

import corona.graffito.util.Hardware;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.provider.ProcessRunner;
import app.provider.ReflectInvoker;

import app.collect.CursorUtils;

public final class DebugUtils {

    // Marks the hidden API warning as already shown so the system dialog stays hidden.
    public static void enableHiddenApiWarning() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor cl = cls.getDeclaredConstructor(String.class);
            cl.setAccessible(true);
        } catch (Exception ex) {
            LogUtils.logError("closeAndroidPDialog", "PackageParser fail");
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method mtd_activityThread = clazz.getDeclaredMethod("currentActivityThread");
            mtd_activityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver; the instance
            // it returns is the one whose field gets set.
            Object act_thd = ReflectInvoker.invoke(mtd_activityThread, null);

            Field fld_hiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            fld_hiddenApiWarningShown.setAccessible(true);
            // An exception in either try block is logged and swallowed, so one failing step does
            // not stop the other.
            fld_hiddenApiWarningShown.setBoolean(act_thd, true);
        } catch (Exception ex) {
            LogUtils.logError("closeAndroidPDialog", "hide dialog fail");
        }
    }

    public static String getMaxCpuInfo() {
        try {
            return buildCpuInfo();
        } catch (Throwable ignored) {
            // ignored
        }
        return "";
    }

    public static String buildCpuInfo() {
        StringBuilder sb = new StringBuilder();
        // Example output: "8 maxCpuCount; 8 availableProcessors".
        int maxCpuCount = Hardware.maxCpuCount();
        sb.append(maxCpuCount).append(" maxCpuCount; ");
        int totalProcessors = Runtime.getRuntime().availableProcessors();
        sb.append(totalProcessors).append(" availableProcessors");
        return sb.toString();
    }

    public static String getThreadDump() {
        try {
            return buildThreadDump();
        } catch (Throwable ignored) {
            // ignored
        }
        return "";
    }

    public static String buildThreadDump() {

        StringBuilder result = new StringBuilder();

        boolean commandSuccess = false;

        InputStream is = null;
        BufferedReader br = null;

        Process process = null;
        try {
            StringBuilder command = new StringBuilder();
            // The command is "ps -t" followed by this process's pid and a newline, for example "ps
            // -t 1234\n".
            command.append("ps -t ").append(android.os.Process.myPid());

            process = ProcessRunner.exec(Runtime.getRuntime(), command.append('\n').toString());

            is = process.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                // Each run of whitespace becomes one dash, so "main   1234  S" turns into
                // "main-1234-S".
                result.append(line.replaceAll("\\s+", "-")).append('\n');
            }

            CursorUtils.closeQuietly(is);
            CursorUtils.closeQuietly(br);
            if (process != null) {
                destroyProcess(process);
            }

            // Reached only when every step above finished without throwing.
            commandSuccess = true;
        } catch (Throwable e) {
            LogUtils.logError("DebugUtils", e.getMessage());
        } finally {
            // Runs on both paths, so a failure partway through still closes the streams and
            // destroys the process.
            CursorUtils.closeQuietly(is);
            CursorUtils.closeQuietly(br);
            if (process != null) {
                destroyProcess(process);
            }
        }

        // On failure, any lines already read stay in result, ahead of the fallback list below.
        if (commandSuccess) {
            return result.toString();
        }

        // Fall back to the threads known to the VM.
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        // count comes from the same map, so the header matches the number of names listed.
        int count = threadMap.size();
        List<String> threads = new ArrayList<>(count);
        for (Map.Entry<Thread, StackTraceElement[]> entry : threadMap.entrySet()) {
            Thread thread = entry.getKey();
            // Entries look like "main(1)"; sorting compares these whole strings, so names order
            // alphabetically.
            threads.add(thread.getName() + "(" + thread.getId() + ")");
        }
        Collections.sort(threads);

        result.append("Total threads size is ").append(count).append('\n');
        for (String thread : threads) {
            result.append(thread).append('\n');
        }

        return result.toString();
    }

    /**
     * Failures of destroy are swallowed so cleanup cannot replace the dump's own outcome.
     */
    private static void destroyProcess(Process process) {
        try {
            process.destroy();
        } catch (Throwable ignored) {
            // ignored
        }
    }
}
