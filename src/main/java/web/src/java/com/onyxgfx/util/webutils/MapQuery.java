/*
 * Parses a URL query string into a map from each decoded name to a list of its decoded values in
 * order of appearance. Setting the query string reparses it, and getParameter returns a name's
 * first value. Double-quoted stretches are copied literally, and an unclosed quote raises
 * MapQueryException.
 */
package web.src.java.com.onyxgfx.util.webutils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapQuery
{
  /** The query string. */
  private String queryString = null;

  /** Map of the query string. */
  private Map map = null;

  public MapQuery(String source) throws MapQueryException
  {
    setQueryString(source);
  }

  /** Get the query string. */
  public String getQueryString()
  {
    return queryString;
  }

  public Map getMap()
  {
    return map;
  }

  /** Set query string. */
  public void setQueryString(String source) throws MapQueryException
  {
    this.queryString = source;
    map = getParamsFromQuery(queryString);
  }

  /** Get a parameter. */
  public String getParameter(String name)
  {
    // The map is null when the query string was null.
    if (map == null || name == null)
    {
      return null;
    }
    String value = null;
    Object mapList = map.get(name);
    if ((mapList == null) || (!(mapList instanceof LinkedList)))
        return null;
    LinkedList list = (LinkedList) mapList;
    if (list.getFirst() instanceof String)
        value = (String) list.getFirst();
    return value;
  }


  /** Get a map of parameters from a query string. */
  private Map getParamsFromQuery(String query) throws MapQueryException
  {
    if (query == null)
    {
      return null;
    }

    Map map = new HashMap();
    StringBuffer nameBuffer = new StringBuffer();
    StringBuffer valueBuffer = new StringBuffer();
    boolean inQuotes = false;
    int position = -1;
    int inputLength = query.length();
    StringBuffer current = nameBuffer;

    while (position < inputLength)
    {
	    // Past the end a synthetic '&' is read, so the loop runs length+1 times and the final
	    // pair, as in "a=1", is still stored.
	    int i = ++position < inputLength ? query.charAt(position) : '&';
      
      if (inQuotes)
	   {
	     // Inside quotes '&' and '=' are kept as text and the quote marks themselves are dropped.
	     if (i != '"')
			  current.append((char)i);
	     else
			 {
	        inQuotes = false;
	        continue;
			 }
	   }
	    else
	        switch (i)
	        {
		  // Every '&', including the synthetic one, stores a pair: "a=1&a=2&b" gives a→[1,2] and
		  // b→[""], and "a=1&" also adds "" → [""].
		  case '&':
                String key = EncodingUtils.decode(nameBuffer.toString());
                String value = EncodingUtils.decode(valueBuffer.toString());
                List valueL = (List) map.get(key);
                if (valueL == null)
                {
                    valueL = new LinkedList();
                    map.put(key, valueL);
                }
                valueL.add(value);
                nameBuffer.setLength(0);
                valueBuffer.setLength(0);
                current = nameBuffer;
                break;
		  // Later '=' signs in the same pair are dropped, so "a=b=c" gives a the value "bc".
		  case '=':
                current = valueBuffer;
                break;
		  case '"':
                inQuotes = true;
                break;
	    	default:
                current.append((char)i);
                break;
      }
    }

    // Here position equals the query length.
    if (inQuotes)
    {
      throw new MapQueryException("Unexpected end of query string " + query + " - Expected '\"' at position " + position);
    }

    return map;
  }
}
