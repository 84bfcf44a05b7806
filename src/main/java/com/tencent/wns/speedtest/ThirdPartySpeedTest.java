/*
 * Singleton that, at most once per configured interval, requests a list of configured URLs over
 * HTTP and reports each one's result code and elapsed time to SessionStats. startIfDue is the
 * entry point: it does nothing while a run is InProgress or when isTestDue says no, and otherwise
 * startSpeedTest reads the URLs from the config cache, records the start time and hands the
 * requests to WnsThreadPool. The pool task sets the state back to Done through reportResults. The
 * time of the last run survives restarts through shared preferences, read in the constructor.
 */
package com.tencent.wns.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigStore;

import java.util.ArrayList;

import logging.Log2;
import serverselect.SessionStats;

public class ThirdPartySpeedTest
{
  public static ThirdPartySpeedTest instance;
  public String logTag = ThirdPartySpeedTest.class.getName();
  /**
   * 86400000 ms is one day; this is also the floor for the configured interval.
   */
  public long defaultInterval = 86400000L;
  /**
   * volatile because the pool thread writes it in reportResults without holding the lock that
   * startIfDue holds when it reads it.
   */
  public volatile ThirdPartyTestState state = ThirdPartyTestState.Done;
  public String prefsName = "third_party_speed_test";
  public String prefsDateKey = "speed_test_date";
  /**
   * Start time in epoch milliseconds of the most recent run, 0 if none was ever recorded.
   */
  public long lastTestTime = 0L;
  
  public ThirdPartySpeedTest()
  {
    SharedPreferences prefs = Global.getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    this.lastTestTime = prefs.getLong(this.prefsDateKey, 0L);
  }
  
  /**
   * Synchronized so two threads calling at once still create only one instance.
   */
  public static synchronized ThirdPartySpeedTest getInstance()
  {
    if (instance == null) {
      instance = new ThirdPartySpeedTest();
    }
    return instance;
  }
  
  /**
   * Records the start, not the end, so a run that fails still waits the full interval; commit
   * writes the date before returning.
   */
  public final void markTestStarted()
  {
    this.state = ThirdPartyTestState.InProgress;
    SharedPreferences.Editor editor = Global.getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
    this.lastTestTime = System.currentTimeMillis();
    editor.putLong(this.prefsDateKey, this.lastTestTime);
    editor.commit();
  }
  
  public final void reportResults(ArrayList<SpeedTestResult> results)
  {
    // Set before reporting, even for an empty result list, so the next startIfDue is not blocked.
    this.state = ThirdPartyTestState.Done;
    SessionStats.getInstance().reportSpeedTests(results);
  }
  
  // Cuts the url at the first '?' after its first character.
  public final String stripQuery(String url)
  {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    int queryStart = url.indexOf("?", 1);
    if (queryStart > 1) {
      return url.substring(0, queryStart);
    }
    return url;
  }
  
  public final Http.HttpProxy getProxy()
  {
    Http.HttpProxy proxy = null;
    // Uses the default proxy only on WAP networks; otherwise null.
    if (NetworkDash.isWap()) {
      proxy = Http.HttpProxy.Default;
    }
    return proxy;
  }
  
  /**
   * Interval comes from config but is raised to at least one day. Returns false once now reaches
   * the configured expire time, so with no config or an expire of 0 no test is ever due. Math.abs
   * also treats a last-test time in the future, after a clock change, as elapsed: with a 1-day
   * interval, a run 25 hours away in either direction is due.
   */
  public final boolean isTestDue()
  {
    long interval = this.defaultInterval;
    long expireTime = 0L;
    ConfigStore config = ConfigManager.getInstance().getCache();
    if (config != null)
    {
      interval = config.getLong("ThirdPartySpeedTestInterval", Long.valueOf(this.defaultInterval)).longValue();
      if (interval < this.defaultInterval) {
        interval = this.defaultInterval;
      }
      expireTime = config.getLong("ThirdPartySpeedTestExpire", Long.valueOf(0L)).longValue();
    }
    Log2.info(this.logTag, "Expire = " + expireTime + ",InterVal = " + interval + ", theLastTestTime = " + this.lastTestTime);
    long now = System.currentTimeMillis();
    if (now >= expireTime) {
      return false;
    }
    return Math.abs(now - this.lastTestTime) > interval;
  }
  
