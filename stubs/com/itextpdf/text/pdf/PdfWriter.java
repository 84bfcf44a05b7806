// Stand-in for the PDF library's writer: writes a document's pages as a plain PDF (JPEG images drawn at their positions).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the document's close listener and, when the document closes, builds the
 * whole PDF in memory: catalog, page tree, then for each page its dictionary, its content stream
 * and one JPEG image object per image, followed by the cross-reference table.
 */
public class PdfWriter implements Document.Listener {

    private final OutputStream out;
    private boolean closed;

    private PdfWriter(OutputStream out) {
        this.out = out;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        if (os == null) {
            throw new DocumentException("No output stream.");
        }
        PdfWriter writer = new PdfWriter(os);
        document.setListener(writer);
        return writer;
    }

    @Override
    public void onClose(Document document) throws IOException {
        if (closed) {
            return;
        }
        write(document);
        // The stream is flushed but never closed here, whereas iText closes it when the document
        // closes unless told not to.
        out.flush();
    }

    public void close() {
        closed = true;
    }

    private void write(Document document) throws IOException {
        List<Document.Page> pages = document.getPages();
        List<byte[]> objects = new ArrayList<byte[]>();
        // Object 1 is the catalog, 2 the page tree; each page then takes three objects: the page,
        // its content stream and, per image, one image object.
        List<Integer> pageIds = new ArrayList<Integer>();
        int next = 3;
        for (Document.Page page : pages) {
            pageIds.add(next);
            next += 2 + page.images.size();
        }
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        StringBuilder kids = new StringBuilder();
        for (int id : pageIds) {
            kids.append(id).append(" 0 R ");
        }
        objects.add(ascii("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>"));
        for (int p = 0; p < pages.size(); p++) {
            Document.Page page = pages.get(p);
            int pageId = pageIds.get(p);
            int contentId = pageId + 1;
            StringBuilder resources = new StringBuilder();
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < page.images.size(); i++) {
                Image image = page.images.get(i);
                resources.append("/Im").append(i).append(' ').append(contentId + 1 + i).append(" 0 R ");
                content.append(String.format(Locale.US, "q %.2f 0 0 %.2f %.2f %.2f cm /Im%d Do Q\n",
                        image.A0(), image.z0(), image.getAbsoluteX(), image.getAbsoluteY(), i));
            }
            objects.add(ascii(String.format(Locale.US,
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Resources << /XObject << %s>> >> /Contents %d 0 R >>",
                    page.size.M(), page.size.D(), resources, contentId)));
            objects.add(stream("", ascii(content.toString())));
            for (Image image : page.images) {
                objects.add(stream(String.format(Locale.US,
                        "/Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode ",
                        image.getPixelWidth(), image.getPixelHeight()), image.getJpegData()));
            }
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        long xref = pdf.size();
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (long offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(ascii(table.toString()));
        pdf.writeTo(out);
    }

    private static byte[] stream(String dict, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n"));
        b.write(data);
        b.write(ascii("\nendstream"));
        return b.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
