/*
 * Runs one command line through sh, or through su when root is asked for, and gathers its standard
 * output, standard error and exit code into a CommandResult. execCmd reads both streams at once,
 * then waits for the process and destroys it. read turns each stream into trimmed text.
 */
package com.tallatix.android.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Runs a shell command and hands back its exit code and output. */
public class ShellUtils {
    public static class CommandResult {
        /**
         * Stays -1 when starting, reading or waiting fails, so callers can tell that case from a
         * real exit code.
         */
        public int exitCode = -1;
        public String output;
        public String error;
    }

    public static CommandResult execCmd(String command, boolean asRoot) {
        CommandResult r = new CommandResult();
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(asRoot ? new String[]{"su", "-c", command} : new String[]{"sh", "-c", command});
            java.io.InputStream err = p.getErrorStream();
            // Standard error is drained on its own thread while this thread reads standard output.
            // Reading them one after the other could stall if the process filled the pipe that
            // nobody was reading.
            java.util.concurrent.FutureTask<String> error = new java.util.concurrent.FutureTask<>(() -> read(err));
            new Thread(error).start();
            r.output = read(p.getInputStream());
            r.error = error.get();
            r.exitCode = p.waitFor();
        } catch (Exception e) {
            // On failure error holds the exception text, and output may be partial or null.
            r.error = String.valueOf(e);
        } finally {
            if (p != null) p.destroy();
        }
        return r;
    }

    /**
     * Joins lines with \n and trims the whole text. For example, lines " a" and "b " give "a\nb",
     * and an empty stream gives an empty string.
     */
    private static String read(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = br.readLine()) != null) sb.append(sb.length() > 0 ? "\n" : "").append(line);
        }
        return sb.toString().trim();
    }
}
