package web.src.java.com.onyxgfx.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import web.src.java.com.onyxgfx.PrintServerCopy;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;
import web.src.java.com.onyxgfx.util.webutils.MapQuery;
import web.src.java.com.onyxgfx.util.webutils.MapQueryException;

public class LocalizationAndWebUtilsTest {

    @Before
    public void setUp() throws Exception {
        PrintServerCopy.reset();
    }

    @Test
    public void webStringTableLoadsForItsLocaleOrFallsBackToEnglish() {
        Localization us = new Localization(Locale.US, "WebUIStringTable");
        assertEquals("en", us.getLanguage());
        assertEquals("Waiting to print", us.getText("WaitingToPrint"));
        assertFalse(us.getMetric());

        Localization french = new Localization(Locale.FRANCE, "WebUIStringTable");
        assertEquals("Waiting to print", french.getText("WaitingToPrint"));
        assertTrue(french.getMetric());
        assertEquals(2, french.getPrecision());
        try {
            french.getText("NoSuchKey");
            fail("a missing key throws");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void mapQueryKeepsQuotedSeparatorsAndRepeatedNames() throws Exception {
        MapQuery query = new MapQuery("a=\"x&y=z\"&b=1&b=2&c=%26");
        assertEquals("x&y=z", query.getParameter("a"));
        assertEquals("1", query.getParameter("b"));
        assertEquals(Arrays.asList("1", "2"), query.getMap().get("b"));
        assertEquals("&", query.getParameter("c"));
        assertNull(query.getParameter("d"));
        try {
            new MapQuery("a=\"open");
            fail("an unclosed quote throws");
        } catch (MapQueryException expected) {
        }
    }

    @Test
    public void utfToAsciiRebuildsMultiByteEscapes() {
        assertEquals("\u00e9t\u00e9 a", EncodingUtils.utfToAscii("%C3%A9t%c3%a9+a"));
        assertEquals("\u20ac", EncodingUtils.utfToAscii("%E2%82%AC"));
    }
}
