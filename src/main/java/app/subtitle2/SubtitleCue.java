/*
 * Holds one subtitle cue: its index, its text, and its start and end times in milliseconds. The
 * time setters parse fixed-position timestamp strings into those millisecond values.
 */
package app.subtitle2;

/*
 * This object encapsulates the information of a cue
 * It has the cue's index, text, start and end time (int)
 */

public class SubtitleCue {
	public int index;
	public int startTime;
	public int endTime;
	public String text;

	/**
	 * Puts the cue back in a blank state with empty text rather than null, so the object can be
	 * filled again.
	 */
	public void reset() {
		index = 0;
		startTime = 0;
		endTime = 0;
		text = "";
	}

	public String getText() {
		return text;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return this.endTime;
	}

	/**
	 * Reads digits at fixed offsets and ignores the separator characters at positions 2, 5 and 8.
	 * For example, "01:02:03,456" gives 456 + 3000 + 120000 + 3600000 = 3723456. A string shorter
	 * than 12 characters throws StringIndexOutOfBoundsException, and non-digit fields throw
	 * NumberFormatException.
	 */
	public void setStartTime(final String time) throws NumberFormatException {
		final int hours = Integer.parseInt(time.substring(0, 2));
		final int minutes = Integer.parseInt(time.substring(3, 5));
		final int seconds = Integer.parseInt(time.substring(6, 8));
		final int miliseconds = Integer.parseInt(time.substring(9, 12));

		startTime = miliseconds + seconds * 1000 + minutes * 60 * 1000 + hours * 60 * 60 * 1000;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * Uses the same fixed-offset parse as setStartTime but stores the result in endTime.
	 */
	public void setEndTime(final String time) throws NumberFormatException {
		final int hours = Integer.parseInt(time.substring(0, 2));
		final int minutes = Integer.parseInt(time.substring(3, 5));
		final int seconds = Integer.parseInt(time.substring(6, 8));
		final int miliseconds = Integer.parseInt(time.substring(9, 12));

		endTime = miliseconds + seconds * 1000 + minutes * 60 * 1000 + hours * 60 * 60 * 1000;
	}
}
