/*
 * Downloads a URL with HttpConnection into a ".tmp" file in the cache directory, then copies it to
 * save_name_/path_name_ and deletes the temp file. If the temp file already exists, the download
 * resumes with an HTTP Range header and appends to it. schedule and check both run doDownload, and
 * check passes no progress callback. cancel and remove only set the target directory and file
 * name, so they take effect only when called before a download. Every outcome is returned as an
 * int: 0 on success and a negative code otherwise.
 */
package talvarix.internal;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class DownloadTask2
  implements TaskScheduler
{
  /**
   * Passed on to NetworkUtil and HttpConnection for every check and connection.
   */
  public int advanced_flags_;
  public Context context_ = null;
  public String cache_path_ = null;
  public String path_name_ = null;
  public String temp_name_ = null;
  public String save_name_ = null;
  public URI target_ = null;
  public int error_code_ = 0;
  public boolean use_proxy_ = false;
  public String proxy_host_ = null;
  public int proxy_port_ = 0;
  /**
   * Checked before connecting and before each chunk is written; when it is true, doDownload
   * returns -3.
   */
  public boolean abort_ = false;
  /**
   * Size of a temp file found at the start; a nonzero value makes the output stream append.
   */
  public long exist_size_ = 0L;
  public long total_size_ = 0L;
  
  public DownloadTask2(Context context, int flag)
  {
    advanced_flags_ = flag;
    // Throws on the main thread unless NetworkUtil reports a target SDK below its threshold.
    if ((!NetworkUtil.isTargetSdkBelow10(context, flag)) && 
      (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())) {
      throw new NetworkOnMainThreadException();
    }
    context_ = context;
    cache_path_ = context_.getCacheDir().getAbsolutePath();
    // Default destination directory, which cancel can replace.
    save_name_ = (StoragePolicy.useCacheDir() ? cache_path_ : context_.getFilesDir().getAbsolutePath());
    // When NetworkUtil reports type 3, the platform default proxy host and port are used for every
    // later connection.
    if (NetworkUtil.getNetworkType(context, flag) == 3)
    {
      String defaultHost = Proxy.getDefaultHost();
      int defaultPort = Proxy.getDefaultPort();
      proxy_host_ = defaultHost;
      proxy_port_ = defaultPort;
      use_proxy_ = true;
    }
  }
  
  @Override
  public int schedule(Context context, String address, TaskScheduler.ProgressCallback callback)
  {
    return doDownload(context, address, callback, advanced_flags_);
  }
  
  @Override
  public int check(Context context, String address)
  {
    return doDownload(context, address, null, advanced_flags_);
  }
  
  @Override
  public void cancel(String dir)
  {
    // finalizeFile joins this directory with path_name_ to build the final file path.
    save_name_ = dir;
  }
  
  @Override
  public void remove(String name)
  {
    // If this is never set, doDownload names the file after the last path segment of the URL.
    path_name_ = name;
  }
  
  public final int parseUri(String address)
    throws CodedException
  {
    try
    {
      target_ = new URI(address);
      
      return 0;
    }
    catch (URISyntaxException e)
    {
      // Wrapped with code -1053; doDownload catches it as a generic exception and returns -3000.
      throw new CodedException(-1053, e.getMessage());
    }
  }
  
  // Copies the downloaded temp file to its final location and deletes the temp file.
  public final int finalizeFile()
    throws CodedException
  {
    // Starts at -7001, so a missing temp file returns -7001 without throwing.
    int ret = -7001;
    InputStream in = null;
    FileOutputStream out = null;
    File file = null;
    try
    {
      file = new File(cache_path_, temp_name_);
      if (file.exists())
      {
        File file_new = new File(save_name_ + File.separator + path_name_);
        if (file_new.exists())
        {
          // Any existing destination is deleted and rewritten, not appended to.
          file_new.delete();
          out = new FileOutputStream(file_new);
        }
        else
        {
          file_new.getParentFile().mkdirs();
          file_new.createNewFile();
          out = new FileOutputStream(file_new);
        }
        in = new FileInputStream(file);
        
        byte[] buffer = new byte[1024];
        int buffer_size = 0;
        
        // Set to -7000 before copying and to 0 only after the loop finishes without an exception.
        ret = -7000;
        while ((buffer_size = in.read(buffer)) != -1) {
          out.write(buffer, 0, buffer_size);
        }
        ret = 0;
      }
    }
    catch (FileNotFoundException e)
    {
      throw new CodedException(-7001, e.getMessage());
    }
    catch (IOException e)
    {
      throw new CodedException(-7056, e.getMessage());
    }
    catch (Exception e)
    {
      throw new CodedException(-7000, e.getMessage());
    }
    finally
    {
      if (in != null) {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          ret = -7000;
        }
      }
      if (out != null) {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          ret = -7000;
        }
      }
      // The temp file is deleted even after a failed copy, so the next attempt starts from byte 0.
      if ((file != null) && (file.exists())) {
        file.delete();
      }
    }
    return ret;
  }
  
  public final int doDownload(Context context, String address, TaskScheduler.ProgressCallback callback, int flag)
  {
    InputStream in = null;
    FileOutputStream outStream = null;
    
    // Returned when an exception is caught; the finally block may replace it with -7000.
    int ret = -3000;
    HttpConnection connect = null;
    try
    {
      Bundle bundle = new Bundle();
      byte[] data = new byte[8192];
      parseUri(address);
      if (abort_) {
        return -3;
      }
      if (target_ == null) {
        return -3000;
      }
      connect = HttpConnection.create(context, address, use_proxy_, proxy_host_, proxy_port_, flag);
      File file = null;
      String url_path_name = null;
      // url_path_name is always null at this point, so this block always runs.
      if (TextUtils.isEmpty(url_path_name))
      {
        String url = Uri.decode(address);
        if (url != null)
        {
          int k = 0;
          // The check uses > 0, so a '?' at index 0 is not stripped.
          if ((k = url.indexOf('?')) > 0) {
            url = url.substring(0, k);
          }
          boolean t = !url.endsWith("/");
          if (t)
          {
            k = url.lastIndexOf('/') + 1;
            if (k > 0) {
              url_path_name = url.substring(k);
            }
          }
        }
        if (url_path_name == null) {
          url_path_name = null;
        }
        if (url_path_name == null) {
          url_path_name = "downloadfile";
        }
      }
      temp_name_ = (url_path_name + ".tmp");
      if (path_name_ == null) {
        path_name_ = url_path_name;
      }
      file = new File(cache_path_, temp_name_);
      if (file.exists())
      {
        // resume a partial download from the end of the temp file
        exist_size_ = file.length();
        String s = null;
        // For a 500-byte temp file this is "bytes=500-", which asks the server for the rest.
        s = "bytes=" + exist_size_ + "-";
        if ((s != null) && (connect.connection != null))
        {
          connect.connection.setRequestProperty("Range", s);
          connect.requestHeaders.put("Range", s);
        }
      }
      else
      {
        if (!file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
      }
      connect.open(context);
      
      int length = 0;
      // Content-Range takes priority: for "bytes 500-999/1000" the total is 1000. Otherwise
      // Content-Length is used, and any status other than 200 or 206 gives -3000.
      if ((connect.responseCode == 200) || (connect.responseCode == 206))
      {
        String content_range = connect.getHeaderField("Content-Range");
        String length_str = connect.getHeaderField("Content-Length");
        if (content_range != null) {
          length = Integer.parseInt(content_range.split("/")[1]);
        } else if (length_str != null) {
          length = Integer.parseInt(length_str);
        }
      }
      else
      {
        return -3000;
      }
      // A missing or zero length returns -4000, and the temp file is kept.
      if (length <= 0) {
        return -4000;
      }
      // A 200 reply means the server sent the whole file, so the partial temp is dropped. A temp
      // at least as large as the total is also dropped and the download restarts.
      if ((connect.responseCode == 200) || (exist_size_ >= length))
      {
        file.delete();
        exist_size_ = 0L;
      }
      if (callback != null) {
        callback.onStart(length);
      }
      in = connect.getInputStream();
      
      // Appends only when a partial file is being resumed; otherwise it truncates.
      FileOutputStream out = new FileOutputStream(file, exist_size_ != 0L);
      outStream = out;
      int c = 0;
      int prev = 0;
      int time_count = 0;
      int buffer_size = 0;
      while ((buffer_size = in.read(data, 0, data.length)) > 0)
      {
        if (abort_)
        {
          ret = -3;
          return ret;
        }
        out.write(data, 0, buffer_size);
        if (callback != null)
        {
          // c counts only this response's bytes, so a resumed download reports progress from 0.
          // For length 1000 and c 250 the value is 25, and onUpdate fires only when the whole
          // percentage changes.
          c += buffer_size;
          prev = (int)((float)c / length * 100.0F);
          if (time_count != prev)
          {
            time_count = prev;
            callback.onUpdate(length, time_count);
          }
        }
      }
      // A size mismatch returns -7 and leaves the temp file in place for a later resume.
      if (file.length() != length)
      {
        ret = -7;
        return ret;
      }
      // finalizeFile can return -7001 if the temp file vanished; its thrown codes are caught below
      // as -3000.
      ret = finalizeFile();
      if (ret != 0) {
        return ret;
      }
      ret = 0;
      if (callback != null) {
        callback.onFinish(length);
      }
    }
    catch (Exception e)
    {
      ret = -3000;
    }
    finally
    {
      if (connect != null) {
        // Each close runs even after an early return, and a failed stream close overrides ret with
        // -7000.
        connect.close();
      }
      if (in != null) {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          ret = -7000;
        }
      }
      if (outStream != null) {
        try
        {
          outStream.close();
        }
        catch (IOException e)
        {
          ret = -7000;
        }
      }
    }
    return ret;
  }
}
