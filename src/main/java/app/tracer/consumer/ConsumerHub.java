/*
 * Holds the shared queues that connect producers to the consumer threads: BundleConsumer drains
 * the bundle source, PerfConsumer the perf queue, StatConsumer the stat queue and TaskConsumer the
 * task queue. initialize must run first, because the enqueue, take and create methods dereference
 * the fields it sets. In and out parameters wait in their own queues until releaseQueues moves
 * them onto the task queue. release clears whichever queues exist without nulling them.
 */
package app.tracer.consumer;

import android.os.Bundle;

import queue.BundleSource;
import queue.InParaQueue;
import queue.OutParaQueue;
import queue.PerfQueue;
import queue.StatQueue;
import queue.TaskFactory;
import queue.TaskQueue;
import queue.TaskRunner;

import com.tencent.wstt.gt.AidlTask;
import com.tencent.wstt.gt.InPara;
import com.tencent.wstt.gt.OutPara;

import request.TaskRequest;

import java.util.ArrayList;
import java.util.Collection;

public class ConsumerHub {
	
	public BundleSource bundleSource;
	public PerfQueue perfQueue;
	public TaskQueue taskQueue;
	public StatQueue statQueue;
	public TaskFactory taskFactory;
	public OutParaQueue outParaQueue;
	public InParaQueue inParaQueue;
	
	public void release(){
		
		TaskRunner runner = taskFactory;
		if(runner != null) runner.clear();
		
		OutParaQueue inPer = outParaQueue;
		if(inPer != null) inPer.clear();
		
		InParaQueue outPara = inParaQueue;
		if(outPara != null) outPara.clear();
		
		PerfQueue perfTask = perfQueue;
		if(perfTask != null) perfTask.clear();
		
		if(taskQueue != null) taskQueue.clear();
		if(bundleSource != null) bundleSource.clear();
		if(statQueue != null) statQueue.clear();
	}
	
	public void initialize(){
		bundleSource = new BundleSource();
		perfQueue = new PerfQueue();
		taskQueue = new TaskQueue();
		statQueue = new StatQueue();
		taskFactory = new TaskFactory();
		outParaQueue = new OutParaQueue();
		inParaQueue = new InParaQueue();
	}
	
	/**
	 * @param request  The TaskRequest
	 * @return a task 
	 */
	public AidlTask createTask(TaskRequest ... request){
		// Each non-null task built by the factory is also queued for the perf consumer; a null
		// result is returned without being queued.
		AidlTask ret = taskFactory.createTask(request);
		if(ret != null) perfQueue.put(ret);
		return ret;
	}
	
	public boolean enqueueStats(String[] stats){
		// Returns the queue's offer result, so false means the stats were not added.
		return statQueue.offer(stats);
	}
	
	public void releaseTasks(TaskRequest ... requests){
		if(requests == null || requests.length == 0) return;
		for(TaskRequest request : requests){
			taskFactory.recycle(request);
		}
	}
	
	public void enqueuePerfTask(AidlTask task){
		if(task != null) perfQueue.put(task);
	}
	
	public void enqueueInPara(InPara inPara){
		// Without a b() value nothing is queued. A null c() is replaced by an empty list, which
		// TaskConsumer later skips in its set branch because the list has no first element.
		if(inPara == null || inPara.b() == null) 
			return;
		
		if(inPara.c() == null){
			inPara.f(new ArrayList<String>());
		}
		inParaQueue.put(inPara);
	}
	
	public void enqueueOutPara(OutPara outPara){
		if(outPara == null || outPara.b() == null) return;
		if(outPara.c() == null){
			// The empty-string default lets the entry pass TaskConsumer's null check on c().
			outPara.f("");
		}
		outParaQueue.put(outPara);
	}
	
	/**
	 * @return a Bundle
	 * @throws InterruptedException
	 */
	public Bundle takeBundle() throws InterruptedException{
		return bundleSource.take();
	}
	
	/**
	 * @return a String array
	 * @throws InterruptedException
	 */
	public String[] takeStats() throws InterruptedException{
		return statQueue.take();
	}
	
	/**
	 * @return a Task
	 * @throws InterruptedException
	 */
	public AidlTask takeTask() throws InterruptedException{
		return taskQueue.take();
	}
	
	/**
	 * @return a Task
	 * @throws InterruptedException
	 */
	public AidlTask takePerfTask() throws InterruptedException{
		return perfQueue.take();
	}
	
	public void releaseQueues(){
		if(inParaQueue != null){
			// Pending in-parameters go onto the task queue before this queue is cleared and
			// dropped, so TaskConsumer still processes them.
			Collection<InPara> inParas = inParaQueue.getAll();
			if(inParas != null){
				for(InPara inPara : inParas)
					taskQueue.put(inPara);
			}
			inParaQueue.clear();
			inParaQueue = null;
		}
		
		if(outParaQueue != null){
			Collection<OutPara> outParas = outParaQueue.getAll();
			if(outParas != null){
				for(OutPara outPara : outParas)
					taskQueue.put(outPara);
				outParaQueue.clear();
				outParaQueue = null;
			}
		}
	}
}
