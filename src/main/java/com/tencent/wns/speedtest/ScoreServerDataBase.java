package com.tencent.wns.speedtest;

import android.content.Context;

import com.tencent.base.Global;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logging.Log2;

public class ScoreServerDataBase
{
  /**
   * Keyed by caller-chosen strings and loaded from the private file "scoremap" at construction.
   */
  public HashMap<String, ScoreServerDataList> dataMap = new HashMap();
  public String fileName = "scoremap";
  
  public ScoreServerDataBase()
  {
    // Missing or unreadable data leaves an empty map.
    loadHashMap2();
  }
  
  public ScoreServerDataList getDataList(String paramString)
  {
    return this.dataMap.get(paramString);
  }
  
  public final boolean loadHashMap2()
  {
    Log2.info("ScoreServerDataBase", "loadHashMap");
    Context localContext = Global.getApplicationContext();
    if (localContext == null)
    {
      Log2.warn("ScoreServerDataBase", "loadHashMap() Global.getApplicationContext() == null");
      return false;
    }
    BufferedInputStream localBufferedInputStream;
    ObjectInputStream localObjectInputStream;
    try
    {
      FileInputStream localFileInputStream = localContext.openFileInput(this.fileName);
      localBufferedInputStream = new BufferedInputStream(localFileInputStream, 8192);
      localObjectInputStream = null;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      Log2.error("ScoreServerDataBase", "loadHashMap() FileNotFoundException", localFileNotFoundException);
      return false;
    }
    try
    {
      localObjectInputStream = new ObjectInputStream(localBufferedInputStream);
      // A wrong type here throws ClassCastException and lands in the catch below.
      if ((this.dataMap = (HashMap)localObjectInputStream.readObject()) == null)
      {
        this.dataMap = new HashMap();
        try
        {
          localObjectInputStream.close();
        }
        catch (Exception localException1)
        {
          Log2.error("ScoreServerDataBase", "closeObject Exception", localException1);
        }
        return false;
      }
      onDataChanged();
    }
    catch (Exception localException2)
    {
      Log2.error("ScoreServerDataBase", "loadHashMap() readObject Exception", localException2);
      // The unreadable file is deleted so the next load starts clean instead of failing again.
      localContext.deleteFile(this.fileName);
      // Null when the ObjectInputStream constructor itself threw.
      if (localObjectInputStream != null) {
        try
        {
          localObjectInputStream.close();
        }
        catch (Exception localException3)
        {
          Log2.error("ScoreServerDataBase", "closeObject Exception", localException3);
        }
      }
      return false;
    }
    try
    {
      localObjectInputStream.close();
    }
    catch (Exception localException4)
    {
      Log2.error("ScoreServerDataBase", "closeObject Exception", localException4);
    }
    return true;
  }
  
  public final void onDataChanged() {}
  
  public final void removeExpiredData()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.dataMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      ScoreServerDataList localScoreServerDataList = this.dataMap.get(str);
      // 7776000000 ms is 90 days since the list's last timestamp; null lists are kept.
      if ((localScoreServerDataList != null) && (System.currentTimeMillis() - localScoreServerDataList.getTimeStamp() > 7776000000L)) {
        localArrayList.add(str);
      }
    }
    // Removal happens after the key scan, since removing during it would throw
    // ConcurrentModificationException.
    localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      Log2.info("ScoreServerDataBase", "removeExpireData key = " + str + ",value = " + this.dataMap.remove(str));
    }
    localArrayList.clear();
  }
  
  /**
   * Prunes lists older than 90 days, then rewrites the whole file. Returns false only without a
   * context; write errors are just logged.
   */
  public final boolean saveHashMap2()
  {
    Log2.info("ScoreServerDataBase", "saveHashMap");
    removeExpiredData();
    Context localContext = Global.getApplicationContext();
    if (localContext == null)
    {
      Log2.warn("ScoreServerDataBase", "saveHashMap() Global.getApplicationContext() == null");
      return false;
    }
    ObjectOutputStream localObjectOutputStream = null;
    try
    {
      // Mode 0 is private and replaces any old file.
      FileOutputStream localFileOutputStream = localContext.openFileOutput(this.fileName, 0);
      localObjectOutputStream = new ObjectOutputStream(new BufferedOutputStream(localFileOutputStream));
      localObjectOutputStream.writeObject(this.dataMap);
      onDataChanged();
    }
    catch (Exception localException)
    {
      Log2.error("ScoreServerDataBase", "writeObject Exception", localException);
    }
    if (localObjectOutputStream != null) {
      try
      {
        // Closing flushes the buffered stream; without it the file may stay incomplete.
        localObjectOutputStream.close();
      }
      catch (Exception localException1)
      {
        Log2.error("ScoreServerDataBase", "closeObject Exception", localException1);
      }
    }
    return true;
  }
  
  public void addData(String paramString, ScoreServerData paramScoreServerData)
  {
    ScoreServerDataList localScoreServerDataList = getDataList(paramString);
    if (localScoreServerDataList == null) {
      localScoreServerDataList = new ScoreServerDataList();
    }
    localScoreServerDataList.addOrUpdateServer(paramScoreServerData);
    // Every add refreshes the list's timestamp, keeping it from expiry, and rewrites the whole
    // file.
    localScoreServerDataList.setTimeStamp(System.currentTimeMillis());
    this.dataMap.put(paramString, localScoreServerDataList);
    saveHashMap2();
  }
  
  public void putDataList(String paramString, ScoreServerDataList paramScoreServerDataList)
  {
    if (paramScoreServerDataList == null) {
      return;
    }
    // Stamps the caller's own list object; a null list is ignored.
    paramScoreServerDataList.setTimeStamp(System.currentTimeMillis());
    this.dataMap.put(paramString, paramScoreServerDataList);
    saveHashMap2();
  }
}
