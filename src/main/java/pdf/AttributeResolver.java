package pdf;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;

/**
 * Maps a PdfName to the PdfObject it refers to.
 */
public interface AttributeResolver {

    /**
     * 根据名称解析出对应的对象
     * @param value 目标名称
     * @return      找到的对象
     */
    PdfObject resolve(PdfName value);

}
