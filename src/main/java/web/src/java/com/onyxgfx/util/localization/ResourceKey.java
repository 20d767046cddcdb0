/*
 * Pairs a key with a type as one value for hash lookups; equals and hashCode both compare the two
 * strings and accept null in either.
 */
package web.src.java.com.onyxgfx.util.localization;

/**
 * The key and type of one string table entry; two keys are equal when both parts are.
 */
public class ResourceKey
{
	private String key;
	private String type;

	public ResourceKey(String key, String type)
	{
		this.key = key;
		this.type = type;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ResourceKey))
			return false;
		ResourceKey other = (ResourceKey) o;
		return same(key, other.key) && same(type, other.type);
	}

	private static boolean same(String a, String b)
	{
		return (a == null) ? (b == null) : a.equals(b);
	}

	public int hashCode()
	{
		// Example: key "a" with type null hashes to 97 * 31 + 0 = 3007.
		return ((key == null) ? 0 : key.hashCode()) * 31 + ((type == null) ? 0 : type.hashCode());
	}

	public String toString()
	{
		return key + " (" + type + ")";
	}
}
