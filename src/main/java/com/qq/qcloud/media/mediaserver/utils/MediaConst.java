/*
 * Lists the playback states, with separate player and server error values.
 */
package com.qq.qcloud.media.mediaserver.utils;

public class MediaConst
{
	public static enum State
	{
		IDLE, PAUSE, PLAYING, PREPARED, LOADING, END, ERROR_PLAYER, ERROR_SERVER
	}

}
