/*
 * Reorders Bengali glyph lists for drawing: two-part vowel signs are split into their two
 * component glyphs, then the parent class moves each listed mark in front of the glyph before it.
 * For example, [ক, ো] becomes [ক, ে, া], then [ে, ক, া]. Glyphs come from the glyphs map keyed by
 * character, or are built from metrics width and height.
 */
package text.shaping;

import com.itextpdf.text.pdf.s_2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BengaliShaper extends LigatureProcessor {
    public static final String[] MARKS = {"ি", "ে", "ৈ"};

    public final Map<Integer, int[]> metrics;
    public final Map<String, s_2> glyphs;

    public BengaliShaper(Map<Integer, int[]> metrics, Map<String, s_2> glyphs) {
        this.metrics = metrics;
        this.glyphs = glyphs;
    }

    @Override
    public void process(List<s_2> glyphs) {
        for (int i = 0; i < glyphs.size(); i++) {
            s_2 g = glyphs.get(i);
            if (g.c.equals("ো")) {
                // The list grows by one here, and the next pass of the loop reaches the inserted
                // glyph, which matches neither branch.
                replaceAndInsert(i, glyphs, 'ে', 'া');
            } else if (g.c.equals("ৌ")) {
                replaceAndInsert(i, glyphs, 'ে', 'ৗ');
            }
        }

        super.process(glyphs);
    }


    @Override
    public List<String> getMarks() {
        return Arrays.asList(MARKS);
    }

    public final s_2 getGlyph(char c) {
        s_2 glyph = glyphs.get(String.valueOf(c));
        if (glyph != null) {
            return glyph;
        }
        // The fallback is keyed by the char code; element 0 is used as the width and element 1 as
        // the height.
        int[] metric = metrics.get((int) c);

        int width = metric[0];
        int height = metric[1];
        return new s_2(width, height, String.valueOf(c));
    }

    public final void replaceAndInsert(int i, List<s_2> glyphs, char c1, char c2) {
        s_2 g1 = getGlyph(c1);
        s_2 g2 = getGlyph(c2);
        glyphs.set(i, g1);
        glyphs.add(i + 1, g2);
    }
}
