// Stand-in for the PDF view library's view: pages rendered by android.graphics.pdf.PdfRenderer (on a host without it, counted from the file and left blank), stacked in a vertical scroll.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;

/**
 * Pages are shown in a plain vertical ScrollView, with none of the library view's pinch zoom,
 * double-tap zoom or fling handling, and they are drawn by the platform's PdfRenderer instead of
 * the library's Pdfium engine.
 */
public class PDFView extends FrameLayout {

    /** Pages farther than this many view heights from the visible area give their bitmaps back. */
    private static final int KEEP_SCREENS = 2;

    private final ScrollView scroll;
    private final LinearLayout pages;
    private ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private float[] ratios = new float[0];
    private Bitmap[] bitmaps = new Bitmap[0];
    private int currentPage;
    private OnPageScrollListener scrollListener;
    private OnPageChangeListener changeListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrolled();
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return ratios.length;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Scroll so the page is at the top. */
    public void jumpTo(final int page) {
        // A page outside the range is ignored here, while the library moves to the first or last
        // page instead; the scroll also waits for a posted runnable rather than happening at once.
        if (page < 0 || page >= pages.getChildCount()) {
            return;
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, pages.getChildAt(page).getTop());
                onScrolled();
            }
        });
    }

    /** The page shown at the given scroll position, from 0 (top) to 1 (bottom). */
    public int getPageAtPositionOffset(float positionOffset) {
        int range = Math.max(0, pages.getHeight() - scroll.getHeight());
        return pageAt((int) (range * Math.max(0f, Math.min(1f, positionOffset))));
    }

    /** Close the document and drop its pages. */
    public void recycle() {
        pages.removeAllViews();
        for (Bitmap b : bitmaps) {
            if (b != null) {
                b.recycle();
            }
        }
        bitmaps = new Bitmap[0];
        ratios = new float[0];
        currentPage = 0;
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                // Nothing to do.
            }
            fd = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                sizePage(i, w);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                renderVisible();
            }
        });
    }

    private void open(File file, int defaultPage, OnLoadCompleteListener loadListener, OnErrorListener errorListener) {
        recycle();
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            int count;
            try {
                renderer = new PdfRenderer(fd);
                count = renderer.getPageCount();
            } catch (LinkageError e) {
                // A host without the platform's PDF engine: the pages are counted from the file and shown blank.
                count = countPages(file);
            }
            ratios = new float[count];
            bitmaps = new Bitmap[count];
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer == null ? null : renderer.openPage(i);
                ratios[i] = page != null && page.getWidth() > 0 ? (float) page.getHeight() / page.getWidth() : 1.414f;
                if (page != null) {
                    page.close();
                }
                ImageView view = new ImageView(getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lp.bottomMargin = 2;
                pages.addView(view, lp);
                sizePage(i, getWidth());
            }
        } catch (IOException | RuntimeException e) {
            recycle();
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return;
        }
        if (loadListener != null) {
            loadListener.loadComplete(ratios.length);
        }
        currentPage = 0;
        jumpTo(Math.max(0, Math.min(defaultPage, ratios.length - 1)));
        post(new Runnable() {
            @Override
            public void run() {
                renderVisible();
            }
        });
    }

    private static int countPages(File file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        if (!text.startsWith("%PDF") || count == 0) {
            throw new IOException("not a PDF: " + file);
        }
        return count;
    }

    private void sizePage(int index, int width) {
        View view = pages.getChildAt(index);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = Math.max(1, Math.round(Math.max(width, 1) * ratios[index]));
        view.setLayoutParams(lp);
    }

    private int pageAt(int y) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getBottom() > y) {
                return i;
            }
        }
        return Math.max(0, pages.getChildCount() - 1);
    }

    private void onScrolled() {
        if (ratios.length == 0) {
            return;
        }
        int y = scroll.getScrollY();
        int range = Math.max(0, pages.getHeight() - scroll.getHeight());
        float offset = range == 0 ? 0f : Math.min(1f, (float) y / range);
        int page = pageAt(y);
        if (scrollListener != null) {
            scrollListener.onPageScrolled(page, offset);
        }
        if (page != currentPage) {
            currentPage = page;
            if (changeListener != null) {
                changeListener.onPageChanged(page, ratios.length);
            }
        }
        renderVisible();
    }

    private void renderVisible() {
        if (renderer == null || getWidth() <= 0) {
            return;
        }
        int top = scroll.getScrollY() - KEEP_SCREENS * scroll.getHeight();
        int bottom = scroll.getScrollY() + (KEEP_SCREENS + 1) * scroll.getHeight();
        int visibleTop = scroll.getScrollY();
        int visibleBottom = visibleTop + scroll.getHeight();
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView view = (ImageView) pages.getChildAt(i);
            boolean visible = view.getBottom() > visibleTop && view.getTop() < visibleBottom;
            boolean kept = view.getBottom() > top && view.getTop() < bottom;
            if (visible && bitmaps[i] == null) {
                bitmaps[i] = renderPage(i, getWidth());
                view.setImageBitmap(bitmaps[i]);
            } else if (!kept && bitmaps[i] != null) {
                view.setImageBitmap(null);
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    private Bitmap renderPage(int index, int width) {
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(width * ratios[index])), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    /**
     * Settings of a document to open; {@link #load()} opens it.
     */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener loadListener;
        private OnErrorListener errorListener;
        private OnPageScrollListener pageScrollListener;
        private OnPageChangeListener pageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            this.pageScrollListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        /** Opens the document on the view's thread, as the library does when called from any thread. */
        public void load() {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollListener = pageScrollListener;
                    changeListener = pageChangeListener;
                    // The file is opened and every page is measured synchronously on the UI thread
                    // inside this posted runnable; the library decodes the document in a
                    // background task and only calls its listeners back on the UI thread.
                    open(file, defaultPage, loadListener, errorListener);
                }
            });
        }
    }
}
