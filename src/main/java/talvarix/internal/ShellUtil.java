/*
 * Runs a command through ProcessRunner and returns its standard output as a string, adding '\n'
 * after each line read. It waits for the process only after the output is drained, then closes the
 * reader chain. On any Exception it closes whatever was opened and returns null. Other Throwables
 * are rethrown after the same cleanup.
 */
package talvarix.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.provider.ProcessRunner;

public final class ShellUtil {
    public static String execCommand(String command) {
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        InputStream inputstream = null;
        try {
            Runtime runTime = Runtime.getRuntime();
            process = ProcessRunner.exec(runTime, command);
            inputstream = process.getInputStream();
            inputReader = new InputStreamReader(inputstream);
            reader = new BufferedReader(inputReader);
            // Every line gets a trailing newline. Output lines "a" and "b" give "a\nb\n", and a
            // command that prints nothing gives "".
            StringBuilder output = new StringBuilder("");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                output.append(line).append('\n');
            }
            String res = output.toString();
            try {
                // Waits only after the output stream reached its end. An interrupt is ignored and
                // the collected output is still returned.
                process.waitFor();
            } catch (InterruptedException e) {
            }
            // Closes the buffered reader, then the InputStreamReader, then the raw stream. Close
            // failures are ignored so the result is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e3) {
                }
            }
            if (inputstream == null) {
                return res;
            }
            try {
                inputstream.close();
                return res;
            } catch (IOException e4) {
                return res;
            }
        } catch (Exception e5) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e6) {
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e7) {
                }
            }
            if (inputstream == null) {
                return null;
            }
            try {
                inputstream.close();
                return null;
            } catch (IOException e8) {
                return null;
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e9) {
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e10) {
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e11) {
                }
            }
            throw th;
        }
    }
}
