/*
 * Tests string-table loading, query parsing, percent decoding and XML path lookups, each against
 * files in the working folder that setUp has just emptied and refilled.
 */
package web.src.java.com.onyxgfx.util;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import web.src.java.com.onyxgfx.PrintServerCopy;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;
import web.src.java.com.onyxgfx.util.webutils.MapQuery;
import web.src.java.com.onyxgfx.util.webutils.MapQueryException;
import web.src.java.com.onyxgfx.util.xml.XMLParser;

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
        // The French locale gets the English text, yet metric is true and precision is 2.
        assertEquals("Waiting to print", french.getText("WaitingToPrint"));
        assertTrue(french.getMetric());
        assertEquals(2, french.getPrecision());
        try {
            // An unknown key throws IllegalArgumentException instead of returning null.
            french.getText("NoSuchKey");
            fail("a missing key throws");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void mapQueryKeepsQuotedSeparatorsAndRepeatedNames() throws Exception {
        // Quotes keep & and = inside a value. A repeated name keeps every value in order, and
        // getParameter gives the first; %26 decodes to &.
        MapQuery query = new MapQuery("a=\"x&y=z\"&b=1&b=2&c=%26");
        assertEquals("x&y=z", query.getParameter("a"));
        assertEquals("1", query.getParameter("b"));
        assertEquals(Arrays.asList("1", "2"), query.getMap().get("b"));
        assertEquals("&", query.getParameter("c"));
        assertNull(query.getParameter("d"));
        // A percent sign with no hex digits after it is kept as is, while an unclosed quote throws
        // MapQueryException.
        assertEquals("100%", new MapQuery("a=100%").getParameter("a"));
        try {
            new MapQuery("a=\"open");
            fail("an unclosed quote throws");
        } catch (MapQueryException expected) {
        }
    }

    @Test
    public void utfToAsciiRebuildsMultiByteEscapes() {
        // Two-, three- and four-byte UTF-8 escapes each decode to one character, the last to a
        // surrogate pair; lowercase hex and + for a space are accepted.
        assertEquals("\u00e9t\u00e9 a", EncodingUtils.utfToAscii("%C3%A9t%c3%a9+a"));
        assertEquals("\u20ac", EncodingUtils.utfToAscii("%E2%82%AC"));
        assertEquals("\ud83d\ude00", EncodingUtils.utfToAscii("%F0%9F%98%80"));
    }

    @Test
    public void aCountrySectionOfOneFileDoesNotHideTheNextFilesEntries() throws Exception {
        // T.xml holds Color only inside a US country section, and T_en.xml holds Paper. Both must
        // be found, so the first file's country section does not stop lookups in the second.
        Files.write(Paths.get("T.xml"), ("<T><LANGUAGE name=\"en\"><COUNTRY name=\"US\">"
            + "<RES key=\"Color\" type=\"String\">Color</RES></COUNTRY></LANGUAGE></T>").getBytes());
        Files.write(Paths.get("T_en.xml"), ("<T><LANGUAGE name=\"en\">"
            + "<RES key=\"Paper\" type=\"String\">Paper</RES></LANGUAGE></T>").getBytes());
        Localization us = new Localization(Locale.US, "T");
        assertEquals("Color", us.getText("Color"));
        assertEquals("Paper", us.getText("Paper"));
    }

    @Test
    public void xmlPathLookupsKeepOnlyTagsInsideEveryListedAncestor() throws Exception {
        Files.write(Paths.get("path.xml"), ("<r><b><c v=\"1\"/></b><a><b><c v=\"2\"/></b></a></r>").getBytes());
        XMLParser parser = new XMLParser("path.xml");
        // There is one result per c tag in the document: the c outside a gives null, and the one
        // inside a and b gives "2".
        assertArrayEquals(new String[] {null, "2"}, parser.getStrings(new String[] {"a", "b", "c"}, "v"));
        // Keys need not be direct children: {a, c} still finds the c inside a/b, and the unmatched
        // tag gives 0.
        assertArrayEquals(new double[] {0, 2}, parser.getValues(new String[] {"a", "c"}, "v"), 0);
    }
}
