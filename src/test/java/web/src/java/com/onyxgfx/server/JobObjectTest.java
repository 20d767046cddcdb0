/*
 * Tests jobs, printer data and edit options against the stub Proofer and Banner folders, which
 * setUp restores before each test. Most tests make a call, then check either the exact text
 * written into the printer's input folder or the values read back from its Info files. Where a
 * test edits an Info file, it calls close() on the printer data before reading again.
 */
package web.src.java.com.onyxgfx.server;

import static org.junit.Assert.*;
import static web.src.java.com.onyxgfx.PrintServerCopy.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import web.src.java.com.onyxgfx.util.Rotate;
import web.src.java.com.onyxgfx.util.localization.Localization;

public class JobObjectTest {
    private PrinterObject proofer;

    @Before
    public void setUp() throws Exception {
        reset();
        proofer = OnyxServerObject.getPrinterObject("Proofer");
    }

    @Test
    public void oemJobCopiesTheImageUnderAFreeNameAndWritesItsJobFile() throws Exception {
        OnyxServerObject.setLocale(Locale.US);
        File image = file("photo.tif");
        Files.write(image.toPath(), "image".getBytes());
        File extra = file("input/Proofer/Extra");
        assertTrue(extra.mkdir());
        assertTrue(new File(extra, "photo.tif").createNewFile());

        // Extra already holds a photo.tif, so the copy takes the next free name, photo~1.tif, and
        // the job is named photo~1 without the extension.
        OemJobObject job = OemJobObject.submitOemJob(null, image.getPath(), proofer, null, "Matte",
            8, 10, 1.0, 0, 0, 0, 0, 8.5, 11, Rotate.ROTATE_90, false, 2,
            10, 0, 0, 0, 5, 0, true, false);

        assertEquals("image", read(new File(extra, "photo~1.tif")));
        assertEquals("photo~1", job.getName());
        // The 8 and 10 after the media name come out as Height 8.0 and Width 10.0, and ROTATE_90
        // comes out as PSRotate 1. The job file lands in the printer folder, not in Extra.
        assertEquals("OEM_Job_File {\n JobSettings {\n  Cropping {\n   Width { 10.0 }\n   Height { 8.0 }\n"
            + "   Box { 0.0 0.0 1.0 1.0 }\n  }\n  ImagePath { \"photo~1.tif\" }\n  NumCopies { 2 }\n"
            + "  ColorPath { color.ucc }\n  PrintMedia { \"Matte\" }\n  PrintMaxX { 8.5 }\n  PrintMaxY { 11.0 }\n"
            + "  Template { 00020004 }\n }\n PSSettings {\n  PSRotate { 1 }\n  PSPgSclX { 0.25 }\n"
            + "  PSPgSclY { -0.2 }\n }\n}\n", read(file("input/Proofer/photo~1")));
        assertEquals("97 10 0 0 64 0 5 0", read(new File(extra, "color.ucc")).trim());

        String[] before = file("input/Proofer").list();
        // A missing image makes submitOemJob return null, and the listings taken before and after
        // show that nothing was written.
        assertNull(OemJobObject.submitOemJob(null, file("missing.tif").getPath(), proofer, null, "Matte",
            8, 10, 1.0, 0, 0, 0, 0, 8.5, 11, Rotate.ROTATE_0, false, 1, 0, 0, 0, 0, 0, 0, true, false));
        assertArrayEquals(before, file("input/Proofer").list());
    }

