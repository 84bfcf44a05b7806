package text.shaping;

import com.itextpdf.text.pdf.s_2;

import java.util.List;

/**
 * Implementations edit the given list in place and may insert into it, so the list must be mutable
 * and allow add.
 */
public interface GlyphProcessor {
    /**
     * @param glyphs The list to update.
     */
    void process(List<s_2> glyphs);
}
