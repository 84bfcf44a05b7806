/*
 * Native bridge for a path-monitoring process. Loading the path_observer library makes the two
 * native methods callable. startMonitoring hands the paths, the current user's serial number and
 * the SDK level to native start. isMonitorProcess asks native code for a pid's process name and
 * compares it with qcloud_monitor. The class is Parcelable but carries no state.
 */
package com.qq.qcloud.utils.alive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserManager;

import com.qq.qcloud.utils.AppLog;

import java.io.UnsupportedEncodingException;

public class PathMonitor implements Parcelable{

	static{
		// Runs once when the class is initialised; if the library cannot be loaded,
		// System.loadLibrary throws UnsatisfiedLinkError and no native method here can be used.
		System.loadLibrary("path_observer");
	}
	
    /**
     * Returns whatever native start returns. The serial number is read twice, once for the log,
     * and is passed as a decimal string, "0" on systems before API 17.
     */
    public int startMonitoring(String [] paths,Context context)
    {
        AppLog.info("PathMonitor", "userserialnumber="+getUserSerialNumber(context));
        return start(paths,String.valueOf(getUserSerialNumber(context)),Build.VERSION.SDK_INT);
    }

	 public boolean isMonitorProcess(int pid)
	 {
	    	AppLog.info("PathMonitor", "getProcessName pid="+pid);
	    	byte[] pidName = getMonitorProcessName(pid);
	    	{
	    		String strPidName = null;
	    	
	    		// A missing name from native code counts as a match, so the method answers true
	    		// here, not false.
	    		if(pidName == null)
	    		{
	    			AppLog.info("PathMonitor", "processname is null");
	    			return true;
	    		}
	    		else 	
	    		{
					try {
						// An over-long name stays null and so never matches
						if(pidName.length <= "qcloud_monitor".getBytes("utf-8").length*4)
						{
							strPidName = new String(pidName, "utf-8");
						}
					} catch (UnsupportedEncodingException e) {
						AppLog.e("PathMonitor", e.getMessage());
					}
	    			
	    			AppLog.info("PathMonitor", "pid info > pid:"+pid+",pidName="+strPidName);
	    	    	
	    	    	if("qcloud_monitor".equals(strPidName))
	    	    		return true;
	    	  
	    		}
	    	}
	    	return false;
	}
    
    @SuppressLint("NewApi")
	private long getUserSerialNumber(Context context){
        long userSerialNumber = 0;
        // UserManager serial numbers need API 17 (JELLY_BEAN_MR1); older systems keep the default
        // 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
	        AppLog.info("PathMonitor","uid="+Process.myUid());
	        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
	        userSerialNumber = userManager.getSerialNumberForUser(Process.myUserHandle());
        }
        
        return userSerialNumber;
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written and the Parcel constructor reads nothing, so an unparceled instance is
     * equivalent to new PathMonitor(); the class holds no fields to carry.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public PathMonitor() {
    }

    protected PathMonitor(Parcel in) {
    }

    public static final Parcelable.Creator<PathMonitor> CREATOR = new Parcelable.Creator<PathMonitor>() {
        public PathMonitor createFromParcel(Parcel source) {
            return new PathMonitor(source);
        }

        public PathMonitor[] newArray(int size) {
            return new PathMonitor[size];
        }
    };

    /**
     * Both natives are static and are bound from the path_observer library loaded in the static
     * block.
     */
    private static native int start(String [] path,String userserialnumber,int sdkversion);
    private static native byte[] getMonitorProcessName(int pid);
}
