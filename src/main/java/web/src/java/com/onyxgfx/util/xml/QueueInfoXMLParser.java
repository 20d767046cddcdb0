package web.src.java.com.onyxgfx.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* Custom XML parser for the queueinfo XML file
* @see XMLParser
*/
public class QueueInfoXMLParser extends XMLParser
{
    /**
    * Loads an XML file to be parsed
    * @param filename file to be turned to parsable object
    */
    public QueueInfoXMLParser(String filename) {
        super(filename);
    }

    /**
    * Get a double value of a job looking for a specified tag and attribute
    * @param jobName name of the job we are looking at
    * @param tagname XML tag to look for
    * @param attributeName attribute in XML tag to look for
    * @return double value
    */
    public Double getJobValue(String jobName, String tagname, String attributeName)
    {
        // Scans all job elements in order, and the first whose id job_name equals jobName wins.
        // Returns null when none matches, or when the file could not be parsed. Every job scanned
        // must have an id element with job_name, and the matching job must carry the requested tag
        // and attribute.
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName("job");

        Element element;
        Double value = null;

        for (int i=0; i < nodeList.getLength(); i++)
        {
            element = (Element)nodeList.item(i);
            if (jobName.equals(element.getElementsByTagName("id").item(0).getAttributes().getNamedItem("job_name").getNodeValue()))
            {
                // Double.valueOf throws NumberFormatException when the attribute is not a number.
                value = Double.valueOf(element.getElementsByTagName(tagname).item(0).getAttributes().getNamedItem(attributeName).getNodeValue());
                break;
            }
        }
        return value;
    }

    /**
    * Get a String value of a job looking for a specified tag and attribute
    * @param jobName name of the job we are looking at
    * @param tagname XML tag to look for
    * @param attributeName attribute in XML tag to look for
    * @return string value
    */
    public String getJobString(String jobName, String tagname, String attributeName)
    {
        // Same lookup as getJobValue, returning the raw attribute text.
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName("job");

        Element element;
        String value = null;

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            element = (Element)nodeList.item(i);
            if (jobName.equals(element.getElementsByTagName("id").item(0).getAttributes().getNamedItem("job_name").getNodeValue()))
            {
                value = element.getElementsByTagName(tagname).item(0).getAttributes().getNamedItem(attributeName).getNodeValue();
                break;
            }
        }
        return value;
    }

    /**
    * Get the name of the first job listed in the XML document
    * @return job name
    */
    public String getFirstJobName()
    {
        // Requires at least one job element whose id element carries job_name.
        if (document == null) return null;
        Element element = (Element)document.getElementsByTagName("job").item(0);
        return element.getElementsByTagName("id").item(0).getAttributes().getNamedItem("job_name").getNodeValue();
    }
}
