/*
 * Callbacks for the lifecycle of a typed request on a backup file: start, steps, progress, retry,
 * pause, cancel, completion, errors and a final finish, plus a status query.
 */
package app.request;

import backup.model.BackupFileInfo;

public interface RequestListener<Request, Result> {

	public void onStep(
			BackupFileInfo backupFile,
			Request activeRequest, 
			int error, boolean retry,
			boolean finish);

	public void onProgress(int progress);
	
	public void onStart(Request request);
	
	public void onComplete(Request request, Result result, boolean success);

	public void finish();

	public int getStatus();
	
	public void onRetry(Request request);
	
	public void onCancel(Request request);
	
	public void onPause(Request request, boolean isPause);

	public void onError(int error);
}
