/*
 * Runs a command and returns its standard output as a string: runCommand starts the process,
 * readProcessOutput reads its output stream to the end, and only then does waitFor block until the
 * process exits.
 */
package nativeutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProcessRunner {
    /**
     * Copies 32-byte chunks until read returns -1 and decodes them with the platform default
     * charset. The stream is closed on both success and failure, and an error from close is
     * attached to the original as suppressed.
     */
    static String readProcessOutput(Process process) throws IOException {
        InputStream inputStream = process.getInputStream();

        String output;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[32];

            int read;
            while((read = inputStream.read(buf, 0, buf.length)) >= 0) {
                outputStream.write(buf, 0, read);
            }

            output = outputStream.toString();
        } catch (Throwable e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }

            // The rethrow compiles because the try body can only throw IOException or unchecked
            // errors.
            throw e;
        }

        inputStream.close();
        return output;
    }

    String runCommand(String command) throws IOException, InterruptedException {
        // exec(String) splits the command on whitespace and starts it without a shell.
        Process start = Runtime.getRuntime().exec(command);
        String output = readProcessOutput(start);
        // The exit code is not checked; the collected output is returned either way.
        start.waitFor();
        return output;
    }
}
