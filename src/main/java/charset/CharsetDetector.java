package charset;

import org.mozilla.universalchardet.CharsetListener;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * Guesses the charset of text fed to it in chunks, with the universal charset detector. The
 * listener hears of a charset as soon as the detector is sure; getCandidates gives the best guess
 * after finish.
 */
public class CharsetDetector {

    public final int language;
    public DetectListener listener;
    public final UniversalDetector detector;

    /**
     * @param language language hint; 0 means any language
     */
    public CharsetDetector(int language) {
        this.language = language;
        this.detector = new UniversalDetector(new CharsetListener() {
            @Override
            public void report(String charset) {
                DetectListener current = listener;
                if (current != null && charset != null) {
                    current.onFound(charset);
                }
            }
        });
    }

    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    /**
     * True when the first len bytes are all 7-bit ASCII.
     */
    public boolean checkAscii(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            if ((buf[i] & 0x80) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Feeds len bytes; returns true once the detector is sure and needs no more data.
     */
    public boolean feed(byte[] buf, int len, boolean last) {
        detector.handleData(buf, 0, len);
        if (last) {
            detector.dataEnd();
        }
        return detector.isDone();
    }

    public void finish() {
        detector.dataEnd();
    }

    /**
     * The detected charset, or UTF-8 when nothing could be told; never empty.
     */
    public String[] getCandidates() {
        String charset = detector.getDetectedCharset();
        return new String[]{charset != null ? charset : "UTF-8"};
    }
}
