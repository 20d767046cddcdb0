package web.src.java.com.onyxgfx.util.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
* Generic xml parser
*/
public class XMLParser
{
    /**
     * Null when the constructor could not parse the file; the getters then return null.
     */
    protected Document document;

    /**
    * Loads an XML file to be parsed
    * @param filename file to be turned into a parsable object
    */
    public XMLParser(String filename)
    {
        // Failures are only printed to standard output, so subclasses receive a parser whose
        // document is null.
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(new File(filename));
        }catch (ParserConfigurationException e) {
            System.out.println(e);
        }catch (SAXException se) {
            System.out.println(se);
        }catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
    * get all the Strings of the same tag type from the XML document
    * @param tagname tag to look for in the XML file
    * @param attributeName attribute in the XML file to look for
    * @return array of string values
    */
    public String[] getStrings(String tagname, String attributeName)
    {
        // Gives one entry per matching tag anywhere in the document, in document order. Every
        // match must carry attributeName.
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName(tagname);

        String[] words = new String[nodeList.getLength()];
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node r = nodeList.item(i);
            words[i] = r.getAttributes().getNamedItem(attributeName).getNodeValue();
        }

        return words;
    }

    /**
    * get all the doubles of the same tag type from the XML document
    * @param tagname tag to look for in the XML file
    * @param attributeName attribute in the XML file to look for
    * @return array of double values
    */
    public double[] getValues(String tagname, String attributeName)
    {
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName(tagname);

        double[] values = new double[nodeList.getLength()];
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node r = nodeList.item(i);
            // Double.parseDouble throws NumberFormatException on non-numeric text.
            values[i] = Double.parseDouble(r.getAttributes().getNamedItem(attributeName).getNodeValue());
        }

        return values;
    }

    /**
    * get all the Strings of the same tag type while looking at other nodes in the document
    * @param tagpath tag names ending with the node we are looking for, preceded by its ancestors
    * @param attributeName attribute in the XML file to look for
    * @return array of string values
    */
    public String[] getStrings(String[] tagpath, String attributeName)
    {
        // tagpath must be non-empty. Its last entry names the tag collected, and the earlier
        // entries name enclosing tags. A one-entry path gives the same result as
        // getStrings(String, String).
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName(tagpath[tagpath.length-1]);

        // Sized before the ancestor check, so the length always equals the number of matching
        // tags. A tag outside the listed ancestors leaves its entry null.
        String[] words = new String[nodeList.getLength()];

        nodes:
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node r = nodeList.item(i);
            Node traverse;

            //search up the ancestors to make sure each tag of the path encloses the node
            if (tagpath.length > 1)
            {
                for (int j=tagpath.length-2; j >= 0; j--)
                {
                    // Each listed ancestor is searched again from the node's parent upward. So
                    // each one only has to enclose the node somewhere above it.
                    traverse = r.getParentNode();
                    while(!(traverse.getNodeName().equals(tagpath[j])))
                    {
                        traverse = traverse.getParentNode();
                        if (traverse == null)
                            continue nodes;
                    }
                }
            }

            words[i] = r.getAttributes().getNamedItem(attributeName).getNodeValue();
        }

        return words;
    }

    /**
    * get all the values of the same tag type while looking at other nodes in the document
    * @param tagpath tag names ending with the node we are looking for, preceded by its ancestors
    * @param attributeName attribute in the XML file to look for
    * @return array of double values
    */
    public double[] getValues(String[] tagpath, String attributeName)
    {
        // Same path rules as getStrings(String[], String), with each value parsed as a double; a
        // tag outside the listed ancestors leaves its entry 0.
        if (document == null) return null;
        NodeList nodeList = document.getElementsByTagName(tagpath[tagpath.length-1]);

        double[] values = new double[nodeList.getLength()];

        nodes:
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node r = nodeList.item(i);
            Node traverse;

            //search up the ancestors to make sure each tag of the path encloses the node
            if (tagpath.length > 1)
            {
                for (int j=tagpath.length-2; j >= 0; j--)
                {
                    traverse = r.getParentNode();
                    while(!(traverse.getNodeName().equals(tagpath[j])))
                    {
                        traverse = traverse.getParentNode();
                        if (traverse == null)
                        {
                            continue nodes;
                        }
                    }
                }
            }

            values[i] = Double.parseDouble(r.getAttributes().getNamedItem(attributeName).getNodeValue());
        }

        return values;
    }
}
