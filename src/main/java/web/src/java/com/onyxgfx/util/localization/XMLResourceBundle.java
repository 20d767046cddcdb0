/*
 * Loads localized resources from one stream or from a family of locale-named XML files into a
 * fresh cache, which getText and getFile then read, so loadFile must run before any lookup.
 */
package web.src.java.com.onyxgfx.util.localization;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class XMLResourceBundle
{

	protected XMLBundleParser parser = new XMLBundleParser();
	protected ResourceCache cache;

	protected InputStream inputStream;
	protected String filename;



	public XMLResourceBundle(InputStream is)
	{
        inputStream = is;
		filename = null;
    }

	
	public XMLResourceBundle(String name)
	{
        filename = name;
		inputStream = null;
	}


	public void loadFile(Locale l) throws Exception
	{
		cache = new ResourceCache();

		if(inputStream != null)
		{
            parser.parse(cache, inputStream,l);
        }
		else
		{
            // For filename "msgs" and locale fr_CA this yields msgs.xml, msgs_fr.xml and
            // msgs_fr_CA.xml, parsed in that order into one cache, so the more specific files
            // override shared keys.
            String[] files = LocaleUtil.getFileNameList(l,filename,".xml");
            for (int i = 0; i < files.length; i++)
    		{
                parseFile(cache,files[i],l);
            }
		}
	}

	protected void parseFile(ResourceCache cache, String fileName, Locale l)
		throws Exception
	{
		// Missing files are skipped without error.
		if (new File(fileName).exists())
			parser.parse(cache,fileName,l);
	}

	public String getLanguage()
	{
		return parser.getParserLanguage();
	}

	public String getCountry()
	{
		return parser.getParserCountry();
	}

	public String getText(String key)
	{
		return cache.getResource(key,"String");
	}

	public File getFile(String key)
	{
		String name = cache.getResource(key,"File");
		return new File(name);
	}
}
