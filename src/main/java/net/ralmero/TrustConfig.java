/*
 * An immutable holder that groups a trust manager, an SSL context and a trust manager factory so
 * they can be passed around as one value. Each field is final and set once in the constructor.
 */
package net.ralmero;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustConfig {
  public final X509TrustManager   trustManager;
  public final SSLContext         sslContext;
  public final TrustManagerFactory trustManagerFactory;

  public TrustConfig(X509TrustManager trustManager,
                     SSLContext sslContext,
                     TrustManagerFactory trustManagerFactory) {
    this.trustManager          = trustManager;
    this.sslContext            = sslContext;
    this.trustManagerFactory   = trustManagerFactory;
  }
}
