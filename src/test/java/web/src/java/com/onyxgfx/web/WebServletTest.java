/*
 * Drives WebServlet and PreviewServlet through mocked requests and responses and checks their
 * effects: the printer and job lists the status page builds, where an uploaded file lands, the
 * request text each job action writes, and how previews are moved, requested and served. The
 * helpers request(), response() and upload() build the mocks, while the statically imported
 * PrintServerCopy methods read back files and printer request text. Each test gets a new servlet,
 * and most of them load the status page before sending an action that names a listed job.
 */
package web.src.java.com.onyxgfx.web;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;
import static web.src.java.com.onyxgfx.PrintServerCopy.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

import web.src.java.com.onyxgfx.server.JobObject;
import web.src.java.com.onyxgfx.server.PrinterObject;

public class WebServletTest {
    /**
     * Rebuilt before every test, so values such as the table flags never carry over from one test
     * to the next.
     */
    private WebServlet servlet;

    @Before
    public void setUp() throws Exception {
        // Runs the imported reset() before the servlet is constructed, so the new servlet is
        // always built after it.
        reset();
        servlet = new WebServlet();
    }

    /**
     * params is a flat list of name and value pairs, so "ImgFile", "x" maps ImgFile to x; an odd
     * count throws at params[i + 1]. A name that is not in the map gets null from HashMap.get.
     */
    private static HttpServletRequest request(String query, String... params) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        when(request.getQueryString()).thenReturn(query);
        when(request.getParameter(anyString())).thenAnswer(call -> map.get(call.getArgument(0)));
        when(request.getLocale()).thenReturn(Locale.US);
        when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost:8080/"));
        return request;
    }

    private static HttpServletResponse response() throws IOException {
        HttpServletResponse response = mock(HttpServletResponse.class);
        // The page written to this StringWriter is thrown away, so the tests check servlet state
        // and written files rather than HTML.
        when(response.getWriter()).thenReturn(new PrintWriter(new StringWriter()));
        return response;
    }

    private void get(String query, String... params) throws IOException {
        servlet.doGet(request(query, params), response());
    }

    /**
     * Anything that is not a JobObject is cast to PrinterObject, so mixing in another type would
     * throw ClassCastException.
     */
    private static String[] names(Object[] objects) {
        String[] names = new String[objects.length];
        for (int i = 0; i < objects.length; i++)
            names[i] = objects[i] instanceof JobObject ? ((JobObject) objects[i]).getName()
                : ((PrinterObject) objects[i]).getName();
        return names;
    }

    @Test
    public void statusPageListsActivePrintersAndJobsAndSwitchesTables() throws Exception {
        get(null);
        WebData data = servlet.getWebData();
        assertArrayEquals(new String[] {"Proofer", "Banner"}, names(data.getPrinterArray()));
        assertArrayEquals(new String[] {"Default", "Glossy"}, data.getPrinterArray()[0].getQuickSets());
        JobObject[] active = data.getActiveJobArray();
        assertArrayEquals(new String[] {"Sunset.tif", "Banner.eps", "Harbor.jpg"}, names(active));
        assertEquals("Waiting to print", active[0].getStatus());
        assertEquals("On hold", active[1].getStatus());
        assertEquals("Ripping", active[2].getStatus());
        JobObject[] inactive = data.getInactiveJobArray();
        assertArrayEquals(new String[] {"Poster2025.pdf", "OldSign.tif"}, names(inactive));
        assertEquals("Recyclable", inactive[0].getStatus());
        assertEquals("Archive", inactive[1].getStatus());
        assertTrue(servlet.getShowActiveTable());
        assertFalse(servlet.getShowPrinterTable());

        get("ActiveTable=false&PrinterTable=true");
        assertFalse(servlet.getShowActiveTable());
        assertTrue(servlet.getShowPrinterTable());
        assertFalse(servlet.getShowInactiveTable());
    }

    /**
     * Builds a multipart/form-data body by hand: each part opens with --XyZ and CRLF, the headers
     * end with a blank line, and the whole body closes with --XyZ--.
     */
    private void upload(String quickSet) throws Exception {
        String boundary = "XyZ";
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"selPrinters", "Proofer"}, {"selQuickSets", quickSet},
            {"hiddenFileName", "C:\\fakepath\\photo.tif"}, {"copies", "2"}};
        for (String[] field : fields)
            body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                + "\"\r\n\r\n" + field[1] + "\r\n");
        body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"inputFile\"; "
            + "filename=\"photo.tif\"\r\nContent-Type: image/tiff\r\n\r\nimage bytes\r\n--" + boundary + "--\r\n");
        // The content length is the UTF-8 byte count of the body, not its character count.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpServletRequest request = request(null);
        String type = "multipart/form-data; boundary=" + boundary;
        // The content type is stubbed on both getContentType and the Content-Type header, so both
        // give the same boundary.
        when(request.getContentType()).thenReturn(type);
        when(request.getHeader("Content-Type")).thenReturn(type);
        when(request.getContentLength()).thenReturn(bytes.length);
        when(request.getInputStream()).thenReturn(input(bytes));
        servlet.doPost(request, response());
    }

    @Test
    public void submittedFileGoesToThePrinterOrQuickSetFolderUnderAFreeName() throws Exception {
        upload("Glossy");
        assertEquals("image bytes", read(file("input/Proofer/Glossy/photo.tif")));
        // The first Default upload goes straight into the printer folder. The second finds
        // photo.tif already there and gets photo~1.tif.
        upload("Default");
        assertTrue(file("input/Proofer/photo.tif").isFile());
        upload("Default");
        assertTrue(file("input/Proofer/photo~1.tif").isFile());
        // An unknown quick set and one that climbs out with ../ must both make doPost throw
        // IOException rather than finish quietly.
        try {
            upload("NoSuchSet");
            fail("a file that cannot reach the printer folder is not taken as submitted");
        } catch (IOException expected) {
        }
        try {
            upload("../x");
            fail("a quick set outside the printer folder is refused");
        } catch (IOException expected) {
        }
    }

    /**
     * The test fails if it runs past 120000 ms, two minutes.
     */
    @Test(timeout = 120000)
    public void jobActionsWriteTheirRequestFiles() throws Exception {
        get(null);
        get(null, "hiddenQueryStr", "Action=0&Job0=Sunset.tif&Printer0=Proofer&Active0=true");
        // The trace runs from the action number to the request text: Action=0 writes a JobPosition
        // top entry, Action=8 a JobModify with HoldFlags, and Action=2 on an inactive job a
        // JobState Print entry.
        assertTrue(requests("Proofer").contains(" JobPosition { \"Sunset.tif\" \"anna\" top }"));
        get(null, "hiddenQueryStr", "Action=8&Job0=Sunset.tif&Printer0=Proofer&Active0=true");
        assertTrue(requests("Proofer").contains(" JobModify { \"Sunset.tif\" \"anna\" Settings {\n  HoldFlags { 63 }"));
        get(null, "hiddenQueryStr", "Action=2&Job0=Poster2025.pdf&Printer0=Proofer&Active0=false");
        assertTrue(requests("Proofer").contains(" JobState { \"Poster2025.pdf\" \"anna\" Print }"));
        get(null, "hiddenQueryStr", "Action=0&Job0=Sunset.tif&Printer0=Proofer");
    }

    @Test
    public void copyToPrinterCopiesTheImageOrOnItsOwnPrinterTheOutput() throws Exception {
        get(null);
        // Unlike the other actions, this one comes in the query string as jobAction rather than
        // inside hiddenQueryStr.
        String job = "&jobAction=7&Job0=Sunset.tif&Printer0=Proofer&Active0=true";
        get("copyToPrinter=true&ChosenPrinter=Banner" + job);
        // The path is joined with File.separator so the expected text matches on any platform.
        // Copying to another printer sends the Image together with that printer's relative input
        // folder and the "Vinyl" name.
        String banner = String.join(File.separator, "..", "..", "input", "Banner");
        assertTrue(requests("Proofer").contains(
            " JobCopyToQ { Image \"Sunset.tif\" \"anna\" \"" + banner + "\" \"Vinyl\" }"));
        get("copyToPrinter=true&ChosenPrinter=Proofer&copyPrinterOutput=on" + job);
        assertTrue(requests("Proofer").contains(" JobCopyToQ { Output \"Sunset.tif\" \"anna\" \""));
    }

    @Test
    public void editWritesTheChangedSettingsThenStateAndPosition() throws Exception {
        get(null);
        get(null, "hiddenQueryStr", "Action=5&Job0=Sunset.tif&Printer0=Proofer&Active0=true");
        assertTrue(servlet.getWebData().getJobEdit());
        assertEquals("Sunset.tif", servlet.getWebData().getEditJobName());

        get("jobName=Sunset.tif&printerName=Proofer&selMedias=Glossy+Photo&selConfigs=Standard&copies=3"
            + "&magnification=8.0&afterPrinting=space&holdForOper=on&submitEditButton=Edit",
            "selConfigs", "Standard");
        assertFalse(servlet.getWebData().getJobEdit());
        String text = requests("Proofer");
        int modify = text.indexOf(" JobModify { \"Sunset.tif\" \"anna\" Settings {");
        assertTrue(modify >= 0);
        // The test requires that no PrintMedia entry appears anywhere in the request text for this
        // edit.
        assertFalse(text.contains("PrintMedia"));
        // Each search starts at the match before it. If any entry is missing, indexOf gives -1, so
        // a comparison such as copies > modify fails (-1 > modify is false because modify >= 0).
        int copies = text.indexOf(" NumCopies { 3 }", modify);
        int hold = text.indexOf(" HoldFlags { 63 }", copies);
        int state = text.indexOf(" JobState { \"Sunset.tif\" \"anna\" ", hold);
        int position = text.indexOf(" JobPosition { \"Sunset.tif\" \"anna\" FileTime 2026-12-01 10:15:00 }", state);
        assertTrue(copies > modify && hold > copies && state > hold && position > state);
    }

    @Test
    public void previewsAreMovedOrRequestedAndServed() throws Exception {
        // The .WebJpg bytes are read before the page load, because the load moves the file away,
        // as the next assertion checks.
        byte[] jpg = Files.readAllBytes(file("Work/Proofer/Sunset.tif.WebJpg").toPath());
        get(null);
        assertFalse(file("Work/Proofer/Sunset.tif.WebJpg").exists());
        // Moved previews are named after the printer's list index and the job name, so Proofer's
        // Sunset.tif becomes Printer0_Sunset.tif.jpg.
        assertTrue(new File("Preview/Printer0_Sunset.tif.jpg").isFile());
        assertTrue(new File("Preview/Printer1_OldSign.tif.jpg").isFile());
        // Banner.eps has no ready preview, so the load writes a JobGetJpgPreview request for it
        // instead.
        assertTrue(requests("Banner").contains(" JobGetJpgPreview { \"Banner.eps\" }"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HttpServletResponse response = mock(HttpServletResponse.class);
        when(response.getOutputStream()).thenReturn(output(bytes));
        new PreviewServlet().doGet(request(null, "ImgFile", "Printer0_Sunset.tif.jpg"), response);
        verify(response).setContentType("image/jpeg");
        // The served bytes must match the moved file byte for byte.
        assertArrayEquals(jpg, bytes.toByteArray());

        HttpServletResponse refused = mock(HttpServletResponse.class);
        // A name with ../ gets a 404 before any output stream is opened.
        new PreviewServlet().doGet(request(null, "ImgFile", "../x"), refused);
        verify(refused).sendError(HttpServletResponse.SC_NOT_FOUND);
        verify(refused, never()).getOutputStream();

        HttpServletResponse aborted = mock(HttpServletResponse.class);
        ServletOutputStream stream = mock(ServletOutputStream.class);
        // Every three-argument write fails, so the IOException has to leave doGet instead of being
        // swallowed.
        doThrow(new IOException("aborted")).when(stream).write(any(byte[].class), anyInt(), anyInt());
        when(aborted.getOutputStream()).thenReturn(stream);
        try {
            new PreviewServlet().doGet(request(null, "ImgFile", "Printer0_Sunset.tif.jpg"), aborted);
            fail("the aborted download throws");
        } catch (IOException expected) {
        }
        File preview = new File("Preview/Printer0_Sunset.tif.jpg").getCanonicalFile();
        // Lists the process's open descriptors under /proc/self/fd and compares canonical paths,
        // so the preview file must be closed even after the failed write.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals("the preview file is closed", preview, fd.getCanonicalFile());
    }
}
