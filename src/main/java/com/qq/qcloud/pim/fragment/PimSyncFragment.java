package com.qq.qcloud.pim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.pim.service.PimSyncService;

/**
 * The contacts sync screen: the state and progress of the running sync, the cloud contact count,
 * and a button that asks the sync service to sync.
 */
public class PimSyncFragment extends Fragment {
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView cloudNumText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pim_sync, container, false);
        statusText = (TextView) root.findViewById(R.id.pim_sync_status);
        progressBar = (ProgressBar) root.findViewById(R.id.pim_sync_progress);
        cloudNumText = (TextView) root.findViewById(R.id.pim_cloud_num);
        root.findViewById(R.id.pim_sync_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(3);
            }
        });
        sendCommand(6);
        return root;
    }

    private void sendCommand(int cmd) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PimSyncService.class);
        intent.putExtra("cmd", cmd);
        getActivity().startService(intent);
    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        statusText.setText(getString(R.string.pim_sync_progress, progress));
    }

    public void showResult(int result) {
        if (statusText == null) {
            return;
        }
        if (result == 0) {
            progressBar.setProgress(100);
            statusText.setText(R.string.pim_sync_finished_ok);
            // The cloud count then shows what the sync left in the cloud.
            sendCommand(6);
        } else {
            statusText.setText(getString(R.string.pim_sync_finished_fail, result));
        }
    }

    public void showCloudNum(int num) {
        if (cloudNumText != null) {
            cloudNumText.setText(getString(R.string.pim_cloud_contact_num, num));
        }
    }

    public void showCloudNumUnavailable() {
        if (cloudNumText != null) {
            cloudNumText.setText(R.string.pim_cloud_contact_unavailable);
        }
    }
}
