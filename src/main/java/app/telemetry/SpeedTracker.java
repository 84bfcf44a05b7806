/*
 * Keeps two sliding windows of samples by wall-clock time, 8 seconds and 3 seconds long. Each
 * record call drops expired samples, adds the new one to both windows, averages each window and
 * returns the averages of the window whose first average is larger.
 */
package app.telemetry;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public final class SpeedTracker {

    public final Deque<Sample> recentSamples = new LinkedList<>();
    public final Deque<Sample> shortSamples = new LinkedList<>();

    public synchronized long[] record(long val1, long val2, long val3) {
        long now = System.currentTimeMillis();
        Iterator<Sample> sampleItr = recentSamples.iterator();
        while (sampleItr.hasNext()) {
            Sample sample = sampleItr.next();
            // Only samples older than 8000 ms are removed; one exactly 8000 ms old stays.
            if (now - sample.timestamp > 8000L) {
                sampleItr.remove();
            }
        }

        sampleItr = shortSamples.iterator();
        while (sampleItr.hasNext()) {
            Sample sample = sampleItr.next();
            if (now - sample.timestamp > 3000L) {
                sampleItr.remove();
            }
        }

        // The same Sample object goes into both deques.
        Sample sample = new Sample();
        sample.timestamp = now;
        sample.distinctUsers = val1;
        sample.totalRequests = val2;
        sample.successRequests = val3;
        recentSamples.offerLast(sample);
        shortSamples.offerLast(sample);

        Sample[] historyRecords = new Sample[recentSamples.size()];
        recentSamples.toArray(historyRecords);

        Sample[] currentRecords = new Sample[shortSamples.size()];
        shortSamples.toArray(currentRecords);

        long[] hList = averageOf(historyRecords);
        long[] cList = averageOf(currentRecords);
        // Only the first average decides, and a tie returns the 3-second values. Example: 10 over
        // 8 seconds against 12 over 3 seconds returns the 3-second averages.
        return hList[0] > cList[0] ? hList : cList;
    }

    public long[] averageOf(Sample[] recentSamples) {
        if (recentSamples == null || recentSamples.length == 0) {
            return new long[]{0L, 0L, 0L};
        }

        long distinctUsers = 0L, totalRequests = 0L, successRequests = 0L;
        for (Sample recentSample : recentSamples) {
            distinctUsers += recentSample.distinctUsers;
            totalRequests += recentSample.totalRequests;
            successRequests += recentSample.successRequests;
        }

        // Each sum is divided as a double and truncated, so a sum of 7 over 2 samples gives 3; a
        // sum of zero or below gives 0.
        long avgDistinctUsers = distinctUsers > 0 ?
                (long) (distinctUsers / (double) recentSamples.length) : 0L;
        long avgTotalRequests = totalRequests > 0 ?
                (long) (totalRequests / (double) recentSamples.length) : 0L;
        long avgSuccessRequests = successRequests > 0 ?
                (long) (successRequests / (double) recentSamples.length) : 0L;
        return new long[]{avgDistinctUsers, avgTotalRequests, avgSuccessRequests};
    }

    public class Sample {
        public long timestamp;
        public long distinctUsers;
        public long totalRequests;
        public long successRequests;
    }
}
