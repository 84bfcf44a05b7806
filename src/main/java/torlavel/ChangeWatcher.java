/*
 * Records whether the basic metas table has changed since the last check. `register` attaches the
 * observer to that exact URI without descendants, `onChange` sets the flag, and `consumeChanged`
 * returns and clears it. Changes are seen only between `register` and `unregister`. The observer's
 * `Handler` is created in the field initializer, so the constructing thread must have a `Looper`.
 */
package torlavel;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.qq.qcloud.provider.FileSystemContract;

public class ChangeWatcher
{
	//recent feed change flag
	public boolean changed;
	public ChangeObserver observer = new ChangeObserver(new Handler());
	
	public class ChangeObserver extends ContentObserver{

		public ChangeObserver(Handler handler) {
			super(handler);
		}
        
	    @Override
	    public void onChange(boolean selfChange) {
	    	 super.onChange(selfChange);
	    	 changed = true;  
	    }  
		
	}
	/**
	 * Clears the flag on read, so two changes between calls are reported once.
	 */
	public boolean consumeChanged(){
		boolean bTmp = changed;
		changed = false;
		return bTmp;
	}
	public void register(Context context){
		context.getContentResolver().registerContentObserver(FileSystemContract.BasicMetas.contentUri, false, observer);  	
	}
	public void unregister(Context context){
		context.getContentResolver().unregisterContentObserver(observer);
	}
}
