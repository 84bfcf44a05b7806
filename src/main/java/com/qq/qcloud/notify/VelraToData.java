/*
 * Serializable record describing a timed banner, with a check of whether a given time falls
 * outside its display window and a multi-line text dump of all its fields.
 */
package com.qq.qcloud.notify;

import com.qq.qcloud.utils.LogUtil;

import java.io.Serializable;

public class VelraToData implements Serializable
{

	private static final long serialVersionUID = 10002L;

	private static final String TAG = "VelraToData";

	public long yellow_bar_id;

	public String yellow_bar_go_url;

	public String yellow_bar_title;

	public String yellow_bar_resource_url;

	public String yellow_bar_text;

	public long yellow_bar_start_time;

	public long yellow_bar_end_time;

	public boolean checkExpired(long currentTime)
	{
		// The time counts as expired unless start <= currentTime <= end, with both bounds
		// inclusive; e.g. start 100 and end 200 give false at 200 and true at 201, and if start
		// exceeds end every time is expired.
		boolean ret = true;
		if (currentTime >= yellow_bar_start_time && currentTime <= yellow_bar_end_time)
		{
			ret = false;
		}
		LogUtil.log(TAG, "expired=" + ret);
		return ret;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Each field goes on its own line ending in CRLF.
		sb.append("yellow_bar_id:").append(yellow_bar_id).append("\r\n");
		sb.append("yellow_bar_go_url:").append(yellow_bar_go_url).append("\r\n");
		sb.append("yellow_bar_title:").append(yellow_bar_title).append("\r\n");
		sb.append("yellow_bar_resource_url:").append(yellow_bar_resource_url).append("\r\n");
		sb.append("yellow_bar_text:").append(yellow_bar_text).append("\r\n");
		sb.append("yellow_bar_start_time:").append(yellow_bar_start_time).append("\r\n");
		sb.append("yellow_bar_end_time:").append(yellow_bar_end_time).append("\r\n");
		return sb.toString();
	}

}
