/*
 * Runs a thread that takes tasks from the hub's task queue and dispatches them to the listener by
 * type. In and out parameters are either registered or given a value, global or not, and boolean
 * entries are forwarded. Any exception prints a stack trace and ends the loop.
 */
package app.tracer.consumer;

import com.tencent.wstt.gt.AidlTask;
import com.tencent.wstt.gt.BooleanEntry;
import com.tencent.wstt.gt.InPara;
import com.tencent.wstt.gt.OutPara;

import listener.ResultListener;

public class TaskConsumer {

	public boolean running;
	public Thread thread;
	
	public TaskConsumer(final ResultListener listener, final ConsumerHub hub){
		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					while(running){
						
						AidlTask task = hub.takeTask();
						if(task == null) continue;
						
						if(task instanceof InPara){
							InPara in = (InPara)task;
							// When e() is true the whole parameter is registered. Otherwise only
							// the first element of c() is set, keyed by b(), and d() selects the
							// global variant.
							if(in.e()){
								if(in.d())
									listener.registerGlobalInPara((InPara)task);
								else
									listener.registerInPara((InPara)task);;
							}else{
								if(in.c() == null || in.c().size() <= 0)
									continue;
								
								if(in.d())
									listener.setGlobalInPara(in.b(), in.c().get(0));
								else
									listener.setInPara(in.b(), in.c().get(0));
							}
						}else if(task instanceof OutPara){
							OutPara out = (OutPara)task;
								if(out.e()){
								if(out.d())
									listener.registerGlobalOutPara((OutPara)task);
								else
									listener.registerOutPara((OutPara)task);
							}else{
								// The empty-string default from enqueueOutPara passes this check,
								// so only a null value is skipped.
								if(out.c() == null)
									continue;
								
								if(out.d())
									listener.setGlobalOutPara(out.b(), out.c());
								else{
									listener.setOutPara(out.b(), out.c());
								}
							}
						}else if(task instanceof BooleanEntry){
							listener.handleBooleanEntry((BooleanEntry)task);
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
		thread.setPriority(3);
		thread.start();
	}
}