    @Test
    public void printNowAndReprintWriteTheirRequests() throws Exception {
        JobObject job = proofer.getJobs()[1];
        assertEquals("Sunset.tif", job.getName());
        job.doPrintNowRequest(1.5, 2.0);
        String text = requests("Proofer");
        assertTrue(text.startsWith("Request {\n PrintSettings { \"Proofer\" }\n {\n  PrintMedia { \"Glossy Photo\" }\n"
            + "  PrintMaxX { 8.5 }\n  PrintMaxY { 11.0 }\n"));
        // The first offset argument, 1.5, appears as LeftOffset and the second, 2.0, as TopOffset.
        assertTrue(text.contains("  TopOffset { 2.0 }\n  LeftOffset { 1.5 }\n"));
        assertTrue(text.endsWith("  PrintNow { \"Proofer\" }\n}\n"));
        // Clearing the request files lets the next requests() call see only the reprint's output.
        for (File f : file("input/Proofer").listFiles(File::isFile)) f.delete();

        job.doReprintRequest(4);
        String[] files = file("input/Proofer").list((dir, name) -> name.endsWith(".RQX"));
        // The reprint writes two .RQX files, one setting the job to 4 copies and one moving it to
        // the bottom of the queue.
        assertEquals(2, files.length);
        text = requests("Proofer");
        assertTrue(text.contains(" JobModify { \"Sunset.tif\" \"anna\" Settings {"));
        assertTrue(text.contains(" NumCopies { 4 }\n"));
        assertTrue(text.contains(" JobPosition { \"Sunset.tif\" \"anna\" bottom }"));
    }

    @Test
    public void jobsSortHigherStatusFirstAndBusyLast() {
        JobObject[] jobs = new JobObject[3];
        int[] statuses = {6, JobObject.TYPE_BUSY, 8};
        for (int i = 0; i < 3; i++) {
            jobs[i] = new JobObject(proofer, "job" + i, proofer.getLocalization());
            jobs[i].setStatusNum(statuses[i]);
        }
        // Higher status numbers come first and the busy job comes last, giving 8, 6, TYPE_BUSY;
        // two busy jobs compare as equal.
        Arrays.sort(jobs, JobComparator.getInstance());
        assertEquals(8, jobs[0].getStatusNum());
        assertEquals(6, jobs[1].getStatusNum());
        assertEquals(JobObject.TYPE_BUSY, jobs[2].getStatusNum());
        JobObject busy = new JobObject(proofer, "busy", proofer.getLocalization());
        busy.setStatusNum(JobObject.TYPE_BUSY);
        assertEquals(0, JobComparator.getInstance().compare(jobs[2], busy));
    }

    @Test
    public void mediaHoldLastsOnlyWhileTheQueueHoldsTheJob() throws Exception {
        JobObject job = proofer.getJobs()[1];
        File queue = file("input/Proofer/Info/QueueXML.info");
        String text = read(queue);
        Files.write(queue.toPath(), text.replace("wait_text=\"\"", "wait_text=\"Media Hold\"").getBytes());
        // Each file change is followed by close() and setStatus(null) before the check. With Media
        // Hold the status is WAITFORMEDIA, and after the file is restored it is TYPE_PRINTWAIT.
        proofer.getPrinterData().close();
        job.setStatus(null);
        assertEquals(JobObject.WAITFORMEDIA, job.getQueueJobStatus());
        Files.write(queue.toPath(), text.getBytes());
        proofer.getPrinterData().close();
        job.setStatus(null);
        assertEquals(JobObject.TYPE_PRINTWAIT, job.getQueueJobStatus());
    }

    @Test(timeout = 10000)
    public void aBadCropSizeThrowsAndLeavesTheQueueReadable() throws Exception {
        File queue = file("input/Proofer/Info/QueueXML.info");
        Files.write(queue.toPath(), read(queue).replaceFirst("crop_size=\"8x10\"", "crop_size=\"\"").getBytes());
        PrinterData data = proofer.getPrinterData();
        data.close();
        try {
            data.getWidth("Sunset.tif");
            fail("an empty crop size is no width");
        } catch (NumberFormatException expected) {
        }
        // After the failed width read, the same data still answers hold flags, 0 here; the timeout
        // fails the test if reading hangs.
        assertEquals(0, data.getHoldFlags("Sunset.tif"));
    }

