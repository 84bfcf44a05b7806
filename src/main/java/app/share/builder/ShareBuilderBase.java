package app.share.builder;

import app.share.view.IdentityTransform;
import app.share.view.StringTransform;

/**
 * Holds a title and content. Each value goes through its formatter when set, and both formatters
 * start as the identity transform. Subclasses fill both in build().
 */
public abstract class ShareBuilderBase {
    public String content;
    public String title;
    public String linkText;
    public StringTransform contentFormatter = new IdentityTransform();
    public StringTransform titleFormatter = new IdentityTransform();

    public String getContent() {
        return this.content;
    }

    public String getTitle() {
        return this.title;
    }

    /** The content is the share's description text. */
    public String getDescription() {
        return this.content;
    }

    /** The built content, kept as the part that follows a link added later. */
    public String getSuffix() {
        return this.content == null ? "" : this.content;
    }

    /** The link text when one was set, else the content, which then holds the link. */
    public String getUrl() {
        return this.linkText != null ? this.linkText : this.content;
    }

    public ShareBuilderBase setLinkText(String linkText) {
        this.linkText = linkText;
        return this;
    }

    /**
     * The formatter is applied once, at set time. A formatter changed later does not reformat the
     * stored title.
     */
    public ShareBuilderBase setTitle(String title) {
        this.title = this.titleFormatter.transform(title);
        return this;
    }

    public ShareBuilderBase title(String title) {
        return setTitle(title);
    }

    /**
     * A null formatter is ignored and the current one is kept, so the formatters are never null.
     */
    public ShareBuilderBase setTitleFormatter(StringTransform titleFormatter) {
        if (titleFormatter == null) {
            return this;
        }
        this.titleFormatter = titleFormatter;
        return this;
    }

    public ShareBuilderBase titleTransform(StringTransform titleFormatter) {
        return setTitleFormatter(titleFormatter);
    }

    public ShareBuilderBase withTitle(StringTransform titleFormatter) {
        return setTitleFormatter(titleFormatter);
    }

    /**
     * The formatter is applied once, at set time. A formatter changed later does not reformat the
     * stored content.
     */
    public ShareBuilderBase setContent(String content) {
        this.content = this.contentFormatter.transform(content);
        return this;
    }

    public ShareBuilderBase setDescription(String description) {
        return setContent(description);
    }

    public ShareBuilderBase text(String text) {
        return setContent(text);
    }

    public ShareBuilderBase setContentFormatter(StringTransform contentFormatter) {
        if (contentFormatter == null) {
            return this;
        }
        this.contentFormatter = contentFormatter;
        return this;
    }

    public ShareBuilderBase textTransform(StringTransform contentFormatter) {
        return setContentFormatter(contentFormatter);
    }

    public ShareBuilderBase withDescription(StringTransform contentFormatter) {
        return setContentFormatter(contentFormatter);
    }

    @Override // java.lang.Object
    public String toString() {
        return "Title: " + getTitle() + ",Content: " + getContent();
    }

    public abstract void build();
}