  public synchronized void startSpeedTest()
  {
    final ArrayList<String> urls = new ArrayList<String>();
    ConfigStore config = ConfigManager.getInstance().getCache();
    if (config != null)
    {
      // Reads keys ThirdPartySpeedTestUrlUrl0 up to count minus one; empty entries are skipped
      // with a warning.
      Long urlCount = config.getLong("ThirdPartySpeedTestUrlNum", Long.valueOf(0L));
      for (int i = 0; i < urlCount.longValue(); i++)
      {
        String key = "ThirdPartySpeedTestUrlUrl" + i;
        String configuredUrl = (String)config.getValue(key, null);
        if (!TextUtils.isEmpty(configuredUrl)) {
          urls.add(configuredUrl);
        } else {
          Log2.warn(this.logTag, String.format("get settings key[%s] is empty", new Object[] { key }));
        }
      }
    }
    if (urls.isEmpty())
    {
      Log2.warn(this.logTag, "urls is empty.");
      // Reset so a state left as InProgress does not block later calls when there is nothing to
      // test.
      this.state = ThirdPartyTestState.Done;
      return;
    }
    // Runs while this lock is held, so a concurrent startIfDue already sees InProgress.
    markTestStarted();
    WnsThreadPool.getInstance().execute(new Runnable()
    {
      @Override
      public void run()
      {
        Log.i(ThirdPartySpeedTest.this.logTag, "third party speed test begin size = " + urls.size());
        ArrayList<SpeedTestResult> results = new ArrayList<SpeedTestResult>();
        // URLs are tested one after another; an exception for one URL is logged and skipped, so
        // results can be shorter than urls.
        for (String url : urls) {
          try
          {
            if (TextUtils.isEmpty(url)) {
              continue;
            }
            // The measured time covers the whole blocking request in testUrl.
            long startTime = System.currentTimeMillis();
            int resultCode = ThirdPartySpeedTest.this.testUrl(url);
            SpeedTestResult testResult = new SpeedTestResult();
            testResult.setUrl(url);
            testResult.setCmd(ThirdPartySpeedTest.this.stripQuery(url));
            testResult.setResult(resultCode);
            testResult.setTimeCost(System.currentTimeMillis() - startTime);
            Log2.info(ThirdPartySpeedTest.this.logTag, testResult.toString());
            results.add(testResult);
          }
          catch (Exception e)
          {
            Log2.debug(ThirdPartySpeedTest.this.logTag, "speed test one service fail");
          }
        }
        ThirdPartySpeedTest.this.reportResults(results);
        urls.clear();
      }
    });
  }
  
  public synchronized void startIfDue()
  {
    if (this.state == ThirdPartyTestState.InProgress)
    {
      Log2.info(this.logTag, "third party speed testing..");
      return;
    }
    if (!isTestDue())
    {
      this.state = ThirdPartyTestState.Done;
      Log2.info(this.logTag, "ignore third party speed test.");
      return;
    }
    startSpeedTest();
  }
  
  /**
   * Sends a GET with an empty string body and the proxy chosen by getProxy, and returns the code
   * from Http.doRequest.
   */
  public final int testUrl(String url)
  {
    Log2.debug(this.logTag, "start test url=" + url);
    return Http.doRequest(url, "GET", "", false, getProxy());
  }
  
  /**
   * Non-static inner class, so each result holds a reference to the outer instance; it is a plain
   * holder filled in by the pool task.
   */
  public class SpeedTestResult
  {
    public String cmd;
    public int result = 0;
    public long timeCost = 0L;
    public String url;
    
    public SpeedTestResult() {}
    
    public String getCmd()
    {
      return this.cmd;
    }
    
    public int getResult()
    {
      return this.result;
    }
    
    public long getTimeCost()
    {
      return this.timeCost;
    }
    
    public String getUrl()
    {
      return this.url;
    }
    
    public void setCmd(String cmd)
    {
      this.cmd = cmd;
    }
    
    public void setResult(int result)
    {
      this.result = result;
    }
    
    public void setTimeCost(long timeCost)
    {
      this.timeCost = timeCost;
    }
    
    public void setUrl(String url)
    {
      this.url = url;
    }
    
    public String toString()
    {
      return String.format("result = %d, timecost = %d, cmd = %s, url = %s", new Object[] { Integer.valueOf(getResult()), Long.valueOf(getTimeCost()), getCmd(), getUrl() });
    }
  }
  
  public static enum ThirdPartyTestState
  {
    Done, InProgress;
    
    private ThirdPartyTestState() {}
  }
}
