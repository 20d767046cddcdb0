/*
 * Test helper that rebuilds the on-disk print server before each test and offers file and stream
 * shortcuts. reset() clears the tree around the working folder and copies the stub tree from the
 * stubs.dir property over ROOT. It then copies the string table from stringtable.file into the
 * working folder, closes OnyxServerObject and points ServerPath at ROOT. The other helpers resolve
 * paths under ROOT, read files as UTF-8 and wrap byte arrays as servlet streams.
 */
package web.src.java.com.onyxgfx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

import web.src.java.com.onyxgfx.server.OnyxServerObject;
import web.src.java.com.onyxgfx.server.ServerPath;

/**
 * The tests' working folder is web/app inside a copy of stubs/printserver (see pom.xml), as the
 * start lays it out; reset() makes that copy fresh and points the program at it.
 */
public class PrintServerCopy {
    /**
     * Two levels above the working folder, normalized so that paths built from it carry no ".."
     * parts.
     */
    public static final File ROOT = new File("../..").getAbsoluteFile().toPath().normalize().toFile();

    public static void reset() throws IOException {
        Path root = ROOT.toPath();
        Path work = new File(".").getAbsoluteFile().toPath().normalize();
        try (Stream<Path> children = Files.list(root)) {
            for (Path child : (Iterable<Path>) children::iterator) {
                // "web" is kept because it holds the working folder itself, whose contents are
                // removed in the next step.
                if (!child.getFileName().toString().equals("web")) delete(child);
            }
        }
        try (Stream<Path> children = Files.list(work)) {
            for (Path child : (Iterable<Path>) children::iterator) delete(child);
        }
        Path stubs = Paths.get(System.getProperty("stubs.dir"));
        try (Stream<Path> all = Files.walk(stubs)) {
            for (Path from : (Iterable<Path>) all::iterator) {
                // Files.walk yields each folder before its contents, so target folders exist
                // before files are copied into them. relativize and toString rebuild the relative
                // path under root.
                Path to = root.resolve(stubs.relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        Files.copy(Paths.get(System.getProperty("stringtable.file")), work.resolve("WebUIStringTable.xml"));
        OnyxServerObject.close();
        ServerPath.getInstance().setServerPath(ROOT.getPath());
    }

    private static void delete(Path path) throws IOException {
        try (Stream<Path> all = Files.walk(path)) {
            // Reverse path order puts children before their parent, so each folder is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    public static File file(String path) {
        return new File(ROOT, path);
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Every request file in a printer's folder, joined in the order they were written. */
    public static String requests(String printer) throws IOException {
        File[] files = file("input/" + printer).listFiles(File::isFile);
        // Sorting by modification time makes the joined text follow the write order. The isFile
        // filter skips subfolders such as Info, and the printer folder must exist.
        java.util.Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        StringBuilder text = new StringBuilder();
        for (File f : files) text.append(read(f));
        return text.toString();
    }

    public static ServletInputStream input(byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        return new ServletInputStream() {
            public int read() throws IOException { return in.read(); }
            // isFinished always answers false; the end of the data shows only as read() returning
            // -1 from the byte array.
            public boolean isFinished() { return false; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener listener) { }
        };
    }

    public static ServletOutputStream output(ByteArrayOutputStream bytes) {
        return new ServletOutputStream() {
            public void write(int b) { bytes.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
        };
    }
}
