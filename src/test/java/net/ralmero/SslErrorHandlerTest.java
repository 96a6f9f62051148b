/*
 * Tests SslErrorHandler.acceptsCertificate against trust factories over a key store holding either
 * the test certificate or nothing. The handler should accept only an error whose single problem is
 * an untrusted issuer and whose certificate the factory trusts. An expired certificate, an empty
 * store or an added host mismatch each make it refuse. The second test checks that the warning
 * dialog's title and message resolve at the ids SslErrorStrings gives.
 */
package net.ralmero;

import static org.junit.Assert.*;

import android.net.http.SslError;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SslErrorHandlerTest {
    /** Self-signed EC certificate, CN=t, valid 2000-2100. */
    static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBATCBqAIBATAKBggqhkjOPQQDAjAMMQowCAYDVQQDDAF0MCAXDTAwMDEwMTAw\n"
            + "MDAwMFoYDzIxMDAwMTAxMDAwMDAwWjAMMQowCAYDVQQDDAF0MFkwEwYHKoZIzj0C\n"
            + "AQYIKoZIzj0DAQcDQgAEHQse1963oR/23Z5usj6JxYsYZmj0ej0okUQO1YebPPmX\n"
            + "p3rGwp89xjLZN3AZXc7xjsDE17jVrsPzFyWn45QLVTAKBggqhkjOPQQDAgNIADBF\n"
            + "AiEAscgq9/uvsaqos86uB77fcu6K8WgcRSXsY6SiKBk2xYgCIF44EMUb2/GTludW\n"
            + "a37D0BUCEQX9QSdmcJP4OGLqU+9b\n"
            + "-----END CERTIFICATE-----\n";

    static TrustManagerFactory factory(X509Certificate trusted) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input makes an empty store, needed before entries are set; with
        // trusted null the factory trusts nothing.
        store.load(null, null);
        if (trusted != null) store.setCertificateEntry("t", trusted);
        TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        f.init(store);
        return f;
    }

    @Test
    public void acceptsOnlyAnUntrustedIssuerErrorWhoseCertificateTheFactoryTrusts() throws Exception {
        // The certificate is parsed from the PEM text's ASCII bytes.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));
        SslError untrusted = new SslError(SslError.SSL_UNTRUSTED, cert, "https://t/");
        assertTrue(SslErrorHandler.acceptsCertificate(untrusted, factory(cert)));
        assertFalse(SslErrorHandler.acceptsCertificate(untrusted, factory(null)));
        assertFalse(SslErrorHandler.acceptsCertificate(new SslError(SslError.SSL_EXPIRED, cert, "https://t/"), factory(cert)));
        // addError adds to the same SslError, so it now carries two errors and is refused though
        // the certificate is trusted.
        untrusted.addError(SslError.SSL_IDMISMATCH); // issued for another host
        assertFalse(SslErrorHandler.acceptsCertificate(untrusted, factory(cert)));
    }

    @Test
    public void certificateWarningStringsAnswerAtTheirIds() {
        // The strings resolve through the application's resources, so this checks that the ids
        // point at these texts.
        assertEquals("Certificate warning", RuntimeEnvironment.getApplication().getString(SslErrorStrings.titleResId));
        assertEquals("The security certificate of this site is not trusted. Do you want to continue?",
                RuntimeEnvironment.getApplication().getString(SslErrorStrings.messageResId));
    }
}
