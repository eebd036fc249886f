/*
 * Loads a resource bundle of UI strings for a chosen locale and answers key lookups, with or
 * without a fallback. The constructor first makes a non-blank locale name the JVM default, then
 * loads the bundle through a ResourceBundleControl built on this object. getApplet exposes the
 * stored applet, possibly null, to the rest of the package.
 */
package com.elrorio.ftpapplet;

import java.applet.Applet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStrings {

	private ResourceBundle bundle;

    private Applet applet = null;
	
	public LocalizedStrings(String bundleName, String localeName)
	{
		this(null, bundleName, localeName);
	}
	
	// constructor, applet can be null
	public LocalizedStrings(Applet applet, String bundleName, String localeName)
	{
	    this.applet = applet;
	    
	    if (AppContext.flowGuard == 0)
	    {
	        if (localeName == null || localeName.trim().isEmpty()==true)
	        {
	            // null or blank locale name keeps the default locale
	        }
	        else
	        {
	            // Locale.setDefault changes the default for the whole JVM, not only for this
	            // bundle, and the whole string becomes the language code.
	            Locale.setDefault(new Locale(localeName));
	        }
	    }
	    
	    if (AppContext.flowGuard == 0)
	    {
            // getBundle throws MissingResourceException if no bundle of this name can be found.
            bundle = ResourceBundle.getBundle(bundleName, new ResourceBundleControl(this));
	    }
	}

	static Applet getApplet(LocalizedStrings strings)
	{
	    return strings.applet;
	}
	
	public String getString(String strKey)
	{
		// Throws MissingResourceException when the key is absent; getStringOrDefault turns that
		// case into its fallback.
		return bundle.getString(strKey);
	}

	public String getStringOrDefault(String strKey, String strDefault)
	{
	    String str;
	    try
	    {
	        str = bundle.getString(strKey);
	    }
	    catch (MissingResourceException e)
	    {
	        str = null;
	    }

	    if (AppContext.flowGuard == 0)
	    {
	        return (str != null) ? str : strDefault;
	    }

		return str;
	}
}
