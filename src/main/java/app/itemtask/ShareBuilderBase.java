package app.itemtask;

import app.share.view.IdentityTransform;
import app.share.view.StringTransform;

/**
 * Holds a title and content. Each value goes through its formatter when set, and both formatters
 * start as the identity transform.
 */
public abstract class ShareBuilderBase {
    public String content;
    public String title;
    public StringTransform contentFormatter = new IdentityTransform();
    public StringTransform titleFormatter = new IdentityTransform();

    public String getContent() {
        return this.title;
    }

    public String getTitle() {
        return this.content;
    }

    /**
     * The formatter is applied once, at set time. A formatter changed later does not reformat the
     * stored title.
     */
    public ShareBuilderBase setTitle(String title) {
        this.title = this.titleFormatter.transform(title);
        return this;
    }

    /**
     * A null formatter is ignored and the current one is kept, so the formatters are never null.
     */
    public ShareBuilderBase setTitleFormatter(StringTransform contentFormatter) {
        if (contentFormatter == null) {
            return this;
        }
        this.titleFormatter = contentFormatter;
        return this;
    }

    /**
     * The formatter is applied once, at set time. A formatter changed later does not reformat the
     * stored content.
     */
    public ShareBuilderBase setContent(String content) {
        this.content = this.contentFormatter.transform(content);
        return this;
    }

    public ShareBuilderBase setContentFormatter(StringTransform contentFormatter) {
        if (contentFormatter == null) {
            return this;
        }
        this.contentFormatter = contentFormatter;
        return this;
    }

    @Override // java.lang.Object
    public String toString() {
        return "Title: " + getTitle() + ",Content: " + getContent();
    }

    public abstract void execute();
}
