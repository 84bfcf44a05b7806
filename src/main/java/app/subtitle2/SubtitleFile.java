package app.subtitle2;

import java.util.TreeMap;

/*
 * This objects encapsulates all the information of a subtitle file
 */
public class SubtitleFile {
	public String fileName = "";
	/**
	 * Set when the whole file cannot be used.
	 */
	public boolean hasFatalError = false;
	/**
	 * TreeMap iterates cues in ascending key order.
	 */
	public TreeMap<Integer, SubtitleCue> cues = new TreeMap<Integer, SubtitleCue>();
	public String errorLog = "List of non fatal errors produced during parsing:\n\n";
}
