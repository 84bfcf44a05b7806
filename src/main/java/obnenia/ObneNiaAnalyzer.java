/*
 * Runs one fd leak analysis. analyze wraps the triggering dump in an FdLeakIssueResult and runs
 * the type-1 checkers on it. It then takes a fresh type-2 dump and runs the type-2 checkers on
 * that, and finally collects a type-4 dump (only when ObneNiaFlags is enabled) and a type-3 dump.
 * The checker arrays are built once in the static block and shared by all instances. The listener
 * is passed to each ObneNiaDumps.dump call and, when non-null, receives the result and then
 * onFinish at the end.
 */
package obnenia;

import com.tencent.rmonitor.fd.analysis.data.FdLeakIssueResult;
import com.tencent.rmonitor.fd.dump.FdLeakDumpResult;

import ck.ObneNiaFlags;
import ek.FdCountPostChecker;
import ek.FdDumpPostChecker;
import ek.FdEventChecker;
import ek.FdFileChecker;
import ek.FdInfoChecker;
import ek.ObneNiaChecker;
import ek.ObneNiaPostChecker;
import ek.FdMemoryChecker;
import ek.FdPipeChecker;
import ek.FdStackChecker;
import ek.FdSocketChecker;
import ek.FdSummaryChecker;
import ek.FdTablePostChecker;
import ek.FdTaskChecker;
import ek.FdThreadChecker;
import gk.ObneNiaDumps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fd泄露分析器实现
 */
public class ObneNiaAnalyzer {
    public static final Map<Integer, ObneNiaChecker[]> checkersByType;
    public static final ObneNiaPostChecker[] postCheckers;

    /**
     * Returns null for any type other than 1 or 2, the only keys registered.
     */
    public static ObneNiaChecker[] getCheckers(int type) {
        return checkersByType.get(type);
    }

    /**
     * Hands the checker's output for the given dump to result.d.
     */
    public final void runChecker(ObneNiaChecker checker, FdLeakIssueResult result, FdLeakDumpResult data) {
        result.d(checker.check(data));
    }

    /**
     * Each checker group runs only when its dump's b() returns true, but the later dumps are taken
     * either way. A null listener still lets every dump run and only skips the final callbacks,
     * which come as onIssueResult first, then onFinish.
     */
    public void analyze(int dumpType, int reachedThres, FdLeakDumpResult curDump, ObneNiaCallback listener) {
        // 收集结果
        List<FdLeakDumpResult> dumps = new ArrayList<>();
        // The triggering dump goes first; the other dumps are appended in the order they are
        // taken.
        dumps.add(curDump);
        FdLeakIssueResult result = new FdLeakIssueResult(dumpType, reachedThres);
        result.l(dumps);

        // 先执行泄露的检测器
        if (curDump.b()) {
            ObneNiaChecker[] checkers = getCheckers(1);
            for (ObneNiaChecker checker : checkers) {
                runChecker(checker, result, curDump);
            }
        }

        // 再执行正常的检测器
        FdLeakDumpResult commonData = ObneNiaDumps.dump(2, listener);
        dumps.add(commonData);
        if (commonData.b()) {
            ObneNiaChecker[] checkers = getCheckers(2);
            for (ObneNiaChecker checker : checkers) {
                runChecker(checker, result, commonData);
            }
        }

        // fdsan todo
        if (ObneNiaFlags.isEnabled()) {
            dumps.add(ObneNiaDumps.dump(4, listener));
        }

        // anr todo
        dumps.add(ObneNiaDumps.dump(3, listener));

        // 回调dump结果
        if (listener != null) {
            listener.onIssueResult(result);
            listener.onFinish();
        }
    }

    static {
        checkersByType = new HashMap<>();
        checkersByType.put(1, new ObneNiaChecker[]{
                new FdInfoChecker(),
                new FdStackChecker(),
                new FdSocketChecker(),
                new FdFileChecker(),
                new FdPipeChecker(),
                new FdEventChecker(),
                new FdMemoryChecker(),
                new FdThreadChecker(),
                new FdTaskChecker()
        });
        checkersByType.put(2,
                new ObneNiaChecker[]{
                        new FdSummaryChecker()
                });

        postCheckers = new ObneNiaPostChecker[]{
                new FdCountPostChecker(),
                new FdTablePostChecker(),
                new FdDumpPostChecker()
        };
    }
}
