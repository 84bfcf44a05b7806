package hg;

/**
 * SMTP reply codes: 2xx completes a command, 3xx asks for more input (AUTH challenges, DATA).
 */
public final class SmtpReplies {
    public static final int SERVICE_READY = 220;
    public static final int START_MAIL_INPUT = 354;

    private SmtpReplies() {
    }

    public static boolean isPositiveCompletion(int reply) {
        return reply >= 200 && reply < 300;
    }

    public static boolean isPositiveIntermediate(int reply) {
        return reply >= 300 && reply < 400;
    }
}
