package report;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the protocol layer's monitoring records. Submitted records wait until a flush; prepare
 * closes the current batch so that the next upload takes it. There is no collection server, so a
 * flush writes the records to the log and drops them.
 */
public class ReportManager
{
  private static final String TAG = "ReportManager";
  private static final ReportManager INSTANCE = new ReportManager();

  private final List<ReportRecord> pending = new ArrayList<>();
  private final List<ReportRecord> batch = new ArrayList<>();

  public static ReportManager getInstance()
  {
    return INSTANCE;
  }

  public ReportRecord obtainRecord()
  {
    return new ReportRecord();
  }

  public ReportRecord createRecord()
  {
    return obtainRecord();
  }

  /** Drops what is still waiting, sent or not. */
  public synchronized void reset()
  {
    pending.clear();
    batch.clear();
  }

  public ReportRecord newRecord()
  {
    return obtainRecord();
  }

  public synchronized void submit(ReportRecord record)
  {
    if (record != null)
      pending.add(record);
  }

  public void report(ReportRecord record)
  {
    submit(record);
  }

  public void addRecord(ReportRecord record)
  {
    submit(record);
  }

  /** Builds and submits a record for a protocol event: 10 command, 9 uin, 11 code, 12 time cost. */
  public void reportEvent(String command, long uin, int resultCode, long timeCost)
  {
    ReportRecord record = obtainRecord();
    record.put(10, command);
    record.put(9, uin);
    record.put(11, resultCode);
    record.put(12, timeCost);
    submit(record);
  }

  public void report(String command, long uin, int resultCode, int timeCost)
  {
    reportEvent(command, uin, resultCode, timeCost);
  }

  /** Reports a count (12) of an event; the flag is not kept. */
  public void reportCount(String command, long uin, int resultCode, int count, boolean flag)
  {
    reportEvent(command, uin, resultCode, count);
  }

  /** The host the access server says the client connects from; kept for the records. */
  public volatile String clientHost;

  public void setClientHost(String host)
  {
    clientHost = host;
  }

  /** Records a change of the connection state (11 holds the state). */
  public void reportConnState(int state)
  {
    ReportRecord record = obtainRecord();
    record.put(10, "wns.conn.state");
    record.put(11, state);
    submit(record);
  }

  /** Sends the prepared batch; there is no log collection server, so the logs stay local. */
  public void uploadLog()
  {
    upload();
  }

  /** Closes the records submitted so far into the batch that the next upload sends. */
  public synchronized void prepare()
  {
    batch.addAll(pending);
    pending.clear();
  }

  /** Sends the prepared batch. */
  public void upload()
  {
    List<ReportRecord> out;
    synchronized (this)
    {
      out = new ArrayList<>(batch);
      batch.clear();
    }
    send(out);
  }

  /** Sends everything: the prepared batch and what was submitted after it. */
  public void flush()
  {
    prepare();
    upload();
  }

  /** A login went through: what was collected before it is sent. */
  public void onLogin()
  {
    flush();
  }

  public void tryFlush()
  {
    flush();
  }

  public void commit()
  {
    flush();
  }

  private void send(List<ReportRecord> records)
  {
    for (ReportRecord record : records)
      Log.d(TAG, record.toString());
  }
}
