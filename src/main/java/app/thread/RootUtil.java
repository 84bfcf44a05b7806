/*
 * Starts processes through su: a bare su shell when no commands are given, otherwise su -c
 * followed by the commands. isRooted opens a bare shell, writes exit to it and reports true only
 * when su exits with code 0.
 */
package app.thread;

import java.io.DataOutputStream;
import java.io.IOException;


public final class RootUtil {
    public static Process exec(String... commands) throws IOException {
        return execAsRoot(commands);
    }

    public static boolean isRooted() {
        Process su = null;

        try {
            su = execAsRoot();

            DataOutputStream os = new DataOutputStream(su.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            su.waitFor();
            // Any failure, such as su not being found when starting it, lands in the catch and
            // counts as not rooted.
            return (su.exitValue() == 0);

        } catch (Throwable exception) {
            return false;

        } finally {
            try {
                if (su != null) {
                    // Destroyed on every path, so the su process is not left running.
                    su.destroy();
                }
            } catch (Throwable t2) {
                // Nothing to do
            }
        }
    }

    public static Process execAsRoot(String... commands) throws IOException {
        String[] fullCmd;
        if (commands == null || commands.length == 0) {
            fullCmd = new String[]{"su"};
        } else {
            // Two extra slots hold su and -c, e.g. ("ls", "/data") becomes su, -c, ls, /data.
            fullCmd = new String[commands.length + 2];
            fullCmd[0] = "su";
            fullCmd[1] = "-c";
            System.arraycopy(commands, 0, fullCmd, 2, commands.length);
        }

        return Runtime.getRuntime().exec(fullCmd);
    }
}
