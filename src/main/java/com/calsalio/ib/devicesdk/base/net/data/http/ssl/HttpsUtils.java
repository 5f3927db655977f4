/*
 * Builds TLS settings for OkHttp from streams. X.509 server certificates become a trust store and
 * trust manager, and a BKS key store with its password becomes the client's key managers.
 * getSslSocketFactory joins both into a TLS SSLContext. The overload that takes streams builds the
 * trust manager first; the one that takes a trust manager lets the caller pass that same object to
 * OkHttp alongside the factory. Every checked failure comes out as an IllegalStateException.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * A factory that trusts the given server certificates (null entries are skipped) and, with a
     * BKS key store and its password, shows that client key. With no certificate the platform's
     * trust store is used.
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        return getSslSocketFactory(getTrustManager(certificates), bksFile, password);
    }

    /**
     * A factory that checks servers with the given trust manager (the one to hand OkHttp with it)
     * and, with a BKS key store and its password, shows that client key.
     */
    public static SSLSocketFactory getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key-manager array from keyManagers and the null random source both leave the
            // choice to the installed providers' defaults.
            sslContext.init(keyManagers(bksFile, password), new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The trust manager of the given server certificates (null entries are skipped); with no
     * certificate, the platform's default one.
     */
    public static X509TrustManager getTrustManager(InputStream[] certificates) {
        try {
            TrustManager[] managers = trustManagers(certificates);
            // trustManagers gives null for a null array or for one holding only nulls.
            // Initialising the factory with a null KeyStore then loads the platform's default
            // trusted roots.
            if (managers == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                managers = tmf.getTrustManagers();
            }
            // The factory's array may hold other kinds of manager. The first X509 one is taken,
            // and if there is none the loop falls through to the exception below.
            for (TrustManager manager : managers) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static TrustManager[] trustManagers(InputStream[] certificates) throws Exception {
        if (certificates == null) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty store in memory, and a store must be loaded before any entry
        // can be set.
        keyStore.load(null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        int index = 0;
        for (InputStream certificate : certificates) {
            if (certificate == null) {
                continue;
            }
            Certificate cert = factory.generateCertificate(certificate);
            // Aliases count over the non-null streams only, so a skipped null leaves no gap. For
            // example, {a, null, b} stores a under 0 and b under 1.
            keyStore.setCertificateEntry(Integer.toString(index++), cert);
            // Each stream is closed here after it is parsed, so the caller should not read it
            // again.
            certificate.close();
        }
        // index also counts the certificates loaded, so zero means every entry was null.
        if (index == 0) {
            return null;
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws Exception {
        // A client key is optional; without both the store and its password no key managers are
        // made.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The same password opens the store and recovers the private key inside it, so the key
        // must be protected by that password too.
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }

    /**
     * Accepts every host name, as its name says.
     */
    public static class UnSafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