    @Test
    public void pageSizeTextsConvertToInches() {
        PrinterData data = proofer.getPrinterData();
        // Worked values: 210mm is about 8.27 in, 29,7cm with a decimal comma is about 11.69 in, 1m
        // is about 39.37 in, and 8,5 in stays 8.5. A bare 12 without a unit gives -1.
        assertEquals(210 / 25.4, data.getPageSizeValueFromString("210mm"), 1e-9);
        assertEquals(29.7 / 2.54, data.getPageSizeValueFromString("29,7cm"), 1e-9);
        assertEquals(1 / 0.0254, data.getPageSizeValueFromString("1m"), 1e-9);
        assertEquals(8.5, data.getPageSizeValueFromString("8,5 in"), 1e-9);
        assertEquals(-1, data.getPageSizeValueFromString("12"), 0);

        assertTrue(file("input/Proofer/Info/PrinterXML.Info").delete());
        assertNull(data.getPageSizeStrings());
        assertNull(data.getPageSize());
    }

    @Test
    public void resetDataReadsTheNewPrintersSettingsEvenWhileTheOldAreOpen() {
        PrinterData data = new PrinterData(file("input/Proofer").getPath(), "Proofer");
        // setSetFileOpen marks the Proofer settings as open; resetData must still load Banner's
        // settings, whose current media is Vinyl.
        data.setSetFileOpen();
        assertEquals("Glossy Photo [Fast]", data.getCurrentMedia());
        data.resetData(file("input/Banner").getPath(), "Banner");
        assertEquals("Vinyl", data.getCurrentMedia());
    }

    @Test
    public void sizeTextShowsInchesOrMetricUnits() {
        Localization us = new Localization(Locale.US, "WebUIStringTable");
        JobObject job = new JobObject(proofer, "a.tif", us);
        job.setSize("8x10");
        assertEquals("8\" x 10\"", job.getSize());
        // With metric output at two digits, 8 in becomes 20,32cm, and 10 in, which is 25.4 cm, is
        // shown as 0,25m.
        assertEquals("20,32cm x 0,25m", job.getSize(Locale.GERMANY, true, 2));
        assertEquals("8\" x 10\"", job.getSize(Locale.US, false, 2));
        job.setSize("Calculating");
        assertEquals("Calculating", job.getSize());

        JobObject metric = new JobObject(proofer, "a.tif", new Localization(Locale.GERMANY, "WebUIStringTable"));
        // 0.2 in is 5.08 mm, 12 in is 30.48 cm shown as 0,3m, and 5 in is 12.7 cm; a text that is
        // not a size, such as Calculating, comes back unchanged.
        metric.setSize("8x0.2");
        assertEquals("20,32cm x 5,08mm", metric.getSize());
        metric.setSize("12x5");
        assertEquals("0,3m x 12,7cm", metric.getSize());
    }

    @Test
    public void editMarksAreWrittenFromTheStoredFlags() {
        JobEditObject edit = new JobEditObject(proofer.getLocalization());
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        // Pairs of crop flag and argument give these RegLines values: true and true 1, false and
        // true 3, true and false 2, false and false 0.
        edit.setCrop(true);
        edit.writeRegistration(out, true);
        edit.setCrop(false);
        edit.writeRegistration(out, true);
        edit.setCrop(true);
        edit.writeRegistration(out, false);
        edit.setCrop(false);
        edit.writeRegistration(out, false);
        // CropOutline is 1 with outline and zero line set, and 3 once registration is also set.
        edit.setCropOutline(true);
        edit.setZeroLine(true);
        edit.writeCrop(out, false);
        edit.setRegistration(true);
        edit.writeCrop(out, false);
        edit.writeLabelFlag(out, true);
        JobEditObject media = new JobEditObject(proofer.getJobs()[1], proofer.getLocalization());
        // writeMedia writes the media and configuration passed to it, as Matte[Fast], not the
        // Glossy Photo set before.
        media.setMedia("Glossy Photo");
        media.writeMedia(out, "Matte", "Fast");
        out.flush();
        assertEquals(" RegLines { 1 }\n RegLines { 3 }\n RegLines { 2 }\n RegLines { 0 }\n"
            + " CropOutline { 1 }\n CropOutline { 3 }\n PrintLabelFlag { 1 }\n PrintMedia { \"Matte[Fast]\" }\n",
            text.toString());
    }
}
