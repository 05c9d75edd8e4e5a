/*
 * Builds TLS settings: a socket factory from an SSLContext, paired with the X509 trust manager
 * that context was initialised with, plus a trust manager and a hostname verifier that defer to
 * the platform defaults. buildSslConfig drives the work. It asks loadKeyManagers for client keys
 * from a BKS store and loadTrustManagers for a store built from X.509 certificate streams. When
 * neither a trust manager nor usable certificates are given, it falls back to the system trust
 * store. Loader failures are logged and turned into null results, while algorithm and key store
 * errors in buildSslConfig become AssertionError.
 */
package net.selladex;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import logger.ErrorLogger;

public class SslUtils {
    /**
     * Result pair; socketFactory comes from an SSLContext initialised with exactly this
     * trustManager, so the two stay consistent when used together.
     */
    public static class SslConfig {
        public X509TrustManager trustManager;
        public SSLSocketFactory socketFactory;
    }
    /**
     * Returns the first X509TrustManager in the array, or null when the array holds none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers){
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * 直接创建SSL配置
     */
    public static SslConfig createSslConfig(){
        // With three nulls and no varargs, trustStorseIn arrives as an empty array, so no key
        // managers are loaded and the platform default trust store is used.
        return buildSslConfig(null,null,null);
    }

    /**
     * 根据配置创建SSL配置信息
     * @param trustManager 信任证书，如果为空，则根据证书流创建，没有证书时使用系统默认信任证书
     */
    private static SslConfig buildSslConfig(X509TrustManager trustManager,InputStream keyStoreIn,String storePwd,InputStream... trustStorseIn){
        SslConfig config=new SslConfig();
        try {
            // Both loaders return null when their input is absent or loading fails; a null key
            // manager array lets SSLContext.init fall back to the provider's default key managers.
            KeyManager[] keyManagers = loadKeyManagers(keyStoreIn,storePwd);
            TrustManager[] trustManagers = loadTrustManagers(trustStorseIn);
            // An explicitly passed trust manager wins; otherwise the one built from certificate
            // streams is used; if those produced nothing (no streams or a load failure), the
            // system default is used.
            if (trustManager==null){
                if (trustManagers != null) {
                    trustManager=findX509TrustManager(trustManagers);
                } else {
                    // Fall back to the platform's default trust store
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    trustManager=findX509TrustManager(tmf.getTrustManagers());
                }
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            // The context is given only the single chosen trust manager; the null third argument
            // lets the provider choose its default SecureRandom.
            sc.init(keyManagers, new TrustManager[]{trustManager} , null);

            config.socketFactory =sc.getSocketFactory();
            config.trustManager=trustManager;
        } catch (NoSuchAlgorithmException e) {
            // These checked exceptions are treated as impossible and rethrown as AssertionError,
            // so callers never handle a checked exception here.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return config;
    }

    private static KeyManager[] loadKeyManagers(InputStream ksIn,String pwd){
        // Needs both a stream and a password; if either is missing, no client key managers are
        // supplied.
        if (ksIn==null || pwd==null){
            return null;
        }
        KeyManager[] kms=null;
        try{
            // The store must be in BKS format, and the same password unlocks both the store and
            // its keys; any failure is logged and yields null.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(ksIn, pwd.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, pwd.toCharArray());
            kms=kmf.getKeyManagers();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return kms;
    }
    private static TrustManager[] loadTrustManagers(InputStream... caInput){
        // Null or zero streams mean no custom trust store, which is signalled by returning null.
        if (caInput==null||caInput.length<=0){
            return null;
        }
        TrustManager[] tms=null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store that receives only the given certificates, so
            // platform CAs are not trusted through it.
            keyStore.load(null);

            int index=0;
            for (InputStream in:caInput){
                // Each certificate is stored under its position as its alias; for example, three
                // streams give aliases "0", "1" and "2". Each stream is closed after parsing, and
                // a parse failure ends the loop, is logged, and makes the method return null.
                keyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(in));
                if (in!=null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            tms=tmf.getTrustManagers();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return tms;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default trust anchors.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return findX509TrustManager(tmf.getTrustManagers());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * This trust manager checks the certificate that be pushed
     * against the platform's default trust store.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {

        // Created once when SslUtils initialises; every check below delegates to it, so a chain
        // passes only if the system trust store accepts it.
        private final X509TrustManager platform = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platform.checkServerTrusted(certs, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    };

    /**
     * This verifier checks the host domain that be pushed
     * with the platform's default hostname verifier.
     */
    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        // Captures the platform default verifier at class initialisation; verify returns that
        // verifier's decision for the host and session unchanged.
        private final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return platform.verify(hostname, session);
        }
    };

}
