// Stand-in for the reporting SDK's record store: keeps the record lines in memory (at most getInsertLimit of them) and hands them to the report transport when a caller asks for a real-time or immediate send.
package report;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordReporter {
    public final List<String> records = new ArrayList<>();
    public ReportTransport transport = new HttpReportClient();

    public abstract String getDbName();

    public abstract int getInsertLimit();

    public abstract int getFlags();

    public void addRecord(String line, boolean realTime, boolean immediate) {
        final List<String> batch;
        synchronized (records) {
            if (records.size() >= getInsertLimit()) {
                records.remove(0);
            }
            records.add(line);
            if (!realTime && !immediate) {
                return;
            }
            batch = new ArrayList<>(records);
            records.clear();
        }
        StringBuilder builder = new StringBuilder();
        for (String record : batch) {
            builder.append(record).append('\n');
        }
        final byte[] data = builder.toString().getBytes();
        transport.send(data, data.length, realTime, immediate, batch, new ReportTransport.ResultCallback() {
            @Override
            public void onResult(boolean success, Object token) {
                if (!success) {
                    synchronized (records) {
                        for (String record : batch) {
                            if (records.size() < getInsertLimit()) {
                                records.add(record);
                            }
                        }
                    }
                }
            }
        }, getFlags());
    }
}
