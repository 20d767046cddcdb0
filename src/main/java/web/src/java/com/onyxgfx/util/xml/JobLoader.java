/*
 * Parses one XML file of print jobs and turns each job element into a JobObject for a given
 * printer. The constructor parses the file once and keeps the DOM. loadJobs then walks the job
 * elements in document order and hands each one to createJob. createJob reads attributes from that
 * job's child tags through getAttributeValue and fills in localized or numeric defaults for any
 * attribute that is absent.
 */
package web.src.java.com.onyxgfx.util.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import web.src.java.com.onyxgfx.server.JobObject;
import web.src.java.com.onyxgfx.server.PrinterObject;
import web.src.java.com.onyxgfx.util.localization.Localization;

/**
* Loads jobs from XML document into JobObjects
*/
public class JobLoader
{
    /**
     * Stays null when the constructor cannot parse the file; loadJobs then returns null.
     */
    private Document document;
    /**
     * Passed to every JobObject built by createJob; localization also supplies the placeholder
     * texts used for missing attributes.
     */
    private PrinterObject printer;
    private Localization localization;

    /**
    * Load the xml document into memory
    *@param xmlFile the XML file to load
    */
    public JobLoader(PrinterObject printer, String xmlFile, Localization localization)
    {
        try
        {
            this.printer = printer;
            this.localization = localization;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Failures here are caught below and printed to standard output rather than rethrown,
            // so a bad or missing file does not make the constructor throw.
            document = db.parse(new File(xmlFile));
        }catch (ParserConfigurationException e) {
            System.out.println(e);
        }catch (SAXException se) {
            System.out.println(se);
        }catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
    * Load all jobs from document into a ArrayList of JobObjects
    *@return ArrayList of JobObjects containing information on jobs, or null if the file could
    * not be parsed
    */
    public List loadJobs()
    {
        if (document == null) return null;
        List jobList = new ArrayList();

        // Matches job elements at any depth, not only direct children of the root, and keeps
        // document order, so the list follows the order of the file.
        NodeList nodelist = document.getElementsByTagName("job");
        for (int i = 0; i < nodelist.getLength(); i++)
            jobList.add(createJob(nodelist.item(i)));

        return jobList;
    }

    /**
    * Build a JobObject and fill it with information from the node
    *@param n node containing all the information about the job
    */
    private JobObject createJob(Node n)
    {
        Element e = (Element) n;
        // Each lookup takes the first matching descendant of this job. The tags themselves must be
        // present, because getAttributeValue reads attributes from the node it is given; only
        // their attributes may be missing.
        Node idNode = e.getElementsByTagName("id").item(0);

        JobObject job = new JobObject(printer, getAttributeValue(idNode, "job_name"), localization);

        String userName = getAttributeValue(idNode, "user_name");
        String printState = getAttributeValue(idNode, "print_state");

        Node timeNode = e.getElementsByTagName("time").item(0);
        String processTotalTime = getAttributeValue(timeNode, "process_total_time");
        String createTime = getAttributeValue(timeNode, "create_time");
        String createDate = getAttributeValue(timeNode, "create_date");

        Node flagNode = e.getElementsByTagName("flags").item(0);
        String holdFlags = getAttributeValue(flagNode, "hold_flags");

        Node infoNode = e.getElementsByTagName("info").item(0);
        String printMedia = getAttributeValue(infoNode, "print_media");
        String printRes = getAttributeValue(infoNode, "printres");
        String pattern = getAttributeValue(infoNode, "pattern");

        // The setpath attribute of colorinfo is what becomes the job status.
        String status = getAttributeValue(e.getElementsByTagName("colorinfo").item(0), "setpath");

        Node pageSizeNode = e.getElementsByTagName("pagesize").item(0);
        String printMaxX = getAttributeValue(pageSizeNode, "printmaxx");
        String printMaxY = getAttributeValue(pageSizeNode, "printmaxy");

        Node sizeNode = e.getElementsByTagName("size").item(0);
        String ripped = getAttributeValue(sizeNode, "notrippedyet");
        String cropSize = getAttributeValue(sizeNode, "crop_size");
        String jobSize = getAttributeValue(sizeNode, "job_size");
        String copies = getAttributeValue(e.getElementsByTagName("print").item(0), "numcopies");

        // The same setpath value drives both the status text and the active state.
        if (status != null)
        {
            job.setStatus(status);
            job.setActive(status);
        }
        else
            job.setStatus(localization.getText("???"));

        if (printState != null)
        {
            // Only the exact text 0 means no print error. A value of 2 or an empty string sets the
            // error flag, while an absent attribute counts as no error.
            if ("0".equals(printState))
                job.setPrintError(false);
            else
                job.setPrintError(true);
        }
        else
            job.setPrintError(false);

        // Numeric attributes are parsed with no catch here. A value such as 3 gives 3, but a
        // non-numeric one throws NumberFormatException out of loadJobs. The same holds for copies,
        // job_size and the print size limits.
        if (holdFlags != null)
            job.setHoldFlags(Integer.parseInt(holdFlags));
        else
            job.setHoldFlags(0);

        if (printMedia != null)
            job.setMedia(printMedia);
        else
            job.setMedia(localization.getText("???"));

        // Comparing the constant against ripped also covers a missing attribute. Only notrippedyet
        // equal to 1 shows the localized Calculating text; otherwise crop_size or the placeholder
        // is used.
        if ("1".equals(ripped))
            job.setSize(localization.getText("Calculating"));
        else
        {
            if (cropSize != null)
                job.setSize(cropSize);
            else
                job.setSize(localization.getText("???"));
        }
        if (copies != null)
            job.setCopies(Integer.parseInt(copies));
        else
            job.setCopies(0);

        if (printRes != null)
            job.setResolution(printRes);
        else
            job.setResolution(localization.getText("???"));

        if (pattern != null)
            job.setPattern(pattern);
        else
            job.setPattern(localization.getText("???"));

        if (processTotalTime != null)
            job.setRipTime(processTotalTime);
        else
            job.setRipTime("0");

        if (userName != null)
            job.setUser(userName);
        else
            job.setUser(localization.getText("???"));

        if (jobSize != null)
            job.setFileSize(Double.parseDouble(jobSize));
        else
            job.setFileSize(0);

        // Time and date default separately to 0, so setTime always receives two non-null strings.
        if (createTime == null)
            createTime = "0";
        if (createDate == null)
            createDate = "0";
        job.setTime(createTime, createDate);

        // -1 marks an unknown print width or height, distinct from a parsed value such as 0.
        if (printMaxX != null)
            job.setPrintMaxX(Double.parseDouble(printMaxX));
        else
            job.setPrintMaxX(-1);

        if (printMaxY != null)
            job.setPrintMaxY(Double.parseDouble(printMaxY));
        else
            job.setPrintMaxY(-1);

        return job;
    }

    /**
    * Find the specified attribute and return its value
    *@param e element to find the attribute on
    *@param value attribute to search for
    *@return value of attribute that was found
    */
    private static String getAttributeValue(Node e, String value)
    {
        // Returns null for a node that has no attribute map, and again when the named attribute is
        // absent. For example, asking <id job_name="a"/> for user_name yields null.
        NamedNodeMap attributes = e.getAttributes();
        if (attributes == null)
            return null;

        Node node = attributes.getNamedItem(value);
        if (node == null)
            return null;

        return node.getNodeValue();
    }
}
