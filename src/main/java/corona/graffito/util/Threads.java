package corona.graffito.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Threads 
{
	/** Use this factory will don't need to care naming or priority of the thread.
	 * 
	 * <br>
	 * Thread names are made by formatting the given name with a running counter,
	 * all threads are daemons, and {@code THREAD_PRIORITY_BACKGROUND} is the default priority.
	 */
	public static class Factory implements ThreadFactory
	{
		public Factory(String name)
		{
			this(name, Process.THREAD_PRIORITY_BACKGROUND);
		}
		
		/** This priority using Process's thread priority int. */
		public Factory(String name, int priority)
		{
			this.name = name;
			this.priority = priority;
			this.counter = new AtomicInteger(0);
		}
		
		@Override
        public Thread newThread(final Runnable task)
        {
			// name is a format pattern: "io-%d" gives io-0, io-1 and so on. Without a specifier
			// every thread gets the same name.
			String threadName = String.format(this.name, this.counter.getAndIncrement());
			
	        Thread worker = new Thread(threadName) 
	        {
	        	@Override
	        	public void run()
	        	{
	        		// Set inside run because Process.setThreadPriority applies to the calling
	        		// thread.
	        		Process.setThreadPriority(priority);
	        		task.run();
	        	}
	        };
            // Daemon threads do not keep the JVM alive at exit.
            worker.setDaemon(true);
            
            return worker;
        }
		
		private String name;
		private int priority;
		private AtomicInteger counter;
	}
}
