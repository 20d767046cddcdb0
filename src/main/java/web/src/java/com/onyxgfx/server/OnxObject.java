/*
 * Abstract Serializable base that gives subclasses a localization, either passed in or built from
 * the default locale and a bundle path.
 */
package web.src.java.com.onyxgfx.server;

import java.io.Serializable;
import java.util.Locale;

import web.src.java.com.onyxgfx.util.localization.Localization;

public abstract class OnxObject implements Serializable 
{
    protected Localization localization;
    
    /** Creates new OnxObject */
    protected OnxObject(Localization in_localization) {
        localization    =   in_localization;
    }
    
    /** Constructor to create the localization if none is passed in. */
    protected OnxObject(String in_bundlePath) {
        Locale in_locale    =   Locale.getDefault();
        // The JVM default locale is read once, at construction.
        localization    =   new Localization(in_locale,in_bundlePath);
    }
}
