package net.ralmero;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class handles SSL errors.
 */
public abstract class SslErrorHandler {
  /**
   * Checks if a server certificate is trusted by one of the TrustManagerFactory's trust managers
   */
  public static boolean acceptsCertificate(SslError sslError, TrustManagerFactory trustManagerFactory) {
    // Only untrusted-issuer errors are checked. Every other error type, or a hostname mismatch
    // beside the untrusted issuer, returns false.
    if (sslError.getPrimaryError() == SslError.SSL_UNTRUSTED && !sslError.hasError(SslError.SSL_IDMISMATCH)) {
      SslCertificate sslCertificate = sslError.getCertificate();
      try {
        // The certificate is read from a private field. If the field is missing or unreadable, the
        // outer catch returns false.
        Field mX509CertificateField = sslCertificate.getClass().getDeclaredField("mX509Certificate");
        mX509CertificateField.setAccessible(true);
        X509Certificate x509Certificate = (X509Certificate) mX509CertificateField.get(sslCertificate);
        // Only the leaf certificate is checked, as a chain with one element.
        X509Certificate[] x509Certificates = { x509Certificate };

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        for (TrustManager trustManager : trustManagers) {
          if (trustManager instanceof X509TrustManager) {
            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
            try {
              // The first X509 trust manager that accepts the certificate wins. A rejection is
              // printed, then the next manager is tried.
              x509TrustManager.checkServerTrusted(x509Certificates, "generic");
              return true;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }
}
