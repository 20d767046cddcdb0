package web.src.java.com.onyxgfx.util.localization;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLBundleParser extends DefaultHandler
{
	/**The map of resources for the bundle.*/
	protected ResourceCache cache = new ResourceCache();

	/**The language, country and variant of the section being parsed.*/
	protected String parserLanguage, parserCountry, parserVariant;
	/**The language, country and variant of the bundle.*/
	protected String targetLanguage, targetCountry, targetVariant;
	/**Records the current data element.*/
	protected StringBuffer buffer = new StringBuffer();
	/**The key of the currently recorded resource.*/
	protected ResourceKey key;
	/**If true, the current parsing section found a country match. */
	protected boolean useCountry = false;
	protected String country;
	protected String language;

	public void parse(ResourceCache cache, InputStream resourceStream,Locale l) throws Exception
	{
		parseFromSource(cache, new InputSource(resourceStream),l);
	}

	public void parse(ResourceCache cache, String fileName, Locale l) throws Exception
	{
		parseFromSource(cache, new InputSource(fileName),l);
	}

	public void parseFromSource(ResourceCache cache, InputSource src, Locale l)
		throws Exception
	{
		// Entries go into the caller's map, so several parses share one cache and a later match
		// for the same key overwrites an earlier one.
		this.cache = cache;
		useCountry = false;
		targetLanguage = l.getLanguage();
		targetCountry = l.getCountry();
		targetVariant = l.getVariant();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Do not resolve external entities.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		reader.setContentHandler(this);
		reader.parse(src);
	}

	/**
	 * A RES counts only when every open LANGUAGE, COUNTRY and VARIANT section matches the target;
	 * a level with no open section matches anything.
	 */
	protected boolean inContext()
	{
	    if ((parserLanguage != null ) && (parserLanguage.equals(targetLanguage)) && (parserCountry != null) && (parserCountry.equals(targetCountry)))
	    {
		    // Once a RES inside a matching country is accepted, later RES entries outside any
		    // COUNTRY are rejected until the next parse clears the flag.
		    useCountry = true;
		}
		if(  ((parserLanguage != null ) && (!parserLanguage.equals(targetLanguage)))
					|| ((parserCountry == null ) && useCountry)
					|| ((parserCountry != null) && (!parserCountry.equals(targetCountry)))
					|| ((parserVariant != null) && (!parserVariant.equals(targetVariant))))
			return false;
		// Records where the last accepted RES came from; getParserLanguage and getParserCountry
		// report these values.
		country = parserCountry;
		language = parserLanguage;
		return true;
	}

	public String getParserLanguage()
	{
		return language;
	}

	public String getParserCountry()
	{
		return country;
	}

	/**
	 * SAX may split one text run over several calls, so the text is collected here.
	 */
	public void characters(char[] ch, int start, int length)
	{
		buffer.append(ch, start, length);
	}

	public void startElement(String ns,String lName,String qName, Attributes attrs)
	{
	    
	    if(qName.equals("LANGUAGE"))
	        parserLanguage = attrs.getValue("name");
	        
	    if(qName.equals("COUNTRY"))
	        parserCountry = attrs.getValue("name");
	        
	    if(qName.equals("VARIANT"))
	        parserVariant = attrs.getValue("name");
	        
		if (qName.equals("RES"))
			key = new ResourceKey(attrs.getValue("key"),attrs.getValue("type"));
	}

	public void endElement(String ns, String lName, String qName)
	{
		// The buffer is cleared at every end tag, so a RES keeps only the text after its last
		// nested end tag, trimmed.
		String content = buffer.toString().trim();
		buffer.setLength(0);
		
		// Closing a section sets its value to null rather than restoring an enclosing one, so
		// sibling sections do not inherit it.
		if(qName.equals("LANGUAGE"))
		    parserLanguage = null;
		        
		if(qName.equals("COUNTRY"))
		    parserCountry = null;
		
		if(qName.equals("VARIANT"))
		    parserVariant = null;
		
		if (qName.equals("RES") && inContext())
			cache.put(key, content);
	}
}
