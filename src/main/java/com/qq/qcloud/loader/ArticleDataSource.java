/*
 * Turns the note category of the account's meta data into article items. MetaDataSource.open makes
 * the note source, and each note passes through convert. A note that convert returns as null is
 * left out of the delivered list.
 */
package com.qq.qcloud.loader;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.ArticleItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryNoteTimeDataSource;

/**
 * The articles the user saved: the notes of the meta data that hold a web page (a source
 * address), newest first. Opening one opens its note.
 */
public class ArticleDataSource extends MetaDataSource<ListItems.NoteItem, ArticleItem, Long> {
    @Override
    protected BaseDataSource<ListItems.NoteItem, ?> createSource(Context context, long uin) {
        return new CategoryNoteTimeDataSource(context, uin);
    }

    @Override
    protected ArticleItem convert(ListItems.NoteItem note) {
        // A note with no URL is not an article. Returning null makes MetaDataSource.deliver skip
        // it, so plain notes never reach the list.
        if (TextUtils.isEmpty(note.url)) {
            return null;
        }
        ListItems.ArticleItem article = new ListItems.ArticleItem();
        article.metaId = note.metaId;
        article.id = note.id;
        article.setName(note.getName());
        article.setCloudKey(note.getCloudKey());
        article.type = note.type;
        article.categoryType = note.categoryType;
        article.title = note.noteTitle;
        article.summary = note.summary;
        article.coverUrl = note.iconUrl;
        // The content address and the source address both take the note's single URL.
        article.contentUrl = note.url;
        article.sourceUrl = note.url;
        ArticleItem item = new ArticleItem(article);
        // The original note rides along on the wrapper's item field.
        item.item = note;
        return item;
    }
}
