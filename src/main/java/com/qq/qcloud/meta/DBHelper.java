/*
 * Defines note states, each carrying a fixed integer index from 0 to 2.
 */
package com.qq.qcloud.meta;

public class DBHelper
{

	public static enum NoteState
	{

		NOTE_STATE_SUCC(0), NOTE_STATE_MODIFY(1), NOTE_STATE_FAILED(2);

		private int index;

		NoteState(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}
	}
}
