package com.qq.qcloud.frw.content;

import com.qq.qcloud.adapter.ItemAdapter;

/** A tap on an offline file's action shows its details (who sent it, to whom). */
class OfflineItemListener implements ItemAdapter.OnItemActionListener {
    private final LibOfflineFileComponent component;

    OfflineItemListener(LibOfflineFileComponent component) {
        this.component = component;
    }

    @Override
    public void onItemAction(int position) {
        if (position >= 0 && position < component.adapter.getCount()) {
            component.adapter.openItem(true, component.adapter.getItem(position));
        }
    }
}
