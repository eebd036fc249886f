/*
 * Loads localized string bundles as UTF-8 properties files in place of the default lookup.
 * newBundle looks for the resource under the applet's code base URL when LocalizedStrings has an
 * applet, otherwise in the directory named by the user.dir property. It falls back to the class
 * loader when neither yields a stream.
 */
package com.elrorio.ftpapplet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class ResourceBundleControl extends ResourceBundle.Control 
{
    final LocalizedStrings owner; 

    ResourceBundleControl(LocalizedStrings owner)
    {
        this.owner = owner;
    }

    @Override
    public List<String> getFormats(String baseName)
    {
        if (baseName == null)
        {
            throw new NullPointerException();
        }
        return Arrays.asList(strings[0]);
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale,
            String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException
    {
        if (baseName == null || locale == null
                || format == null || loader == null)
        {
            throw new NullPointerException();
        }
        ResourceBundle bundle = null;
        // Returning null for any other format makes ResourceBundle skip this candidate and try the
        // next one.
        if (!format.equals(strings[0]))
        {
            return null;
        }
        // For base name messages and locale fr_FR this gives messages_fr_FR and then
        // messages_fr_FR.properties.
        String bundleName = toBundleName(baseName, locale);
        String resourceName = toResourceName(bundleName, format);
        InputStream stream = null;
        if (LocalizedStrings.getApplet(this.owner) == null)
        {
            try
            {
                stream = new FileInputStream(System.getProperty(strings[1])
                    + File.separator + resourceName);
            }
            catch (IOException e)
            {
                e.getMessage();
            }
        }
        else
        {
            String hostPath = LocalizedStrings.getApplet(this.owner).getCodeBase().toString()
                + resourceName;
            URL url = new URL(hostPath);
            try
            {
                URLConnection connection = url.openConnection();
                if (connection != null)
                {
                    // Caching is off so a reload reads the file again from the server.
                    connection.setUseCaches(false);
                    stream = connection.getInputStream();
                }
            }
            catch (IOException e)
            {
            }
        }
        // Reached when the file or URL could not be opened, since those errors are swallowed
        // above.
        if (stream == null)
        {
            stream = loader.getResourceAsStream(resourceName);
        }
        if (stream != null)
        {
            // Decoding through a UTF-8 reader lets the files hold non-Latin text directly; the
            // bundle reads all entries in its constructor, so the reader can be closed right
            // after.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(stream, strings[2]));
            bundle = new PropertyResourceBundle(br);
            br.close();
        }
        return bundle;
    }
    
    private static final String[] strings = new String[] { "properties",
        "user.dir", "UTF-8" };
}
