package downloadkit;

/**
 * Follows one download task's progress samples: the speed is the latest one, while the cost of
 * reaching the ip and of the first packet are measured once, so the first non-zero value of each
 * is kept for the later samples.
 */
public class ProgressTracker {
    private long preIpCost;
    private long firstPkgCost;

    /**
     * @return speed, pre-ip cost and first packet cost to report for this sample
     */
    public synchronized long[] update(long speed, long preIpCost, long firstPkgCost) {
        if (this.preIpCost == 0) {
            this.preIpCost = preIpCost;
        }
        if (this.firstPkgCost == 0) {
            this.firstPkgCost = firstPkgCost;
        }
        return new long[]{speed, this.preIpCost, this.firstPkgCost};
    }
}
