/*
 * Walks the list and, whenever the next element's c is one of getMarks(), swaps the two so the
 * mark comes first; after a swap it skips past the pair, so each mark moves back at most one
 * place.
 */
package text.shaping;

import com.itextpdf.text.pdf.s_2;

import java.util.List;

public abstract class LigatureProcessor implements GlyphProcessor {
    @Override
    public void process(List<s_2> glyphs) {
        for (int i = 0; i < glyphs.size(); i++) {
            s_2 current = glyphs.get(i);
            s_2 next = peekNext(glyphs, i);
            if (next != null && getMarks().contains(next.c)) {
                glyphs.set(i, next);
                // Skipping to the swapped position stops the moved glyph from being checked again
                // against the element after it.
                i++;
                glyphs.set(i, current);
            }
        }
    }

    public final s_2 peekNext(List<s_2> glyphs, int i) {
        int peekIdx = i + 1;
        return peekIdx < glyphs.size() ? glyphs.get(peekIdx) : null;
    }

    public abstract List<String> getMarks();

}
