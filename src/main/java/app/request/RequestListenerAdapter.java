/*
 * Base listener whose callbacks do nothing except finish, which sets the volatile done flag so
 * other threads see completion. Subclasses override only the events they need and must still
 * implement getStatus. The context and session are kept in public fields for their use.
 */
package app.request;

import backup.model.BackupFileInfo;
import backup.progress.BackupSession;

public abstract class RequestListenerAdapter<Request, Result> implements RequestListener<Request, Result> {

	public RequestListenerAdapter(RequestContext context, BackupSession sender) {
		this.context = context;
		this.sender = sender;
	}

	public volatile boolean done;
	public RequestContext context;
	public BackupSession sender;
	
	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onStep(
			BackupFileInfo backupFile,
			Request activeRequest,
			int step, boolean retry,
			boolean finish) {
	}

	@Override
	public void onProgress(int progress) {
		
	}
	
	@Override
	public void onComplete(Request request, Result result, boolean success) {
		
	}
	
	@Override
	public void finish() {
		done = true;
	}
	
	@Override
	public void onRetry(Request request) {
		
	}

	@Override
	public void onCancel(Request request) {
		
	}

	@Override
	public void onPause(Request request, boolean isPause) {
		
	}

	@Override
	public void onError(int error) {

	}
	
}
