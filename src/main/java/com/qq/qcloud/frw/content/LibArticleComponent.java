/*
 * Article library page that gives SingleListViewComponent the article category and an
 * ArticleDataSource loader; list display and loading come from the parent.
 */
package com.qq.qcloud.frw.content;

import android.widget.AdapterView;

import com.qq.qcloud.model.DirType;
import com.qq.qcloud.data.ArticleItem;
import com.qq.qcloud.loader.ArticleDataSource;
import com.qq.qcloud.loader.DataSource;

public class LibArticleComponent extends SingleListViewComponent<ArticleItem> implements
        AdapterView.OnItemClickListener {
    public static LibArticleComponent newInstance() {
        return new LibArticleComponent();
    }

    @Override
    protected final DirType getCategory() {
        return DirType.ARTICLE;
    }

    @Override
    protected final DataSource<ArticleItem, Long> createLoader() {
        // Each call returns a new loader instance.
        return new ArticleDataSource();
    }

    @Override
    public final String getComponentName() {
        // Appears only as the label in ContentComponentBase's lifecycle log lines.
        return "LitArticleComponent";
    }
}
