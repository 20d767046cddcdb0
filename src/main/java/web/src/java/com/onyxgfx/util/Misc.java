/*
 * Static helpers with no shared state: string edits on paths and file names, a buffered file copy,
 * a command runner that splits its own argument list, and array concatenation. Each method works
 * only on its arguments, so none needs another to be called first.
 */
package web.src.java.com.onyxgfx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Small helpers for paths, files, commands and arrays.
 */
public class Misc {

    /**
     * Turns every '/' and '\' into this platform's separator.
     */
    public static String denormalizePath(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * Drops the last extension: "a.b.tif" gives "a.b", and a name without a dot is unchanged.
     */
    public static String stripOffExt(String name) {
        // lastIndexOf searches the whole string, so "dir.v1/file" gives "dir" because the folder's
        // dot counts, and ".profile" gives the empty string.
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return name;
        }
        return name.substring(0, dot);
    }

    public static void copyFile(File source, File target) throws IOException {
        // The nested try blocks close the input even when opening the target fails; an existing
        // target is truncated and overwritten, 8192 bytes per read.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Runs a command line split at spaces, a double-quoted part kept whole without its quotes, and
     * waits for it. A failure is printed, not thrown.
     */
    public static void runCommand(String command) {
        Vector args = new Vector();
        StringBuffer arg = new StringBuffer();
        boolean inQuotes = false;
        boolean hasArg = false;
        // Example: cp "a b" c yields the three arguments cp, a b and c. A quote in mid-word
        // toggles quoting without ending the word, and a backslash stays a plain character.
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                // Setting hasArg here makes an empty pair of quotes count as one empty argument
                // instead of being dropped.
                hasArg = true;
            } else if (c == ' ' && !inQuotes) {
                if (hasArg) {
                    args.add(arg.toString());
                }
                arg.setLength(0);
                hasArg = false;
            } else {
                arg.append(c);
                hasArg = true;
            }
        }
        // Adds the last word, which has no space after it; leading, trailing or repeated spaces
        // never produce empty arguments.
        if (hasArg) {
            args.add(arg.toString());
        }
        try {
            Process process = new ProcessBuilder((String[]) args.toArray(new String[0]))
                .inheritIO().start();
            process.waitFor();
        } catch (IOException e) {
            System.out.println("Could not run " + command + "\n" + e.getMessage());
        } catch (InterruptedException e) {
            System.out.println("Interrupted while running " + command);
        }
    }

    /**
     * One new array holding the first array's elements, then the second's.
     */
    public static Object[] combineArrays(Object[] first, Object[] second) {
        Object[] combined = new Object[first.length + second.length];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        return combined;
    }
}
