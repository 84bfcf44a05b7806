/*
 * Runs a minimum-priority thread that takes string arrays from the hub's stat queue, parses the
 * first two fields as a long and an int, and passes all four to the listener.
 */
package app.tracer.consumer;

import android.os.Process;

import listener.ResultListener;

public class StatConsumer {
		
		public boolean running;
		public Thread thread;

		public StatConsumer(final ResultListener listener, 
				final ConsumerHub hub){
			thread = new Thread(new Runnable(){

				@Override
				public void run() {
					try{
						while(running){
							
							String[] para = hub.takeStats();
							// The one-element array from stop fails this check, waking the loop
							// without reaching the listener. A non-numeric field ends the thread.
							if(para != null && para.length == 4){
								long freq = Long.parseLong(para[0]);
								int coreIndex = Integer.parseInt(para[1]);
								String statArray = para[2];
								String cpuLoad = para[3];
								
								listener.handleStats(freq, coreIndex, statArray, cpuLoad);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			}, this.getClass().getSimpleName());
		}

		public void start(){
			running = true;
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		
		public void stop(ConsumerHub hub){
			running = false;
			hub.enqueueStats(new String[]{String.valueOf((long)Process.myTid())});
			thread = null;
		}
	}
