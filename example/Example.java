/*
 * Runs one CertUtil job chosen by the first argument and prints its result to standard output. The
 * later arguments are the job's data, plus the signature when verifying.
 */
import cn.brataren.credit.sdk.secret.CertUtil;

/**
 * Runs one CertUtil job and prints what it returns: sign DATA, verify DATA SIGN, encrypt DATA or
 * decrypt DATA.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        CertUtil certUtil = CertUtil.getInstance();
        // There is no default case, so an unknown job prints nothing. Too few arguments throws
        // ArrayIndexOutOfBoundsException before any job runs.
        switch (args[0])
        {
            case "sign":
                System.out.println(certUtil.sign(args[1]));
                break;
            case "verify":
                System.out.println(certUtil.verify(args[1], args[2]));
                break;
            case "encrypt":
                System.out.println(certUtil.encrypt(args[1]));
                break;
            case "decrypt":
                System.out.println(certUtil.decrypt(args[1]));
                break;
        }
    }
}
