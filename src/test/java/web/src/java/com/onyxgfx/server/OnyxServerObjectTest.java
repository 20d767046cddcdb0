/*
 * Tests the server-wide lookups that OnyxServerObject reads from server/autoserv.cfg and from the
 * stub printer folders. setUp restores the stub tree. The autoserv helper overwrites the config
 * and calls close() so that the next call reads it again.
 */
package web.src.java.com.onyxgfx.server;

import static org.junit.Assert.*;
import static web.src.java.com.onyxgfx.PrintServerCopy.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class OnyxServerObjectTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    private static void autoserv(String text) throws IOException {
        // Line ends become CRLF, so the parse is checked against Windows line ends.
        Files.write(file("server/autoserv.cfg").toPath(),
            text.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
        OnyxServerObject.close();
    }

    @Test
    public void autoservEntriesAreReadThroughFParse() throws Exception {
        // The config mixes one-line and multi-line entries and extra spaces inside braces. Each
        // doubled backslash in the Java text is a single backslash in the file, and the expected
        // path keeps it.
        autoserv("DisplayMode { 3 }\nPrinters { Printer {\n Name { \"Wide One\" }\n }\n"
            + " Printer {\n  Name {  \"Spare\"  }\n  Inactive { 1 }\n }\n"
            + " Printer {\n  Name { \"Last\" }\n }\n}\n"
            + "Queues {\n Queue { SrcDir { \"C:\\Onyx\\input\\Wide One\" } WorkDir { \"w1/\" } }\n"
            + " Queue {\n  SrcDir { \"in/Spare\" }\n  WorkDir { \"w2/\" }\n }\n}\n");
        assertArrayEquals(new String[] {"Wide One", "Spare", "Last"}, OnyxServerObject.getPrinters());
        assertArrayEquals(new String[] {"C:\\Onyx\\input\\Wide One", "in/Spare"}, OnyxServerObject.getPrinterPaths());
        assertArrayEquals(new String[] {"w1/", "w2/"}, OnyxServerObject.getWorkPaths());
        assertEquals(3, OnyxServerObject.getDisplayValue());
        // With no Precision entry, the precision is 2.
        assertEquals(2, OnyxServerObject.getPrecision());
        assertTrue(OnyxServerObject.isPrinterActive("Wide One"));
        // Inactive { 1 } marks Spare as not active; the other two printers have no Inactive entry.
        assertFalse(OnyxServerObject.isPrinterActive("Spare"));
        assertTrue(OnyxServerObject.isPrinterActive("Last"));

        autoserv("Precision { 4 }\n");
        // A config without DisplayMode or Printers gives 0 and null.
        assertEquals(0, OnyxServerObject.getDisplayValue());
        assertEquals(4, OnyxServerObject.getPrecision());
        assertNull(OnyxServerObject.getPrinters());

        file("server/autoserv.cfg").delete();
        OnyxServerObject.close();
        // Once the config file is deleted, printers are null and the display value is 0.
        assertNull(OnyxServerObject.getPrinters());
        assertEquals(0, OnyxServerObject.getDisplayValue());
    }

    @Test
    public void printersQuickSetsAndJobsAreFoundUnderTheServerRoot() throws Exception {
        PrinterObject[] printers = OnyxServerObject.getPrinterObjects();
        assertEquals(2, printers.length);
        assertEquals("Banner", printers[1].getName());
        assertEquals(1, printers[1].getPrinterNum());
        assertArrayEquals(new String[] {"Default", "Glossy"}, printers[0].getQuickSets());
        // Page size, current media and configurations are read after createJobs has run.
        PrinterObject.createJobs(printers);
        assertEquals("Letter", printers[0].getPageSize());
        assertEquals("Glossy Photo [Fast]", printers[0].getCurrentMedia());
        assertArrayEquals(new String[] {"Standard", "Fast"}, printers[0].getConfigurations());
        JobObject[] jobs = printers[1].getJobs();
        assertEquals(2, jobs.length);
        assertEquals("OldSign.tif", jobs[0].getName());
        jobs[0].doDeleteRequest();
        // The delete request is written to Banner's input folder as one Request holding a
        // JobDelete entry.
        assertEquals("Request {\n JobDelete { \"OldSign.tif\" \"carl\" }\n}\n", requests("Banner"));
    }

    @Test
    public void cleanJobDataDeletesOnlyTheDataOfJobsThatAreGone() throws Exception {
        File dir = new File(ServerPath.getInstance().getJobDataDir());
        File kept = new File(dir, "Sunset.tif.xml");
        File gone = new File(dir, "Gone.tif.xml");
        File other = new File(dir, "notes.txt");
        for (File f : new File[] {kept, gone, other}) assertTrue(f.createNewFile());
        // cleanJobData removes Gone.tif.xml, whose job is absent, keeps Sunset.tif.xml, whose job
        // exists, and leaves notes.txt untouched.
        OnyxServerObject.cleanJobData();
        assertTrue(kept.exists());
        assertFalse(gone.exists());
        assertTrue(other.exists());
    }
}
