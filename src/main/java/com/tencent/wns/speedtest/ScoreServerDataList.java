package com.tencent.wns.speedtest;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScoreServerDataList
  implements Serializable
{
  /**
   * Kept fixed so files written by ScoreServerDataBase stay readable; a changed value makes
   * loading fail, and the stored file is then deleted.
   */
  private static final long serialVersionUID = 493744146932933756L;
  private long mTimeStamp = 0L;
  private LinkedList<ScoreServerData> serverList = new LinkedList();
  
  public List<ScoreServerData> getServerList()
  {
    return this.serverList;
  }
  
  public long getTimeStamp()
  {
    return this.mTimeStamp;
  }
  
  public void addOrUpdateServer(ScoreServerData paramScoreServerData)
  {
    boolean bool2 = false;
    if (paramScoreServerData == null) {
      return;
    }
    if (this.serverList == null)
    {
      this.serverList = new LinkedList();
      this.serverList.add(paramScoreServerData);
      return;
    }
    // Every entry with the same mServerIP gets the four counters copied. The new object is
    // appended only when none matched, so one with a null mServerIP is always appended.
    Iterator localIterator = this.serverList.iterator();
    boolean bool1;
    for (;;)
    {
      bool1 = bool2;
      if (!localIterator.hasNext()) {
        break;
      }
      ScoreServerData localScoreServerData = (ScoreServerData)localIterator.next();
      if ((localScoreServerData != null) && (localScoreServerData.mServerIP != null) && (localScoreServerData.mServerIP.equals(paramScoreServerData.mServerIP)))
      {
        localScoreServerData.mRecentlyRequestNum = paramScoreServerData.mRecentlyRequestNum;
        localScoreServerData.mRecentlySlowRequestNum = paramScoreServerData.mRecentlySlowRequestNum;
        localScoreServerData.mTotalRequestNum = paramScoreServerData.mTotalRequestNum;
        localScoreServerData.mTotalSlowRequestNum = paramScoreServerData.mTotalSlowRequestNum;
        bool2 = true;
      }
    }
    if (!bool1) {
      this.serverList.add(paramScoreServerData);
    }
  }
  
  public void setTimeStamp(long paramLong)
  {
    this.mTimeStamp = paramLong;
  }
  
  public String toString()
  {
    return "serverList = [" + this.serverList + "]," + "timeStamp = " + this.mTimeStamp;
  }
}
