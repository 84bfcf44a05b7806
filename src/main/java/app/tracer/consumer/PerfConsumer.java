/*
 * Runs a thread that takes tasks from the hub's perf queue and hands each PerfDigitalEntry to the
 * listener; other task types are dropped. stop ends the loop.
 */
package app.tracer.consumer;

import com.tencent.wstt.gt.AidlTask;
import com.tencent.wstt.gt.PerfDigitalEntry;
import com.tencent.wstt.gt.QueryPerfEntry;

import listener.ResultListener;

public class PerfConsumer {
	public boolean running;
	public Thread thread;
	
	public PerfConsumer(final ResultListener listener, 
			final ConsumerHub hub){
		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					while(running){
						AidlTask perf = hub.takePerfTask();
						if(perf != null && perf instanceof PerfDigitalEntry)
							listener.handlePerfEntry((PerfDigitalEntry)perf);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}, this.getClass().getSimpleName());
	}

	public void start(){
		running = true;
		thread.setPriority(2);
		thread.start();
	}
	
	public void stop(ConsumerHub hub){
		// Clearing running alone would leave the thread blocked in takePerfTask, so an entry is
		// queued. It is handled, and then the loop sees running false and exits.
		running = false;
		QueryPerfEntry query = new QueryPerfEntry("GTsys", "startStopTaskConsumer", 0L, 0);
		PerfDigitalEntry digital = new PerfDigitalEntry();
		digital.a(7);
		digital.e(query);
		digital.d(System.currentTimeMillis());
		digital.c(System.nanoTime());
		hub.enqueuePerfTask(digital);
		thread = null;
	}
	
}
