package timing;

/**
 * The start-up stage timer (launch.LaunchTimeRecorder) under the name this package's callers
 * import.
 */
public class LaunchTimeRecorder extends launch.LaunchTimeRecorder {
    private LaunchTimeRecorder() {
    }
}
