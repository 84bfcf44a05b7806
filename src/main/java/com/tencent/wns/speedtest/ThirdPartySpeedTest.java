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
   * One day in milliseconds; it is also the lower bound for a configured interval.
   */
  public long defaultInterval = 86400000L;
  public volatile ThirdPartyTestState state = ThirdPartyTestState.Done;
  public String prefsName = "third_party_speed_test";
  public String prefsDateKey = "speed_test_date";
  public long lastTestTime = 0L;
  
  public ThirdPartySpeedTest()
  {
    // Restores the last start time so the interval survives restarts; it is 0 when no test was
    // ever recorded.
    SharedPreferences localSharedPreferences = Global.getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    this.lastTestTime = localSharedPreferences.getLong(this.prefsDateKey, 0L);
  }
  
  public static synchronized ThirdPartySpeedTest getInstance()
  {
    if (instance == null) {
      instance = new ThirdPartySpeedTest();
    }
    return instance;
  }
  
  public final void markTestStarted()
  {
    this.state = ThirdPartyTestState.InProgress;
    // The time is saved and committed synchronously when a test starts, not when it ends, so a run
    // that never finishes still counts.
    SharedPreferences.Editor localEditor = Global.getContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
    this.lastTestTime = System.currentTimeMillis();
    localEditor.putLong(this.prefsDateKey, this.lastTestTime);
    localEditor.commit();
  }
  
  public final void reportResults(ArrayList<SpeedTestResult> paramArrayList)
  {
    // Set back to Done even when every URL failed and the list is empty.
    this.state = ThirdPartyTestState.Done;
    SessionStats.getInstance().reportSpeedTests(paramArrayList);
  }
  
  // Cuts the url at the first '?' after its first character.
  public final String stripQuery(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return paramString;
    }
    int i = paramString.indexOf("?", 1);
    if (i > 1) {
      return paramString.substring(0, i);
    }
    return paramString;
  }
  
  public final Http.HttpProxy getProxy()
  {
    Http.HttpProxy localHttpProxy = null;
    // Uses the default proxy only on WAP networks; otherwise null is passed to Http.doRequest.
    if (NetworkDash.isWap()) {
      localHttpProxy = Http.HttpProxy.Default;
    }
    return localHttpProxy;
  }
  
  public final boolean isTestDue()
  {
    long l1 = this.defaultInterval;
    long l2 = 0L;
    ConfigStore localConfigStore = ConfigManager.getInstance().getCache();
    if (localConfigStore != null)
    {
      l1 = localConfigStore.getLong("ThirdPartySpeedTestInterval", Long.valueOf(this.defaultInterval)).longValue();
      if (l1 < this.defaultInterval) {
        l1 = this.defaultInterval;
      }
      l2 = localConfigStore.getLong("ThirdPartySpeedTestExpire", Long.valueOf(0L)).longValue();
    }
    Log2.info(this.logTag, "Expire = " + l2 + ",InterVal = " + l1 + ", theLastTestTime = " + this.lastTestTime);
    long l3 = System.currentTimeMillis();
    // No test is due once the expiry time has passed; without config the expiry is 0, so no test
    // ever runs.
    if (l3 >= l2) {
      return false;
    }
    // abs also covers a clock set back before lastTestTime. Example: with a one-day interval, a
    // last test 25 hours ago makes a test due.
    return Math.abs(l3 - this.lastTestTime) > l1;
  }
  
  public synchronized void startSpeedTest()
  {
    final ArrayList<String> localArrayList = new ArrayList<String>();
    ConfigStore localConfigStore = ConfigManager.getInstance().getCache();
    if (localConfigStore != null)
    {
      // URLs come from keys ThirdPartySpeedTestUrlUrl0 up to the count minus one; empty values are
      // skipped.
      Long localLong = localConfigStore.getLong("ThirdPartySpeedTestUrlNum", Long.valueOf(0L));
      for (int i = 0; i < localLong.longValue(); i++)
      {
        String str1 = "ThirdPartySpeedTestUrlUrl" + i;
        String str2 = (String)localConfigStore.getValue(str1, null);
        if (!TextUtils.isEmpty(str2)) {
          localArrayList.add(str2);
        } else {
          Log2.warn(this.logTag, String.format("get settings key[%s] is empty", new Object[] { str1 }));
        }
      }
    }
    if (localArrayList.isEmpty())
    {
      Log2.warn(this.logTag, "urls is empty.");
      this.state = ThirdPartyTestState.Done;
      return;
    }
    // Marked InProgress before the task is queued, so startIfDue rejects a second start while it
    // runs.
    markTestStarted();
    WnsThreadPool.getInstance().execute(new Runnable()
    {
      @Override
      public void run()
      {
        Log.i(ThirdPartySpeedTest.this.logTag, "third party speed test begin size = " + localArrayList.size());
        ArrayList<SpeedTestResult> localResultList = new ArrayList<SpeedTestResult>();
        for (String str : localArrayList) {
          // A throwing URL yields no result but does not stop the others.
          try
          {
            if (TextUtils.isEmpty(str)) {
              continue;
            }
            long l = System.currentTimeMillis();
            int i = ThirdPartySpeedTest.this.testUrl(str);
            SpeedTestResult localSpeedTestResult = new SpeedTestResult();
            localSpeedTestResult.setUrl(str);
            localSpeedTestResult.setCmd(ThirdPartySpeedTest.this.stripQuery(str));
            localSpeedTestResult.setResult(i);
            localSpeedTestResult.setTimeCost(System.currentTimeMillis() - l);
            Log2.info(ThirdPartySpeedTest.this.logTag, localSpeedTestResult.toString());
            localResultList.add(localSpeedTestResult);
          }
          catch (Exception localException)
          {
            Log2.debug(ThirdPartySpeedTest.this.logTag, "speed test one service fail");
          }
        }
        ThirdPartySpeedTest.this.reportResults(localResultList);
        localArrayList.clear();
      }
    });
  }
  
  public synchronized void startIfDue()
  {
    // state is volatile because the worker thread sets it back to Done.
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
  
  public final int testUrl(String paramString)
  {
    Log2.debug(this.logTag, "start test url=" + paramString);
    return Http.doRequest(paramString, "GET", "", false, getProxy());
  }
  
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
    
    public void setCmd(String paramString)
    {
      this.cmd = paramString;
    }
    
    public void setResult(int paramInt)
    {
      this.result = paramInt;
    }
    
    public void setTimeCost(long paramLong)
    {
      this.timeCost = paramLong;
    }
    
    public void setUrl(String paramString)
    {
      this.url = paramString;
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
