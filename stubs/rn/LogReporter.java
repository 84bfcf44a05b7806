// Stand-in for the WNS client library's log reporter, which uploads a user's client logs to the log server: there is no log server here, so a report is dropped.
package rn;

public class LogReporter {

    public static void report(long uin, String url, Object extra, long to, long from, int flag,
                              String title, String content, int priority, String category,
                              int retry, String attachment, Object callback) {
    }
}
