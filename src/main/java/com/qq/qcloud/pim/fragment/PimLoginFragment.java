package com.qq.qcloud.pim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.pim.service.PimSyncService;

/**
 * Shown when the contacts sync account is not logged in; the button asks the sync service to log
 * in again.
 */
public class PimLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pim_login, container, false);
        root.findViewById(R.id.pim_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PimSyncService.class);
                intent.putExtra("cmd", 8);
                getActivity().startService(intent);
            }
        });
        return root;
    }
}
