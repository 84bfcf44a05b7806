package com.qq.qcloud.frw.content;

import com.qq.qcloud.data.DocumentItem;

import java.util.Locale;

/** Which documents the document list shows: those whose name ends in one of the kind's extensions. */
abstract class DocumentFilter {
    private final String[] extensions;

    DocumentFilter(String... extensions) {
        this.extensions = extensions;
    }

    boolean accept(DocumentItem item) {
        if (item.name == null) {
            return false;
        }
        String name = item.name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
