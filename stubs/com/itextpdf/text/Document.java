// Stand-in for the PDF library's document: pages of placed images, written as a plain PDF by its writer on close().
package com.itextpdf.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Document {

    /** A page: its size and the images on it. */
    public static final class Page {
        public final Rectangle size;
        public final List<Image> images = new ArrayList<Image>();

        Page(Rectangle size) {
            this.size = size;
        }
    }

    public interface Listener {
        void onClose(Document document) throws IOException;
    }

    private final List<Page> pages = new ArrayList<Page>();
    private Rectangle pageSize = PageSize.k;
    private Page current;
    private boolean open;
    private boolean closed;
    private Listener listener;

    public Document() {
    }

    /** Set the writer that writes the document on close. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void open() {
        if (!open) {
            open = true;
            current = new Page(pageSize);
            pages.add(current);
        }
    }

    /** Size of the next new page. */
    public boolean setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
        return true;
    }

    /** Size of the current page. */
    public Rectangle r() {
        return current != null ? current.size : pageSize;
    }

    /** Start a new page, unless the current one is still empty (it then takes the new size). */
    public boolean a() {
        if (!open || closed) {
            return false;
        }
        if (current.images.isEmpty()) {
            pages.remove(current);
            current = new Page(pageSize);
            pages.add(current);
            return false;
        }
        current = new Page(pageSize);
        pages.add(current);
        return true;
    }

    public boolean add(Image image) throws DocumentException {
        if (!open || closed) {
            throw new DocumentException("The document is not open.");
        }
        current.images.add(image);
        return true;
    }

    public List<Page> getPages() {
        return pages;
    }

    public boolean isOpen() {
        return open && !closed;
    }

    /** Close the document; its writer writes it out. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (open && listener != null) {
            try {
                listener.onClose(this);
            } catch (IOException e) {
                throw new RuntimeException(new DocumentException(e));
            }
        }
    }
}
