/*
 * Wraps an XML resource bundle for one locale and adds locale-aware number formatting and metric
 * and precision settings read from OnyxServerObject. Each constructor calls setupLocalization,
 * which loads the bundle through loadFile, falls back to English, and then sets isMetric and
 * precision.
 */
package web.src.java.com.onyxgfx.util.localization;

import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import web.src.java.com.onyxgfx.server.OnyxServerObject;

public class Localization implements Serializable
{

	private XMLResourceBundle bundle;
	private Locale locale;

	/**
	 * These defaults stay in place if even the English load throws, because setupLocalization then
	 * returns before setupMetricAndPrecision runs.
	 */
	private String language = "en";
	private String country = null;
	private boolean isMetric = false;
	private int precision = 2;

	public Localization(Class base, String name, Locale loc)
	{
		InputStream in = base.getResourceAsStream(name);
		bundle = new XMLResourceBundle(in);
		setupLocalization(loc);
	}

	public Localization(Locale loc,String newFileName)
	{
		bundle = new XMLResourceBundle(newFileName);
		setupLocalization(loc);
	}

    private void setupLocalization(Locale loc)
	{
		locale = loc;
		try
		{
			loadFile(locale);
			// A load that throws nothing can still leave the parser's cache empty, for example
			// when no RES entry matched, and that case also falls back to English.
			if ((bundle.parser != null) && 
					((bundle.parser.cache == null) || (bundle.parser.cache.size() == 0)))
			{
				System.out.println("Cannot load language locale. Trying English. ");
				loadFile(Locale.ENGLISH);
			}
		}
		catch (Exception e)
		{
			System.out.println("Cannot load language locale. Trying English. "+e);
			try
			{
				loadFile(Locale.ENGLISH);
			}
			catch (Exception e2)
			{
				System.out.println("Cannot load English locale file. "+e2);
				return;
			}
		}

		setupMetricAndPrecision();
	}

	private void loadFile(Locale l) throws Exception
	{
		bundle.loadFile(l);
		if (bundle.parser != null) 
		{
			// Overwrites the fields with the language and country of the last RES entry the parser
			// accepted, which are null until an entry is accepted.
			language= bundle.parser.getParserLanguage();
			country = bundle.parser.getParserCountry();
		}
	}

	public String getText(String id)
	{
		return bundle.getText(id);
	}

	public String getLanguage()
	{
		return language;
	}

	public String getCountry()
	{
		return country;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public boolean getMetric() 
	{
		return isMetric;
	}

	public int getPrecision()
	{
		return precision;
	}

	public char getThousandsChar()
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		return symbols.getGroupingSeparator();
	}

	public char getDecimal()
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		return symbols.getDecimalSeparator();
	}

	public String getNumberStr(double n)
	{
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(getPrecision());
		return nf.format(n);
	}

	public static String getNumberStr(Locale loc, double n, int ndigits)
	{
		NumberFormat nf =
			NumberFormat.getInstance(loc);
		nf.setMaximumFractionDigits(ndigits);
		return nf.format(n);
	}

	/**
	 * Rounds n to precision fraction digits by formatting and parsing back: with precision 2,
	 * 3.14159 becomes "3.14" and then 3.14. On a parse failure n is returned unchanged.
	 */
	public double getNumber(double n)
	{
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(getPrecision());
		double ret = n;
		try
		{
			String str = nf.format(n);
			Number num = nf.parse(str);
			ret = num.doubleValue();
		}
		catch (ParseException e)
		{
			System.out.println("Parse Exception.\n"+e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}

	public void setupMetricAndPrecision()
	{
		int displayType = OnyxServerObject.getDisplayValue();
		precision = OnyxServerObject.getPrecision();
		if (!OnyxServerObject.getOpen())
			OnyxServerObject.close();

		// Any locale other than exactly Locale.US is metric, for example Locale.UK; for Locale.US,
		// a display value of 3 or more means metric.
		if (!(locale.equals(Locale.US)))
		isMetric = true;
		else
		{
			if (displayType < 3)
			isMetric = false;
			else
			isMetric = true;
		}
	}
}
