/*
 * Chooses a character set name for a byte array by running four validity checks (GBK, UTF-8,
 * ISO-8859-1 and Shift_JIS) side by side in one pass. Along the way it collects counts and run
 * lengths, and then ranks the candidates that survived in a fixed order. The platform default
 * encoding is read once when the class loads and serves as the last fallback and as a tie-breaker
 * for Japanese locales.
 */
package util3;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Guesses the character set of raw bytes.
 */
public final class EncodingDetector {

    /**
     * Null when the property is unset, and then guessEncoding can return null as its last
     * fallback.
     */
    public static final String defaultEncoding = System.getProperty("file.encoding");
    /**
     * When true, any input that is still valid Shift_JIS is reported as SJIS ahead of GBK and
     * Latin-1.
     */
    public static final boolean isJapaneseDefault =
            "SJIS".equalsIgnoreCase(defaultEncoding) || "EUC_JP".equalsIgnoreCase(defaultEncoding);

    /**
     * Returns the character set given in the hints if there is one. Otherwise checks in one pass whether the bytes
     * can be GBK, UTF-8, ISO-8859-1 or Shift_JIS and returns the most likely one, or the platform default.
     */
    public static String guessEncoding(byte[] bytesToEval, Map<DecodeHintType, ?> hints) {
        if (hints != null) {
            String specifiedEncoding = (String) hints.get(DecodeHintType.CHARACTER_SET);
            if (specifiedEncoding != null) { return specifiedEncoding; }
        }
        int length = bytesToEval.length;
        // Flags are kept as ints; non-zero means true.
        // Does the input start with a UTF-8 byte order mark?
        int UTF8BOM = bytesToEval.length > 3 && bytesToEval[0] == -17 && bytesToEval[1] == -69 && bytesToEval[2] == -65 ? 1 : 0;

        int latin_1_Compatible = 1;
        int isoHighOtherCount = 0;

        int canBeShiftJis = 1;
        int sjisBytesLeft = 0;
        int sjisKatakanaChars = 0;
        int sjisCurKatakanaWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;
        int sjisCurDoubleBytesWordLength = 0;
        int sjisMaxDoubleBytesWordLength = 0;

        int canBeUtf8 = 1;
        int utf8BytesLeft = 0;
        int validUtf8DoubleByteFrequency = 0;
        int validUtf8TripleByteFrequency = 0;
        int validUtf8QuadrupleByteFrequency = 0;

        int valid_GBK_Byte = 1;
        int gbkExpectTrailByte = 0;
        int validGbkFrequency = 0;

        // Stops early once all four candidates are ruled out; the counters keep whatever they had
        // reached by then.
        for (int i = 0; i < length
                && (latin_1_Compatible != 0 || canBeShiftJis != 0 || canBeUtf8 != 0 || valid_GBK_Byte != 0); ++i) {
            int byteIn = bytesToEval[i] & 0xFF;
            if (valid_GBK_Byte != 0) {
                // A GBK trail byte must be 0x40–0xFE but not 0x7F: 0xB0 0xA1 counts as one valid
                // pair, while 0xB0 0x20 rules GBK out.
                if (gbkExpectTrailByte == 1) {
                    if (byteIn >= 0x40 && byteIn <= 0xFE && byteIn != 0x7F) {
                        ++validGbkFrequency;
                        gbkExpectTrailByte = 0;
                    } else {
                        valid_GBK_Byte = 0;
                    }
                } else if (byteIn >= 0x81 && byteIn <= 0xFE) {
                    // Lead byte of a double-byte character.
                    gbkExpectTrailByte = 1;
                }
            }
            if (canBeUtf8 != 0) {
                if (utf8BytesLeft > 0) {
                    if ((byteIn & 0x80) != 0) {
                        --utf8BytesLeft;
                    } else {
                        canBeUtf8 = 0;
                    }
                } else if ((byteIn & 0x80) != 0) {
                    // The top bits of a lead byte give the sequence length: 110xxxxx leaves 1 byte
                    // pending, 1110xxxx leaves 2 and 11110xxx leaves 3. 11111xxx, or 10xxxxxx with
                    // nothing pending, rules UTF-8 out. For example 0xE4 has 0x40 and 0x20 set and
                    // 0x10 clear, so it counts as a triple with 2 bytes left.
                    if ((byteIn & 0x40) != 0) {
                        ++utf8BytesLeft;
                        if ((byteIn & 0x20) == 0) {
                            ++validUtf8DoubleByteFrequency;
                        } else {
                            ++utf8BytesLeft;
                            if ((byteIn & 0x10) == 0) {
                                ++validUtf8TripleByteFrequency;
                            } else {
                                ++utf8BytesLeft;
                                if ((byteIn & 0x8) == 0) {
                                    ++validUtf8QuadrupleByteFrequency;
                                } else {
                                    canBeUtf8 = 0;
                                }
                            }
                        }
                    } else {
                        canBeUtf8 = 0;
                    }
                }
            }
            if (latin_1_Compatible != 0) {
                // 0x80–0x9F rule out Latin-1; 0xA0–0xBF, 0xD7 and 0xF7 are counted as other high
                // bytes for the final ratio test.
                if (byteIn > 0x7F && byteIn < 0xA0) {
                    latin_1_Compatible = 0;
                } else if (byteIn > 0x9F && (byteIn < 0xC0 || byteIn == 0xD7 || byteIn == 0xF7)) {
                    isoHighOtherCount++;
                }
            }
            if (canBeShiftJis != 0) {
                if (sjisBytesLeft > 0) {
                    // A trail byte must be 0x40–0xFC and not 0x7F.
                    if (byteIn < 0x40 || byteIn == 0x7F || byteIn > 0xFC) {
                        canBeShiftJis = 0;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (byteIn == 0x80 || byteIn == 0xA0 || byteIn > 0xEF) {
                    canBeShiftJis = 0;
                } else if (byteIn > 0xA0 && byteIn < 0xE0) {
                    // Half-width katakana.
                    sjisKatakanaChars++;
                    sjisCurDoubleBytesWordLength = 0;
                    sjisCurKatakanaWordLength++;
                    if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                        sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                    }
                } else if (byteIn > 0x7F) {
                    // Lead byte of a double-byte character.
                    sjisBytesLeft++;
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength++;
                    if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                        sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                    }
                } else {
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength = 0;
                }
            }
        }
        // A multibyte sequence cut off at the end of the input rules that encoding out.
        if (canBeUtf8 != 0 && utf8BytesLeft > 0) { canBeUtf8 = 0; }
        if (canBeShiftJis != 0 && sjisBytesLeft > 0) {
            canBeShiftJis = 0;
        }
        if (valid_GBK_Byte != 0 && gbkExpectTrailByte != 0) { valid_GBK_Byte = 0; }
        // UTF-8 wins only when it saw a BOM or at least one multibyte sequence, so pure ASCII
        // falls through to the later checks.
        if (canBeUtf8 != 0
                && (UTF8BOM != 0 || (validUtf8DoubleByteFrequency + validUtf8TripleByteFrequency
                + validUtf8QuadrupleByteFrequency) > 0)) { return "UTF8"; }
        if (canBeShiftJis != 0
                && (isJapaneseDefault || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
            return "SJIS";
        }
        // GBK is only tried once Shift_JIS has not been chosen, and it needs at least one complete
        // double-byte pair.
        if (valid_GBK_Byte != 0 && validGbkFrequency > 0) {
            return "GBK";
        }
        // When both Latin-1 and Shift_JIS are still possible, exactly two katakana bytes in one
        // run, or other high bytes making up at least a tenth of the input, give SJIS: 10 such
        // bytes in 100 fails 100 < 100. Empty input fails 0 < 0 and also returns SJIS, while pure
        // ASCII of any length returns ISO8859_1.
        if (latin_1_Compatible != 0 && canBeShiftJis != 0) {
            return (sjisMaxKatakanaWordLength != 2 || sjisKatakanaChars != 2)
                    && isoHighOtherCount * 10 < length ? "ISO8859_1" : "SJIS";
        }
        if (latin_1_Compatible != 0) {
            return "ISO8859_1";
        }
        if (canBeShiftJis != 0) {
            return "SJIS";
        }
        if (canBeUtf8 != 0) {
            return "UTF8";
        }
        return defaultEncoding;
    }
}
