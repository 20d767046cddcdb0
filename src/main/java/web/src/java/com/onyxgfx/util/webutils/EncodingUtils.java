package web.src.java.com.onyxgfx.util.webutils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncodingUtils
{
  /**
   * 
   * Decodes a URL-encoded ('%' escapes and '+') UTF-8 string.
   * 
   */
    
  public static String utfToAscii(String s)
  {
    int c, i, bcount;
    StringBuffer buf = new StringBuffer();
    
    // Escapes are turned into byte values first, then UTF-8 bytes are rebuilt into chars; "%C3%A9"
    // gives 0xC3 and 0xA9, then (0x03 << 6) | 0x29 = 0xE9, 'é'.
    for (i = 0, bcount = 0, c = 0; i < s.length(); i++)
    {
      int ch = s.charAt(i);
      switch (ch)
	    {
	      case '+':
          ch = ' ';
          break;
          
	      case '%':
          // A trailing "%" stays a literal '%'.
          if (i + 1 < s.length())
          {
						int d = s.charAt(++i);
						// Each hex digit is masked to 4 bits, so either case of A to F is read.
						int hi = (Character.isDigit((char)d) ? d - '0' : Character.toLowerCase((char) d) - 'a' + 10) & 0xf;
						if (i + 1 < s.length())
						{
            int e = s.charAt(++i);
            ch = hi << 4 | (Character.isDigit((char) e) ? e - '0' : Character.toLowerCase((char) e) - 'a' + 10) & 0xf;
						}
						else
						{
            // When only one character follows "%", that character itself is used.
            ch = d;
						}
          }
					break;
					
      default:
			  break;
      }
      // A continuation byte (10xxxxxx) adds 6 bits, and the char is appended only after the last
      // expected continuation byte.
      if ((ch & 0xc0) == 0x80)
      {
				c = c << 6 | ch & 0x3f;
				if (--bcount == 0)
				{
	        // A code point above U+FFFF, from four bytes, takes a surrogate pair.
	        if (Character.isSupplementaryCodePoint(c))
	          buf.appendCodePoint(c);
	        else
	          buf.append((char)c);
				}
      }
      else
      {
				if ((ch & 0x80) == 0)
				{
	        buf.append((char)ch);
				}
				else
				{
	        // The lead byte's high bits give the number of continuation bytes still to come.
	        if ((ch & 0xe0) == 0xc0)
				  {
		        c = ch & 0x1f;
		        bcount = 1;
				  }
	        else if ((ch & 0xf0) == 0xe0)
				  {
		        c = ch & 0xf;
		        bcount = 2;
				  }
	        else if ((ch & 0xf8) == 0xf0)
				  {
		        c = ch & 0x7;
		        bcount = 3;
				  }
	        else if ((ch & 0xfc) == 0xf8)
				  {
		        c = ch & 0x3;
		        bcount = 4;
				  }
	        else
				  {
		        c = ch & 0x1;
		        bcount = 5;
				  }
				}
      }
    }
    return buf.toString();
  }

  /** 
   * Translate a string to a URL form.
   * @param s The string to convert
   * @return The string in a URL form.
   */
	public static String encode(String s)
	{
		String encoded = null;
		
		try
		{
			// A null input returns null. UTF-8 is required on every Java platform, so the catch
			// only returns s unchanged.
			if (s != null)
				encoded = URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			encoded = s;
		}

		return encoded;
	}

  
  /** 
   * Translate a string from a URL form.
   * @param s The string in a URL form to convert
   * @return The string.
   */
	public static String decode(String s)
	{
		String decoded = null;
		
		try
		{
			if (s != null)
				decoded = URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			// A '%' that is not followed by two hex digits leaves the string as it was.
			decoded = s;
		}
		
		return decoded;
	}

}
