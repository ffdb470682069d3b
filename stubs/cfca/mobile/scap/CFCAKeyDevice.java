// Stand-in for the outside certificate key device library, written for this project.
package cfca.mobile.scap;

import android.content.Context;
import cfca.mobile.exception.CodeException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A software key device: RSA keys and certificate records kept as one
 * properties file per certificate under files/cfca in the app's private storage.
 */
public class CFCAKeyDevice {
    private final File dir;
    private final List<CFCACertificate> certificates = new CopyOnWriteArrayList<>();
    private CFCACertificate pending;
    private String pendingRequest;

    public CFCAKeyDevice(Context context) {
        this(new File(context.getFilesDir(), "cfca"));
    }

    CFCAKeyDevice(File dir) {
        this.dir = dir;
        File[] files = dir.listFiles((d, name) -> name.endsWith(".properties"));
        List<CFCACertificate> found = new ArrayList<>();
        for (File f : files == null ? new File[0] : files) {
            try (InputStream in = new FileInputStream(f)) {
                Properties p = new Properties();
                p.load(in);
                found.add(CFCACertificate.fromProperties(p));
            } catch (IOException | GeneralSecurityException | RuntimeException e) {
                // unreadable or damaged file: leave it out of the list
            }
        }
        found.sort(Comparator.comparingLong(c -> c.issued));
        certificates.addAll(found);
    }

    /** The live list: the same object every time; imports add to it, deletes remove from it. */
    public List<CFCACertificate> getCertificates() {
        return certificates;
    }

    /** Request text: base64 of the lines "subject=CN=..." and "publicKey=<base64 X.509 key>". */
    public synchronized String createCertReq(String pin, Context context) throws CodeException {
        CFCACertificate.requirePin(pin);
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, CFCACertificate.RANDOM);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new CodeException("key generation failed: " + e.getMessage());
        }
        String subject = "CN=mobilebank-" + CFCACertificate.newSerial();
        byte[] sealed = CFCACertificate.seal(pin, pair.getPrivate(), pair.getPublic());
        pending = new CFCACertificate(subject, null, 0L, pair.getPublic(), sealed);
        String body = "subject=" + subject + "\npublicKey="
                + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()) + "\n";
        pendingRequest = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
        return pendingRequest;
    }

    public synchronized void importX509Certificate(String text, Context context) throws CodeException {
        if (text == null || pending == null || !text.replaceAll("\\s", "").equals(pendingRequest)) {
            throw new CodeException("no pending certificate request matches this text");
        }
        CFCACertificate cert = new CFCACertificate(pending.subject, CFCACertificate.newSerial(),
                System.currentTimeMillis(), pending.getPublicKey(), pending.sealed);
        save(cert, cert.sealed);
        certificates.add(cert);
        pending = null;
        pendingRequest = null;
    }

    public synchronized void changePassword(String oldPin, String newPin, Context context) throws CodeException {
        CFCACertificate.requirePin(newPin);
        if (certificates.isEmpty()) {
            throw new CodeException("no certificate on this device");
        }
        CFCACertificate cert = certificates.get(0);
        byte[] fresh = CFCACertificate.seal(newPin, cert.openKey(oldPin), cert.getPublicKey());
        save(cert, fresh);
        cert.sealed = fresh;
    }

    public synchronized void deleteCertificate(String pin, Context context, CFCACertificate certificate)
            throws CodeException {
        if (certificate == null || !certificates.contains(certificate)) {
            throw new CodeException("certificate is not on this device");
        }
        certificate.openKey(pin);
        File f = new File(dir, certificate.serial + ".properties");
        if (f.exists() && !f.delete()) {
            throw new CodeException("could not delete " + f.getName());
        }
        certificates.remove(certificate);
    }

    /** Writes to a temporary file and renames it over the target, so a crash leaves the old file intact. */
    private void save(CFCACertificate cert, byte[] sealed) throws CodeException {
        File target = new File(dir, cert.serial + ".properties");
        File tmp = new File(dir, cert.serial + ".tmp");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(tmp)) {
                cert.toProperties(sealed).store(out, "stand-in key device certificate");
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            tmp.delete();
            throw new CodeException("could not write " + target.getName() + ": " + e.getMessage());
        }
    }
}
