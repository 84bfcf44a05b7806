package app.provider;

import java.io.IOException;

/**
 * Runs a shell command of the app.
 */
public class ProcessRunner {

    public static Process exec(Runtime runtime, String command) throws IOException {
        return runtime.exec(command);
    }
}
