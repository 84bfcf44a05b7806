/*
 * Keeps a map from string keys to ScoreServerDataList records and stores it as one Java-serialized
 * object in an app-private file. The constructor loads that file, and addData and putDataList
 * stamp the list with the current time, put it in the map and rewrite the whole file at once. Each
 * save first drops entries whose timestamp is more than 90 days old. Loading and saving both need
 * the application context from Global; without it they return false and the file is not touched.
 */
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
   * Replaced by the deserialized map after a successful load; a null read resets it to an empty
   * map, and a failed load leaves it as it was.
   */
  public HashMap<String, ScoreServerDataList> dataMap = new HashMap();
  public String fileName = "scoremap";
  
  public ScoreServerDataBase()
  {
    loadHashMap2();
  }
  
  /**
   * Returns null when the key has no list.
   */
  public ScoreServerDataList getDataList(String key)
  {
    return this.dataMap.get(key);
  }
  
  /**
   * Returns true only when a non-null map was read. A missing file returns false and keeps the
   * current map; any failure while reading deletes the file, so the same bad data is not read
   * again on the next start.
   */
  public final boolean loadHashMap2()
  {
    Log2.info("ScoreServerDataBase", "loadHashMap");
    Context context = Global.getApplicationContext();
    if (context == null)
    {
      Log2.warn("ScoreServerDataBase", "loadHashMap() Global.getApplicationContext() == null");
      return false;
    }
    BufferedInputStream bufferedIn;
    ObjectInputStream objectIn;
    try
    {
      FileInputStream fileIn = context.openFileInput(this.fileName);
      bufferedIn = new BufferedInputStream(fileIn, 8192);
      objectIn = null;
    }
    catch (FileNotFoundException e)
    {
      Log2.error("ScoreServerDataBase", "loadHashMap() FileNotFoundException", e);
      return false;
    }
    try
    {
      objectIn = new ObjectInputStream(bufferedIn);
      // A stored object of another type throws ClassCastException here, before the assignment, so
      // the old map stays and the catch below deletes the file.
      if ((this.dataMap = (HashMap)objectIn.readObject()) == null)
      {
        this.dataMap = new HashMap();
        try
        {
          objectIn.close();
        }
        catch (Exception closeError)
        {
          Log2.error("ScoreServerDataBase", "closeObject Exception", closeError);
        }
        return false;
      }
      onDataChanged();
    }
    catch (Exception e)
    {
      Log2.error("ScoreServerDataBase", "loadHashMap() readObject Exception", e);
      context.deleteFile(this.fileName);
      if (objectIn != null) {
        try
        {
          objectIn.close();
        }
        catch (Exception closeError)
        {
          Log2.error("ScoreServerDataBase", "closeObject Exception", closeError);
        }
      }
      return false;
    }
    try
    {
      objectIn.close();
    }
    catch (Exception closeError)
    {
      Log2.error("ScoreServerDataBase", "closeObject Exception", closeError);
    }
    return true;
  }
  
  /**
   * Empty hook, called after each successful load and after each write.
   */
  public final void onDataChanged() {}
  
  /**
   * Keys are gathered first and removed afterwards, because removing while iterating keySet would
   * throw ConcurrentModificationException. 7776000000 ms is 90 days, so a list stamped 91 days ago
   * is removed and one stamped 89 days ago stays; keys mapped to null are kept.
   */
  public final void removeExpiredData()
  {
    ArrayList expiredKeys = new ArrayList();
    Iterator keyIterator = this.dataMap.keySet().iterator();
    while (keyIterator.hasNext())
    {
      String key = (String)keyIterator.next();
      ScoreServerDataList dataList = this.dataMap.get(key);
      if ((dataList != null) && (System.currentTimeMillis() - dataList.getTimeStamp() > 7776000000L)) {
        expiredKeys.add(key);
      }
    }
    keyIterator = expiredKeys.iterator();
    while (keyIterator.hasNext())
    {
      String key = (String)keyIterator.next();
      Log2.info("ScoreServerDataBase", "removeExpireData key = " + key + ",value = " + this.dataMap.remove(key));
    }
    expiredKeys.clear();
  }
  
  /**
   * Expired entries are also removed from the in-memory map before writing. Mode 0 is MODE_PRIVATE
   * and overwrites the file. Returns false only when there is no context; a failed write is logged
   * and still returns true.
   */
  public final boolean saveHashMap2()
  {
    Log2.info("ScoreServerDataBase", "saveHashMap");
    removeExpiredData();
    Context context = Global.getApplicationContext();
    if (context == null)
    {
      Log2.warn("ScoreServerDataBase", "saveHashMap() Global.getApplicationContext() == null");
      return false;
    }
    ObjectOutputStream objectOut = null;
    try
    {
      FileOutputStream fileOut = context.openFileOutput(this.fileName, 0);
      objectOut = new ObjectOutputStream(new BufferedOutputStream(fileOut));
      objectOut.writeObject(this.dataMap);
      onDataChanged();
    }
    catch (Exception e)
    {
      Log2.error("ScoreServerDataBase", "writeObject Exception", e);
    }
    if (objectOut != null) {
      try
      {
        objectOut.close();
      }
      catch (Exception closeError)
      {
        Log2.error("ScoreServerDataBase", "closeObject Exception", closeError);
      }
    }
    return true;
  }
  
  /**
   * Merges the server into the key's list by server IP, creating the list if absent, so each call
   * refreshes the timestamp and rewrites the file.
   */
  public void addData(String key, ScoreServerData data)
  {
    ScoreServerDataList dataList = getDataList(key);
    if (dataList == null) {
      dataList = new ScoreServerDataList();
    }
    dataList.addOrUpdateServer(data);
    dataList.setTimeStamp(System.currentTimeMillis());
    this.dataMap.put(key, dataList);
    saveHashMap2();
  }
  
  /**
   * Replaces the key's whole list; a null list is ignored, and nothing is saved.
   */
  public void putDataList(String key, ScoreServerDataList dataList)
  {
    if (dataList == null) {
      return;
    }
    dataList.setTimeStamp(System.currentTimeMillis());
    this.dataMap.put(key, dataList);
    saveHashMap2();
  }
}
