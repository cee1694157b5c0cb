/*
 * Holds the public-key path, private-key path and key password, set once in the constructor, and
 * is passed by CertUtil to Secret.
 */
package cn.brataren.credit.sdk.secret;

public class SecretConfig
{

    private String publicKeyPath;

    private String privateKeyPath;

    private String keyPass;

    /**
     * Arguments are stored as given, without null or existence checks.
     */
    public SecretConfig(String publicKeyPath, String privateKeyPath, String keyPass)
    {
        this.publicKeyPath = publicKeyPath;
        this.privateKeyPath = privateKeyPath;
        this.keyPass = keyPass;
    }

    public String getPublicKeyPath()
    {
        return publicKeyPath;
    }

    public String getPrivateKeyPath()
    {
        return privateKeyPath;
    }

    public String getKeyPass()
    {
        return keyPass;
    }

}
