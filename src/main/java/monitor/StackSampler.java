/*
 * Sampler that starts the shared monitor threads and runs an attached log writer configured with
 * this sampler's config; with no writer it only starts and stops the threads.
 */
package monitor;

import app.fps.LogWriterImpl;

public class StackSampler extends MonitorTask {
    public LogWriterImpl writer;

    public StackSampler(MonitorConfig config) {
        super(config);
    }

    @Override
    public void onStart() {
        MonitorThreads.startThreads();
        if (writer != null) {
            writer.setListener(config);
            writer.start();
        }
    }

    @Override
    public void onStop() {
        MonitorThreads.stopThreads();
        if (writer != null) {
            writer.stop();
        }
    }

    /**
     * Returns this so the factory can chain it onto the constructor.
     */
    public StackSampler setWriter(LogWriterImpl writer) {
        this.writer = writer;
        return this;
    }
}
