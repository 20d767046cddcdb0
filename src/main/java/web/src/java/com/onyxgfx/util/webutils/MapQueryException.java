/*
 * A checked exception for malformed query strings, which can carry the exception that caused it.
 */
package web.src.java.com.onyxgfx.util.webutils;

public class MapQueryException extends Exception
{
  public MapQueryException()
  {
    super("MapQueryException");
  }

  public MapQueryException(String message)
  {
    super(message, null);
  }

  public MapQueryException(String message, Exception nestedException)
  {
    super(message, nestedException);
  }
}
