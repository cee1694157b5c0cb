/*
 * Reads a single setting from a properties file found on the classpath, using CertUtil's lookup to
 * find the file. A file that is missing or cannot be read becomes a SecretException, so callers
 * handle one exception type.
 */
package cn.brataren.credit.sdk.secret;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PropertyUtil
{

    /**
     * Reads the key from <fileName>.properties on the classpath. A file that cannot be found or
     * read is a SecretException.
     */
    public static String getValue(String fileName, String key) throws SecretException
    {
        URL url = CertUtil.locateFromClasspath(fileName + ".properties");
        if (url == null)
        {
            throw new SecretException(fileName + ".properties is not on the classpath");
        }
        Properties properties = new Properties();
        // try-with-resources closes the stream even when load fails.
        try (InputStream in = url.openStream())
        {
            properties.load(in);
        }
        catch (IOException e)
        {
            throw new SecretException("Cannot read " + url + ": " + e);
        }
        // A key absent from the file yields null rather than an exception.
        return properties.getProperty(key);
    }

}
