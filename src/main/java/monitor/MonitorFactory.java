/*
 * Builds a config from the builder and wraps it in a sampler. Creating one already registers it
 * for foreground and background events through MonitorTask; startSampler then starts it and
 * ignores null.
 */
package monitor;

import app.fps.LogWriterImpl;

public class MonitorFactory {
    public static Startable createStackSampler(MonitorConfig.Builder builder) {
        return new StackSampler(builder.build()).setWriter(new LogWriterImpl());
    }

    public static Startable createBlockSampler(MonitorConfig.Builder builder) {
        return new BlockSampler(builder.build());
    }

    public static void startSampler(Startable sampler) {
        if (sampler != null) {
            sampler.start();
        }
    }
}
