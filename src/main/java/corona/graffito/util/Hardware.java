package corona.graffito.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import corona.graffito.GLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class Hardware 
{	
	/** Get the name of current process.
	 * 
	 * @param ctx
	 * a {@code Context} to find the name.
	 * 
	 * @return a string represents the name of current process,
	 * or {@code null} if fail to resolve the name.
	 */
	public static String getProcessName(Context ctx)
	{
		int pid = android.os.Process.myPid();
		String packageName = ctx.getPackageName();
		
		String processName = null;
		
		// Try use CMD first.
		//
		BufferedReader reader = null;
		Throwable io = null;
		try
		{
			try
			{
				reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
				String name = reader.readLine();
				if (name != null)
				{
					// trim() drops every trailing char at or below U+0020, so NUL padding after
					// the name goes too.
					processName = name.trim();
				}
			}
			catch (IOException e)
			{
				io = e;
			}
		}
		finally
		{
			Objects.closeSilently(reader);
		}

		if (io != null)
		{
			if (LOGGER.isLoggable(GLog.Level.WARN))
				LOGGER.log(GLog.Level.WARN, "Unable to read process name from CMD.", io);
			
			// Fall back to the activity manager.
			//
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
			boolean found = false;
			// A null process list is treated like a list without our pid.
			if (processes != null)
			{
				for (ActivityManager.RunningAppProcessInfo process : processes)
				{
					if (process.pid == pid)
					{
						processName = process.processName;
						found = true;
						break;
					}
				}
			}
			
			if (!found)
			{
				// Can hardly get the process name, return null.
				//
				if (LOGGER.isLoggable(GLog.Level.WARN))
					LOGGER.log(GLog.Level.WARN, "Unable to read process name from AM.");
				
				return null;
			}
		}

		return processName;
	}
	
	/** Check current process is running in low-ram mode.
	 * 
	 * @param ctx
	 * a context to detect. Please using a context
	 * represents application.
	 * 
	 * @return {@code true} if current process is in low-ram mode.
	 * {@code false} otherwise.
	 */
	public static boolean isLowRamProcess(Context ctx)
	{
		// The first answer is cached for the life of the process; later calls ignore ctx.
		Boolean lowRAM = LOW_RAM;
		if (lowRAM != null)
			return lowRAM.booleanValue();
		
		// do/while(false) lets the large-heap branch skip the activity manager query with break.
		do 
		{
			try
			{
				PackageManager pm = ctx.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(
						ctx.getPackageName(), 
						PackageManager.GET_META_DATA);
			
				if (info != null
						&& (info.flags & ApplicationInfo.FLAG_LARGE_HEAP) == ApplicationInfo.FLAG_LARGE_HEAP)
				{
					if (LOGGER.isLoggable(GLog.Level.WARN))
						LOGGER.log(GLog.Level.WARN, "Detected Large-Heap is ON.");
					
					// With the large-heap flag on, the process is never treated as low-RAM,
					// whatever the device reports.
					lowRAM = false;
					break;
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Here, print the exception stack.
				//
				e.printStackTrace();
			}
			
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			lowRAM = am.isLowRamDevice();
		} 
		while (false);
		
		return (LOW_RAM = lowRAM);
	}
	
	/** Get CPU core count.
	 * 
	 * @return number of CPU cores of the device.
	 */
	public static int maxCpuCount()
	{	
		File[] links = null;
		Throwable fail = null;
		
		try
		{
			final File location = new File(CPU_LOCATION);		
			// Matches cpu0 or cpu12 but not sibling entries such as cpufreq or cpuidle.
			final Pattern pattern = Pattern.compile(CPU_NAME_REGEX);
			
			final FilenameFilter filter = new FilenameFilter() 
			{
	            @Override
	            public boolean accept(File dir, String name)
	            {
                    return pattern.matcher(name).matches();
	            }
			};
			
			links = location.listFiles(filter);
		}
		catch (Throwable e)
		{
			fail = e;
		}
		
		if (fail != null && LOGGER.isLoggable(GLog.Level.WARN))
		{
			LOGGER.log(GLog.Level.WARN, "Unable to read cpu info.", fail);
		}
		
		int count = links == null ? 0 : links.length;
		int at = Math.max(1, Runtime.getRuntime().availableProcessors());
		
		if (LOGGER.isLoggable(GLog.Level.INFO))
			LOGGER.log(GLog.Level.INFO, "Detected cpu count: " + count + ", available: " + at);
		
		count = Math.max(at, count);
		return count;
	}
	
	/** Get pixel count of current screen.
	 * 
	 * @return number of pixels.
	 */
	public static int screenPixelCount()
	{
		// Uses system resources, so the value is for the whole display. 1080x1920 gives 2073600.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels * dm.heightPixels;
	}
	
	/** Get GL Texture Max Size.
     * <br>
     * Queries all EGL configs of the default display and takes the largest
     * pbuffer width, at least 2048. The result is cached.
     * 
     * @return max available texture size.
     */
    public static int maxTextureSize()
    {
        // A racing first call only recomputes; every path stores the same kind of value.
        int size = TEXTURE_MAX_SIZE;
        if (size > 0)
            return size;

        Throwable cause = null;
        try
        {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dp = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] vs = new int[2];
            egl.eglInitialize(dp, vs);

            int[] tmp = new int[1];
            // The first call with a null array only reports the config count; the second call
            // fills the array.
            egl.eglGetConfigs(dp, null, 0, tmp);
            EGLConfig[] cs = new EGLConfig[tmp[0]];
            egl.eglGetConfigs(dp, cs, tmp[0], tmp);

            size = 0;
            vs = new int[1];
            for (int i = 0; i < tmp[0]; ++i)
            {
                egl.eglGetConfigAttrib(dp, cs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, vs);
                if (size < vs[0])
                    size = vs[0];
            }

            egl.eglTerminate(dp);

            if (LOGGER.isLoggable(GLog.Level.INFO))
                LOGGER.log(GLog.Level.INFO, "Detected GL Texture's maximum size: " + size);

            // A device reporting less than 2048, or no configs, still gets 2048.
            size = Math.max(size, 2048);

            // Cache the max so far.
            //
            TEXTURE_MAX_SIZE = size;
            return size;
        }
        catch (Throwable e)
        {
            cause = e;
        }

        if (LOGGER.isLoggable(GLog.Level.WARN))
            LOGGER.log(GLog.Level.WARN, "Unable to detect OpenGL configs.", cause);

        // Fall back to 2048.
        //
        size = 2048;

        // Cache the max so far.
        //
        TEXTURE_MAX_SIZE = size;
        return size;
    }
    
	private Hardware() {}
	
	private static final String CPU_LOCATION = "/sys/devices/system/cpu/";
	private static final String CPU_NAME_REGEX = "cpu[0-9]+";
	
	private static Boolean LOW_RAM;
	private static volatile int TEXTURE_MAX_SIZE;
	
	private static final GLog LOGGER = GLog.get("G.hardware");
}
