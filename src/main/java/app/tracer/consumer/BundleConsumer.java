/*
 * Runs a background thread that repeatedly takes bundles from a ConsumerHub and passes each
 * non-null one to a ResultListener; start must be called to set running and launch it.
 */
package app.tracer.consumer;

import android.os.Bundle;

import listener.ResultListener;

public class BundleConsumer {

	public Thread thread;
	public boolean running;

	public BundleConsumer(final ResultListener listener, 
			final ConsumerHub hub){

		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					while(running){
						Bundle bundle = hub.takeBundle();
						if(bundle != null) 
							listener.handleBundle(bundle);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}, this.getClass().getSimpleName());
	}

	public void start(){
		running = true;
		thread.setPriority(3);
		thread.start();
	}
}
