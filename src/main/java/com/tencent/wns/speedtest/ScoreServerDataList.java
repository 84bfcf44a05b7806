/*
 * Holds the ScoreServerData entries for one key, merged by server IP, and the time of the last
 * update, which ScoreServerDataBase uses to expire old lists. The class is serialized as part of
 * that stored map.
 */
package com.tencent.wns.speedtest;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScoreServerDataList
  implements Serializable
{
  /**
   * Must stay fixed: a change makes reading the saved map fail, and the load then deletes the
   * file.
   */
  private static final long serialVersionUID = 493744146932933756L;
  private long mTimeStamp = 0L;
  private LinkedList<ScoreServerData> serverList = new LinkedList();
  
  /**
   * Returns the internal list itself, so changes by callers alter the stored data.
   */
  public List<ScoreServerData> getServerList()
  {
    return this.serverList;
  }
  
  public long getTimeStamp()
  {
    return this.mTimeStamp;
  }
  
  /**
   * A null server is ignored. Every entry with the same non-null IP gets the four counters copied
   * from the argument and keeps its own object; the server is appended only when no entry matched.
   */
  public void addOrUpdateServer(ScoreServerData server)
  {
    boolean matched = false;
    if (server == null) {
      return;
    }
    if (this.serverList == null)
    {
      this.serverList = new LinkedList();
      this.serverList.add(server);
      return;
    }
    Iterator it = this.serverList.iterator();
    boolean anyMatched;
    for (;;)
    {
      // Set at the top of every pass, so after the break it holds the final match flag.
      anyMatched = matched;
      if (!it.hasNext()) {
        break;
      }
      ScoreServerData existing = (ScoreServerData)it.next();
      if ((existing != null) && (existing.mServerIP != null) && (existing.mServerIP.equals(server.mServerIP)))
      {
        existing.mRecentlyRequestNum = server.mRecentlyRequestNum;
        existing.mRecentlySlowRequestNum = server.mRecentlySlowRequestNum;
        existing.mTotalRequestNum = server.mTotalRequestNum;
        existing.mTotalSlowRequestNum = server.mTotalSlowRequestNum;
        matched = true;
      }
    }
    if (!anyMatched) {
      this.serverList.add(server);
    }
  }
  
  public void setTimeStamp(long timeStamp)
  {
    this.mTimeStamp = timeStamp;
  }
  
  public String toString()
  {
    return "serverList = [" + this.serverList + "]," + "timeStamp = " + this.mTimeStamp;
  }
}
