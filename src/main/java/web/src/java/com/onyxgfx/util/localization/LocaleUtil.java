package web.src.java.com.onyxgfx.util.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleUtil
{

	protected static final char DELIMITER = '_';

	/**Returns the prefix followed by the "_" separated language/country/variant of the locale, up to the given level, and the postfix. */
	public static String getFileName(Locale locale,String prefix,String postfix, int level)
	{
		// Each level adds one part and skips empty ones; for en_US with prefix "res" and postfix
		// ".xml", level 0 gives "res.xml", 1 gives "res_en.xml" and 2 gives "res_en_US.xml".
		StringBuffer buffer = new StringBuffer(prefix);
		if (level > 0) 
		{
			String language = locale.getLanguage();
			if (!language.equals("")) 
			{
				buffer.append(LocaleUtil.DELIMITER).append(language);
			}
		}
		if (level > 1) 
		{
			String country = locale.getCountry();
			if (!country.equals("")) 
			{
				buffer.append(LocaleUtil.DELIMITER).append(country);
			}
		}
		if (level > 2) 
		{
			String variant = locale.getVariant();
			if (!variant.equals("")) 
			{
				buffer.append(LocaleUtil.DELIMITER).append(locale.getVariant());
			}
		}
		return buffer.toString() + postfix;
	}

	/**Returns a list of file names from the specified locale up.*/
	public static String[] getFileNameList(Locale locale,String prefix,String postfix)
	{
		List list = new ArrayList();
		int level = 0;
		// Only levels 0 to 2 are built, so the variant is never part of a listed name; names come
		// out general first, and repeats from empty parts are dropped.
		while (level < 3) 
		{
			String name = getFileName(locale,prefix,postfix,level);
			if (! list.contains(name))
				list.add(name);
			level++;
		}
		String[] ret = new String[list.size()];
		for (int i = 0; i < ret.length; i++)
		    ret[i] = (String)list.get(i);
		return ret;
	}

	/**Splits a name into tokens, based on the delimiter.*/
	     public static String[] splitName(String name)
	     {
	        // Runs of "_" yield no empty tokens, so "a__b" splits to {"a", "b"}; an empty name
	        // gives an empty array.
	        StringTokenizer st = new StringTokenizer(name,"_",false);
	        String[] ret = new String[st.countTokens()];
	        for (int i = 0; i < ret.length; i++)
	            ret[i] = st.nextToken();
	        return ret;
	    }
}
