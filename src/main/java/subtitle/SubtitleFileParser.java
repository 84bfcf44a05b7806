/*
 * Reads the whole stream into text and drops a leading byte order mark. It splits the text into
 * lines on any line ending and hands them to either the SubStation parser or the timed-line
 * parser. Both parsers add captions to one SubtitleFile through addCue and turn times into
 * milliseconds through parseTime. A file with visible text but no caption fails with an
 * IOException, while an empty or blank file returns with no captions.
 */
package subtitle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses subtitle files: SubRip (.srt), WebVTT (.vtt) and SubStation Alpha (.ssa, .ass). The
 * format is told by the content (a [Script Info] or [Events] section means SubStation), so a file
 * with a wrong extension still parses.
 */
public class SubtitleFileParser {

    /** "00:01:02,345 --> 00:01:04,000" (SubRip) or "01:02.345 --> 01:04.000" (WebVTT). */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})");

    /**
     * @param fileName Name of the file
     * @param in       Its content, read to the end but not closed
     * @param charset  Charset of the content; null or unknown uses UTF-8
     */
    public SubtitleFile parse(String fileName, InputStream in, String charset) throws IOException {
        // read does not close the stream; the caller owns it.
        String text = read(in, charset);
        // trim does not remove U+FEFF, so without this a header on the first line such as "[Script
        // Info]" would not be recognised.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        SubtitleFile file = new SubtitleFile();
        file.fileName = fileName;
        file.content = text;
        // CRLF is replaced before lone CR, so each Windows line ending becomes one break rather
        // than two.
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        // A section header on any line picks SubStation, wherever it appears.
        if (isSubStation(lines)) {
            parseSubStation(lines, file);
        } else {
            parseTimed(lines, file);
        }
        if (file.cues.isEmpty() && text.trim().length() > 0) {
            throw new IOException("No caption found in " + fileName);
        }
        return file;
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        Charset cs;
        try {
            // Unknown or illegal charset names throw subclasses of IllegalArgumentException, so
            // both fall back to UTF-8.
            cs = charset == null ? Charset.forName("UTF-8") : Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            cs = Charset.forName("UTF-8");
        }
        return new String(out.toByteArray(), cs);
    }

    private static boolean isSubStation(String[] lines) {
        for (String line : lines) {
            String t = line.trim();
            if (t.equalsIgnoreCase("[Script Info]") || t.equalsIgnoreCase("[Events]")) {
                return true;
            }
        }
        return false;
    }

    /**
     * SubRip and WebVTT: a timing line, then caption lines up to a blank line.
     */
    private static void parseTimed(String[] lines, SubtitleFile file) {
        int i = 0;
        while (i < lines.length) {
            Matcher m = TIMING.matcher(lines[i]);
            // Lines without a timing are skipped, which drops SubRip index numbers and the WebVTT
            // header.
            if (!m.find()) {
                i++;
                continue;
            }
            int start = parseTime(m.group(1));
            int end = parseTime(m.group(2));
            StringBuilder caption = new StringBuilder();
            i++;
            // Caption lines are joined with <br> up to the next blank line or the end of the file.
            while (i < lines.length && lines[i].trim().length() > 0) {
                if (caption.length() > 0) {
                    caption.append("<br>");
                }
                caption.append(lines[i].trim());
                i++;
            }
            // A timing followed directly by a blank line adds no cue.
            if (caption.length() > 0) {
                file.addCue(new SubtitleCue(start, end, caption.toString()));
            }
        }
    }

    /**
     * SubStation Alpha: "Dialogue:" lines of the [Events] section, laid out by its "Format:" line.
     */
    private static void parseSubStation(String[] lines, SubtitleFile file) {
        boolean inEvents = false;
        // These indices are used until a Format: line is seen; they place Start, End and Text at
        // fields 1, 2 and 9 of ten.
        int startIndex = 1, endIndex = 2, textIndex = 9, fieldCount = 10;
        for (String raw : lines) {
            String line = raw.trim();
            // Any section header ends the events section, and only [Events] starts it.
            if (line.startsWith("[")) {
                inEvents = line.equalsIgnoreCase("[Events]");
                continue;
            }
            if (!inEvents) {
                continue;
            }
            if (line.regionMatches(true, 0, "Format:", 0, 7)) {
                String[] names = line.substring(7).split(",");
                fieldCount = names.length;
                for (int k = 0; k < names.length; k++) {
                    String name = names[k].trim();
                    if (name.equalsIgnoreCase("Start")) startIndex = k;
                    else if (name.equalsIgnoreCase("End")) endIndex = k;
                    else if (name.equalsIgnoreCase("Text")) textIndex = k;
                }
            } else if (line.regionMatches(true, 0, "Dialogue:", 0, 9)) {
                // The text is the last field and may hold commas itself.
                String[] fields = line.substring(9).split(",", fieldCount);
                // A line with too few fields for Start, End or Text is skipped.
                if (fields.length <= Math.max(textIndex, Math.max(startIndex, endIndex))) {
                    continue;
                }
                try {
                    int start = parseTime(fields[startIndex].trim());
                    int end = parseTime(fields[endIndex].trim());
                    // Strips {…} override blocks, turns \N and \n into <br>, and turns the hard
                    // space \h into a space.
                    String text = fields[textIndex]
                            .replaceAll("\\{[^}]*\\}", "")
                            .replace("\\N", "<br>")
                            .replace("\\n", "<br>")
                            .replace("\\h", " ")
                            .trim();
                    if (text.length() > 0) {
                        file.addCue(new SubtitleCue(start, end, text));
                    }
                } catch (NumberFormatException e) {
                    // A malformed line is skipped.
                }
            }
        }
    }

    /**
     * Parse "h:mm:ss,mmm", "mm:ss.mmm" or "h:mm:ss.cc" into milliseconds.
     */
    private static int parseTime(String time) {
        // Commas become dots, so SubRip ",345" and SubStation ".50" go through the same path.
        String[] parts = time.trim().replace(',', '.').split(":");
        List<String> p = new ArrayList<String>();
        for (String s : parts) {
            p.add(s);
        }
        int hours = 0;
        int minutes;
        String secondsPart;
        if (p.size() == 3) {
            hours = Integer.parseInt(p.get(0));
            minutes = Integer.parseInt(p.get(1));
            secondsPart = p.get(2);
        } else if (p.size() == 2) {
            minutes = Integer.parseInt(p.get(0));
            secondsPart = p.get(1);
        } else {
            throw new NumberFormatException("Bad time: " + time);
        }
        // Example: "0:00:02.50" gives hours 0, minutes 0 and seconds part "02.50"; seconds is 2,
        // and "50" padded to "500" gives 500 ms, so the total is 2500.
        int dot = secondsPart.indexOf('.');
        int seconds;
        int millis = 0;
        if (dot < 0) {
            seconds = Integer.parseInt(secondsPart);
        } else {
            seconds = Integer.parseInt(secondsPart.substring(0, dot));
            String frac = secondsPart.substring(dot + 1);
            if (frac.length() > 0) {
                // ".5" is 500 ms, ".05" is 50 ms, ".005" is 5 ms.
                String padded = (frac + "00").substring(0, 3);
                millis = Integer.parseInt(padded);
            }
        }
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }
}
