/*
 * Holds an RSA key pair and does SHA256withRSA signing and verification and RSA encryption and
 * decryption, with Base64 text on the outside and UTF-8 bytes inside. The constructor must load
 * both keys first. Every operation after that only reads the two fields. Encryption uses the
 * certificate's public key and decryption the keystore's private key, so only the keystore holder
 * can read what encrypt produces.
 */
package cn.brataren.credit.sdk.secret;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAKey;
import java.util.Base64;

import javax.crypto.Cipher;

public class Secret
{
    private PublicKey                             publicKey;

    private PrivateKey                            privateKey;

    /**
     * Takes the public key from the X.509 certificate and the private key from the one entry of
     * the PKCS12 keystore, opened with keyPass.
     */
    public Secret(SecretConfig secretConfig) throws SecretException
    {
        try (InputStream cer = new FileInputStream(secretConfig.getPublicKeyPath());
                InputStream store = new FileInputStream(secretConfig.getPrivateKeyPath()))
        {
            publicKey = CertificateFactory.getInstance("X.509").generateCertificate(cer).getPublicKey();
            char[] pass = secretConfig.getKeyPass().toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(store, pass);
            // Only the first alias is used, so a keystore with several entries gives whichever one
            // is enumerated first.
            privateKey = (PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), pass);
        }
        catch (Exception e)
        {
            // Any failure is wrapped, including a missing file, a bad password or an empty
            // keystore.
            throw new SecretException("Cannot load the keys: " + e);
        }
    }

    public String sign(String data) throws Exception
    {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public boolean verify(String data, String sign) throws Exception
    {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getDecoder().decode(sign));
    }

    public String encrypt(String data) throws Exception
    {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // 11 reserves room for the PKCS#1 padding in each plaintext block.
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, publicKey, bytes, 11));
    }

    public String decrypt(String data) throws Exception
    {
        // Padding 0 because each ciphertext block is exactly one modulus length.
        byte[] bytes = crypt(Cipher.DECRYPT_MODE, privateKey, Base64.getDecoder().decode(data), 0);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * RSA takes at most one key size of input at a time, less the 11 bytes of PKCS#1 padding when
     * encrypting, so the input goes through in blocks.
     */
    private static byte[] crypt(int mode, Key key, byte[] input, int padding) throws Exception
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        // Block size is the modulus length in bytes less the padding. For example, a 2048-bit key
        // gives (2048+7)/8 = 256, so encryption reads 245-byte chunks and writes 256-byte blocks,
        // and decryption reads those 256-byte blocks back.
        int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - padding;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input runs no iteration and returns an empty array. The last chunk may be shorter
        // than block.
        for (int offset = 0; offset < input.length; offset += block)
        {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

}
