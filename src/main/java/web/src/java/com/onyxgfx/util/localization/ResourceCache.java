/*
 * Holds resource text keyed by key name and type, and getResource throws IllegalArgumentException
 * for an absent pair.
 */
package web.src.java.com.onyxgfx.util.localization;

import java.util.HashMap;

public class ResourceCache extends HashMap
{
	public String getResource(String key, String type)
	{
		ResourceKey resKey = new ResourceKey(key,type);
		if(!containsKey(resKey))
			throw new IllegalArgumentException("no such key: " + resKey);
		return (String) get(resKey);
	}
}
