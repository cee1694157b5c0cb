package cn.brataren.credit.sdk.secret;

/**
 * This is a checked exception. CertUtil's static setup wraps it in an ExceptionInInitializerError.
 */
public class SecretException extends Exception
{

    private static final long serialVersionUID = -8031709065090914162L;

    public SecretException(String msg)
    {
        super(msg);
    }

}
