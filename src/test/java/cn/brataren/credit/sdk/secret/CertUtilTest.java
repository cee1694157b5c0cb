/*
 * Exercises CertUtil and the classes behind it against the keys and settings under the project's
 * resources. It covers signing, long encryption, SecretException on bad settings, path decoding,
 * and a static initialisation failure under a separate class loader.
 */
package cn.brataren.credit.sdk.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class CertUtilTest
{
    private CertUtil                              certUtil     = CertUtil.getInstance();

    @Test
    public void signatureVerifiesForItsDataOnly() throws Exception
    {
        String sign = certUtil.sign("pay 100 to alice");
        // Asserting a '+' first makes the later replacement actually change the signature, as URL
        // form decoding would.
        assertTrue(sign.contains("+"));
        assertTrue(certUtil.verify("pay 100 to alice", sign));
        assertTrue(certUtil.verify("pay 100 to alice", sign.replace('+', ' ')));
        assertFalse(certUtil.verify("pay 900 to alice", sign));
    }

    @Test
    public void longTextEncryptsAndDecryptsBack() throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++)
        {
            // Each repetition is 33 UTF-8 bytes with multibyte characters, so 990 bytes in all.
            // With a 2048-bit key that needs five 245-byte blocks.
            text.append("Zahlung über 100 € an 张三. ");
        }
        String cipherText = certUtil.encrypt(text.toString());
        assertTrue(cipherText.contains("+"));
        assertEquals(text.toString(), certUtil.decrypt(cipherText.replace('+', ' ')));
    }

    @Test
    public void missingSettingsOrBadKeysAreSecretExceptions() throws Exception
    {
        // The real password comes from seata.properties, so only the value under test differs in
        // each case.
        String keyPass = PropertyUtil.getValue("seata", "keyPass");
        String cer = "src/main/resources/seata.cer";
        String keyStore = "src/main/resources/seata.p12";
        assertThrows(SecretException.class, () -> PropertyUtil.getValue("missing", "keyPass"));
        assertThrows(SecretException.class, () -> new Secret(new SecretConfig(cer, keyStore, "wrong")));
        assertThrows(SecretException.class, () -> new Secret(new SecretConfig("missing.cer", keyStore, keyPass)));
        File spaced = new File("target/a b/ü.cer").getAbsoluteFile();
        // The expected result is a plain decoded path, with the space and 'ü' not percent-encoded.
        assertEquals(spaced.getPath(), CertUtil.getBasePath(spaced.toURI().toURL()));
    }

    @Test
    public void badKeysFailTheClassNotTheJvm() throws Exception
    {
        URL[] urls = {new File("target/test-classes/bad/").toURI().toURL(), new File("target/classes/").toURI().toURL()};
        // A null parent makes this loader define CertUtil afresh, and bad/ comes first so its
        // resources shadow the real ones.
        ClassLoader loader = new URLClassLoader(urls, null);
        Thread.currentThread().setContextClassLoader(loader);
        try
        {
            // A static initialiser failure surfaces as ExceptionInInitializerError, while the
            // test's own JVM carries on.
            assertThrows(ExceptionInInitializerError.class, () -> Class.forName(CertUtil.class.getName(), true, loader));
        }
        finally
        {
            // Restoring the context loader keeps later tests from resolving resources through
            // bad/.
            Thread.currentThread().setContextClassLoader(CertUtil.class.getClassLoader());
        }
    }

}
