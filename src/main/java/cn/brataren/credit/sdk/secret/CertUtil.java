/*
 * Loads the signing and encryption key settings from the "seata" properties once, while the class
 * initializes, and shares them through a single instance. The static block reads the keystore
 * path, certificate path and key password, and resolves any path that is not an existing file
 * through the classpath. It then builds the shared Secret from a SecretConfig. The sign, verify,
 * encrypt and decrypt methods delegate to that Secret, and a failure while building it surfaces as
 * ExceptionInInitializerError when the class is first used.
 */
package cn.brataren.credit.sdk.secret;

import java.io.File;
import java.net.URI;
import java.net.URL;

public class CertUtil
{
    private static String                         keyStorePath = null;

    private static String                         cerPath      = null;

    private static String                         keyPass      = null;

    private static CertUtil                       certUtil     = new CertUtil();

    private static Secret                         secret;

    /**
     * Static initializers run in textual order, so this block must stay below the null assignments
     * above; placed earlier, the values init() sets would be reset to null.
     */
    static
    {
        init();
    }

    private CertUtil()
    {
    }

    private static void init()
    {
        try
        {
            keyStorePath = PropertyUtil.getValue("seata", "keyStorePath");
            cerPath = PropertyUtil.getValue("seata", "cerPath");

            // 相对路径转绝对路径
            if (!new File(keyStorePath).exists())
            {
                // A path that is not an existing file is treated as a classpath resource name and
                // replaced by its resolved filesystem path, or by null when neither class loader
                // finds it.
                keyStorePath = getBasePath(locateFromClasspath(keyStorePath));
            }
            if (!new File(cerPath).exists())
            {
                cerPath = getBasePath(locateFromClasspath(cerPath));
            }
            keyPass = PropertyUtil.getValue("seata", "keyPass");

            // The certificate path fills the public-key slot and the keystore path fills the
            // private-key slot.
            SecretConfig secretConfig = new SecretConfig(cerPath, keyStorePath, keyPass);
            secret = new Secret(secretConfig);
        }
        catch (SecretException e)
        {
            // Only SecretException is handled here: it is printed and rethrown, so like other
            // exceptions it surfaces as ExceptionInInitializerError instead of ending the JVM.
            e.printStackTrace();
            throw new ExceptionInInitializerError(e);
        }

    }

    static URL locateFromClasspath(String resourceName)
    {
        URL url = null;

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // first try the Context ClassLoader
        if (loader != null)
        {
            url = loader.getResource(resourceName);
            if (url != null)
            {
                System.out.println("Loading configuration from the context classpath (" + resourceName + ",url=" + url
                        + ")");
            }
        }

        // fallback to the system class loader
        if (url == null)
        {
            url = ClassLoader.getSystemResource(resourceName);
            if (url != null)
            {
                System.out.println("Loading configuration from the system classpath (" + resourceName + ")");
            }
        }

        return url;
    }

    static String getBasePath(URL url)
    {
        if (null == url)
        {
            return null;
        }

        String urlString = url.toString();
        if (urlString.startsWith("file:") && !urlString.startsWith("file://"))
        {
            urlString = "file://" + urlString.substring("file:".length());
        }

        // 判断最后一个字符是否有斜线
        if (!urlString.endsWith("/") && null != url.getPath() && !"".equals(url.getPath().trim()))
        {
            if (urlString.startsWith("file://"))
            {
                urlString = URI.create(urlString).getPath();
            }
            if (urlString.startsWith("file:/"))
            {
                urlString = urlString.replaceFirst("file:/", "");
            }
        }

        return urlString;
    }

    /**
     * Returns the eagerly created instance; every call works through the same static Secret.
     */
    public static CertUtil getInstance()
    {
        return CertUtil.certUtil;
    }

    public String sign(String data) throws Exception
    {
        return secret.sign(data);
    }

    public boolean verify(String data, String sign) throws Exception
    {
        // Spaces are turned back into '+' so that Base64 text whose '+' characters became spaces
        // still verifies; decrypt applies the same rule.
        sign = sign.replaceAll(" ", "+");
        return secret.verify(data, sign);
    }

    public String encrypt(String data) throws Exception
    {
        return secret.encrypt(data);
    }

    public String decrypt(String data) throws Exception
    {
        data = data.replaceAll(" ", "+");
        return secret.decrypt(data);
    }

}
