package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.data.ImageFile;

/** The note library's rows: each note's title and what it holds. */
class NoteAdapter extends ItemAdapter<ImageFile> {
    NoteAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getInfo(ImageFile item) {
        return item.content == null ? "" : item.content;
    }
}
