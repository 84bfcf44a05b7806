/*
 * Shows scan progress while ScanManager works, and hands over to the result screen when the scan
 * ends. onActivityCreated builds a ScanManager with a ScanProgressForwarder and starts the scan.
 * The forwarder is called on the scan thread and posts progress and end messages to the fragment's
 * handler. handleMsg then writes the percentage and status text, or asks the host
 * ScanCleanFilesActivity to show its result fragment.
 */
package app.cleanup.scan;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanCleanFilesActivity;
import com.qq.qcloud.fragment.BaseFragment;

import java.lang.ref.WeakReference;

/** 扫描界面 */
public class ScanningFragment extends BaseFragment {

    /**
     * Holds the fragment weakly; calls that arrive after the fragment is collected, not added or
     * detached are dropped, so a late scan does not post to it.
     */
    public static class ScanProgressForwarder implements ScanManager.ScanListener {
        public WeakReference<ScanningFragment> activityRef;

        public ScanProgressForwarder(ScanningFragment fragment) {
            activityRef = new WeakReference<ScanningFragment>(fragment);
        }

        @Override
        public void onProgress(int progress, String info) {
            ScanningFragment fragment = activityRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                Message msg = Message.obtain();
                msg.what = WHAT_SCAN_PROGRESS;
                msg.arg1 = progress;
                msg.obj = info;
                fragment.getHandler().sendMessage(msg);

            }
        }

        @Override
        public void onFinished(boolean success) {
            ScanningFragment fragment = activityRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                fragment.sendMessage(WHAT_SCAN_END, success);
            }
        }
    }

    private static final int WHAT_SCAN_PROGRESS = 0;
    private static final int WHAT_SCAN_END = 1;

    public ScanManager scanManager;

    public TextView progressText;
    public TextView infoText;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_SCAN_PROGRESS:
                int progress = msg.arg1;
                String info = (String) msg.obj;
                // The progress is shown as a bare number, with the step's status text below it.
                progressText.setText(String.valueOf(progress));
                infoText.setText(info);
                break;
            case WHAT_SCAN_END:
                Boolean success = (Boolean) msg.obj;
                ScanCleanFilesActivity activity  = getScanActivity();
                // The switch happens only while the host is a ScanCleanFilesActivity that is not
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.showResultFragment();
                }
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    public final ScanCleanFilesActivity getScanActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ScanCleanFilesActivity) {
            return (ScanCleanFilesActivity) activity;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHandlerSticky(true);

        // A fresh ScanManager and scan start each time the activity is created for this fragment.
        // setListener runs before startScan because the task captures the listener when it is
        // submitted.
        scanManager = new ScanManager();
        scanManager.setListener(new ScanProgressForwarder(this));
        scanManager.startScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scaning_velnelia, container, false);

        // Both views are written only by handleMsg.
        progressText = (TextView) view.findViewById(R.id.scaning_process);
        infoText = (TextView) view.findViewById(R.id.scaning_info_text);

        return view;
    }


}
