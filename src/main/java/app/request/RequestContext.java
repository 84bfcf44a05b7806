/*
 * Dispatches backup file steps and holds the current RequestListener as its state.
 */
package app.request;

import backup.model.BackupFileInfo;

public interface RequestContext {

	public void dispatch(BackupFileInfo backupFile, int step,
			int retry, int timeout);
	
	public void setState(RequestListener state);
	
	public RequestListener getState();
}
