/*
 * Runs a storage scan on the application's thread pool and files its results into CleanItemStore.
 * ScanTask asks ScanDataSource for empty items, big files and duplicate groups in turn, reporting
 * a randomized progress value and a status string before each step. It then fills display paths on
 * all results, stores each list in its own slot of the store and calls onFinished(true). The
 * listener must be set before startScan, since the task captures it when it is submitted.
 */
package app.cleanup.scan;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanDataSource;
import com.qq.qcloud.utils.ItemSorter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 扫描数据管理类 */
public class ScanManager {

    /**
     * Read only when startScan builds a task, so a later change does not reach a scan already
     * submitted.
     */
    public ScanListener listener;

    public void startScan() {
        VelneliaApplication.getInstance().getThreadPool().submit(new ScanTask(listener));
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public static class ScanTask implements Runnable {
        /**
         * Weak, so a queued task does not keep the listener alive. It is checked once at the start
         * of run and then held in a local variable for the rest of the scan.
         */
        public final WeakReference<ScanListener> listenerRef;

        public ScanTask(ScanListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            ScanListener listener = listenerRef.get();
            if (listener == null) {
                // If the listener is already gone, nothing is scanned or stored.
                return;
            }
            List<CommonItem> newSortList = new ArrayList<>();

            listener.onProgress(randomProgress(0), VelneliaApplication.getInstance().getString(R.string.scanning_empty_file));
            List<CommonItem> getEmptyList = ScanDataSource.getEmptyFileOrFolder();

            listener.onProgress(randomProgress(1), VelneliaApplication.getInstance().getString(R.string.scanning_big_file));
            List<CommonItem> bigFileList = ScanDataSource.getBigFiles(null);

            listener.onProgress(randomProgress(2), VelneliaApplication.getInstance().getString(R.string.scanning_duplicate_file));
            List<CommonItem> getGroupList = ScanDataSource.getDuplicateFiles();

            listener.onProgress(randomProgress(3), VelneliaApplication.getInstance().getString(R.string.scanning_duplicate_file));
            CleanItemStore store = CleanItemStore.getInstance();
            //所有数据排序统一放这里处理
            newSortList.addAll(getEmptyList);
            newSortList.addAll(bigFileList);
            newSortList.addAll(getGroupList);
            // All three lists go through fillDisplayPaths together before any of them reaches the
            // store.
            ItemSorter.fillDisplayPaths(newSortList);

            listener.onProgress(randomProgress(4), VelneliaApplication.getInstance().getString(R.string.scanning_duplicate_file));
            // Each list has its own slot in the store: duplicate groups here, big files in
            // setItems and empty items in setSearchableItems.
            store.setGroupedItems(getGroupList);


            listener.onProgress(randomProgress(5), VelneliaApplication.getInstance().getString(R.string.scanning_duplicate_file));
            store.setItems(bigFileList);

            store.setSearchableItems(getEmptyList);
            // Every run that reaches this point reports success. If a ScanDataSource call throws,
            // run stops earlier and no onFinished is sent.
            listener.onFinished(true);
        }

        /**
         * 随机进度
         */
        public final int randomProgress(int progress) {
            // Each step has its own band, and the bands do not overlap, so the reported value
            // rises from step to step. Step 0 gives 5 to 19, step 1 gives 25 to 39, step 2 gives
            // 45 to 59, step 3 gives 65 to 79, step 4 gives 85 to 94 and step 5 gives 95 to 99;
            // any other step gives 0.
            int finalProgress = 0;
            Random random = new Random();
            switch (progress) {
                case 0:
                    finalProgress = random.nextInt(15) + 5;
                    break;
                case 1:
                    finalProgress = random.nextInt(15) + 25;
                    break;
                case 2:
                    finalProgress = random.nextInt(15) + 45;
                    break;
                case 3:
                    finalProgress = random.nextInt(15) + 65;
                    break;
                case 4:
                    finalProgress = random.nextInt(10) + 85;
                    break;
                case 5:
                    finalProgress = random.nextInt(5) + 95;
                    break;

            }
            return finalProgress;
        }
    }

    /**
     * Both callbacks are called on the scan's pool thread, not the UI thread.
     */
    public interface ScanListener {
        void onProgress(int progress, String info);
        void onFinished(boolean success);
    }


}
