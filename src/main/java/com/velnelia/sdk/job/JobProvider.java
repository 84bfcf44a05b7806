package com.velnelia.sdk.job;

import java.util.List;

/**
 * Job provider
 * 
 */
public interface JobProvider {
	/**
	 * get next job list
	 * 
	 * @param cursor
	 *            cursor of current job
	 * @param num
	 *            num jobs requested
	 * @return new job list
	 */
	public List<Job> getNextJobList(long cursor, int num);
}
