// Stand-in for the outside certificate key device library, written for this project.
package cfca.mobile.scap;

import android.content.Context;
import cfca.mobile.exception.CodeException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A certificate held by the key device: a plain record (subject, serial number, public key,
 * issue date) plus its RSA private key sealed under the user's PIN. The sealed key is
 * salt(16) || iv(12) || AES-256/GCM(PKCS#8 key), the AES key being PBKDF2WithHmacSHA256(pin, salt).
 * The app hands over the PIN as the secure keyboard's encrypted value: hex of RSA/PKCS#1 over
 * "pin|PIN|timestamp" (or "PIN|timestamp"); the PIN is read from it with the keyboard's private key.
 */
public class CFCACertificate {
    static final SecureRandom RANDOM = new SecureRandom();
    private static final int SALT = 16, IV = 12, ITERATIONS = 100_000;
    /** PKCS#8 private key matching the app's secure keyboard public key (PrefsNameProvider.getPublicKeyModulus()). */
    private static final String KEYBOARD_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMCDUQUSVXVJTE8IVY4xD/CJzcIkUIJ/y3AuLFsQG7tTW2H+G0jbymT4VrcqrIcJAYqbOFx/VuWiMGqxwQLODH2keKlCKUc1CEDWxXSXKAHmLAevN758BMqDZVse6cmfKckyjP4ADerClYXqcjD5He/zsAUHRsglWs5p0Gib3DO1AgMBAAECgYAaAKKs4LESSng4JJQJxK62eqaEFouZVNGRsWrkUeStBLFPJxdgW++We8SasPTkuF6w7g5K0BhYo/OONbwwOMyO3/HV6I1cgcqcpn0GBerCovnh7+aB3IPwLO43Bn2/X54ChN64VctXM+QCMB1c4q52RYsVB+sQcRQ4LvSeQSSIgQJBAOFxL0v7s62Xy7N4qskRL+Exd5ATpnR+uq/zKpJz1feKmGE4GG/yzmOpdALOxTuzZlc5MVxlcNnXD3yQdXnmEBkCQQDam35J1fnQkxdKHrubZguT8b6wbByRtZYa+55soFo5ORld9neJSkeKrAnrWmXWxNsqXU2B7T7h4S3Fqf5NfgP9AkANDDDxk9q9VEi81WIFCxKbVPKXixuaKG+DmW5AVaXvkrzo+4cmi4X4bKlDNFZj8ykcKTo7H7/dS74gtnemG3OZAkA39IsbzSh3id7xOvKccT9PbBZ6RAIADfHREEzZ0yWk9geXNIoeWyP6y9RyKJ5end7XdjBrrFVnLeMwcDXGkhXlAkEAkfSifyaGZtYpVNyHwKSCoUbZMnIvW6LVpKKBJOX1OR66d1kAGYdahps2QVoTg5g7UShG575M7Q7Ucou1FNCbhQ==";

    final String subject;
    final String serial;
    final long issued;
    private final PublicKey publicKey;
    volatile byte[] sealed;

    CFCACertificate(String subject, String serial, long issued, PublicKey publicKey, byte[] sealed) {
        this.subject = subject;
        this.serial = serial;
        this.issued = issued;
        this.publicKey = publicKey;
        this.sealed = sealed;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** Signs with SHA256withRSA and returns the signature base64-encoded as ASCII bytes. */
    public byte[] signMessage(String pin, Context context, byte[] message) throws CodeException {
        if (message == null) {
            throw new CodeException("message is null");
        }
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(openKey(pin));
            signer.update(message);
            return Base64.getEncoder().encode(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new CodeException("signing failed: " + e.getMessage());
        }
    }

    PrivateKey openKey(String pin) throws CodeException {
        byte[] s = sealed;
        byte[] plain = new byte[0];
        try {
            Cipher cipher = gcm(Cipher.DECRYPT_MODE, pin, s, publicKey);
            plain = cipher.doFinal(s, SALT + IV, s.length - SALT - IV);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(plain));
        } catch (AEADBadTagException e) {
            throw new CodeException("wrong PIN");
        } catch (GeneralSecurityException e) {
            throw new CodeException("private key could not be opened: " + e.getMessage());
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    static byte[] seal(String pin, PrivateKey key, PublicKey publicKey) throws CodeException {
        byte[] head = new byte[SALT + IV];
        RANDOM.nextBytes(head);
        byte[] plain = key.getEncoded();
        try {
            byte[] body = gcm(Cipher.ENCRYPT_MODE, pin, head, publicKey).doFinal(plain);
            return ByteBuffer.allocate(head.length + body.length).put(head).put(body).array();
        } catch (GeneralSecurityException e) {
            throw new CodeException("private key could not be sealed: " + e.getMessage());
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    /** AES/GCM keyed from the PIN with the salt and iv at the head of sealed; binds the public key as AAD. */
    private static Cipher gcm(int mode, String pin, byte[] sealed, PublicKey publicKey)
            throws CodeException, GeneralSecurityException {
        String typedPin = pinOf(pin);
        requirePin(typedPin);
        PBEKeySpec spec = new PBEKeySpec(typedPin.toCharArray(), Arrays.copyOf(sealed, SALT), ITERATIONS, 256);
        try {
            byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(raw, "AES"), new GCMParameterSpec(128, sealed, SALT, IV));
            cipher.updateAAD(publicKey.getEncoded());
            return cipher;
        } finally {
            spec.clearPassword();
        }
    }

    static void requirePin(String pin) throws CodeException {
        if (pin == null || pin.isEmpty()) {
            throw new CodeException("PIN is empty");
        }
    }

    /** The PIN inside the secure keyboard's encrypted value. */
    static String pinOf(String encrypted) throws CodeException {
        try {
            byte[] block = new byte[encrypted.length() / 2];
            for (int i = 0; i < block.length; i++) {
                block[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEYBOARD_KEY))));
            String plain = new String(rsa.doFinal(block), StandardCharsets.UTF_8);
            plain = plain.substring(0, plain.lastIndexOf('|'));
            return plain.startsWith("pin|") ? plain.substring(4) : plain;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CodeException("the PIN could not be read from the secure keyboard's value");
        }
    }

    static String newSerial() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    Properties toProperties(byte[] sealedKey) {
        Properties p = new Properties();
        p.setProperty("subject", subject);
        p.setProperty("serial", serial);
        p.setProperty("issued", Long.toString(issued));
        p.setProperty("publicKey", Base64.getEncoder().encodeToString(publicKey.getEncoded()));
        p.setProperty("sealedKey", Base64.getEncoder().encodeToString(sealedKey));
        return p;
    }

    static CFCACertificate fromProperties(Properties p) throws GeneralSecurityException {
        String serial = p.getProperty("serial", "");
        byte[] sealed = Base64.getDecoder().decode(p.getProperty("sealedKey"));
        if (!serial.matches("[0-9a-f]+") || sealed.length <= SALT + IV) {
            throw new IllegalArgumentException("damaged certificate file");
        }
        byte[] encoded = Base64.getDecoder().decode(p.getProperty("publicKey"));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        return new CFCACertificate(p.getProperty("subject"), serial, Long.parseLong(p.getProperty("issued")),
                publicKey, sealed);
    }
}
