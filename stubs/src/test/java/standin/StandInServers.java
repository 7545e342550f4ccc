package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the outside servers the app calls: two okhttp MockWebServers on loopback, one plain (HTTP
 * proxy requests) and one that answers CONNECT and then TLS. The JVM's proxy properties point every host
 * the code names at them, so the app's code runs unchanged and nothing leaves this machine. Each stand-in
 * server registers a {@link Host} under the host name it serves; requests to other hosts get a 404.
 */
public final class StandInServers {

    /** Every HTTPS host the app calls: the leaf certificate names them all (made once per JVM). */
    static final List<String> HTTPS_HOSTS = Arrays.asList(
            "reg.163.com", "zc.reg.163.com", "api.weixin.qq.com", "api.weibo.com", "graph.qq.com",
            "m.analytics.example", "img-resize-secure.example");

    /** One stand-in server: answers the requests sent to its host. */
    public interface Host {
        /** @param path the path and query, as sent (for example {@code /d?dn=a.example}) */
        MockResponse serve(RecordedRequest request, String path) throws Exception;
    }

    private static final Map<String, Host> HOSTS = new ConcurrentHashMap<>();
    private static MockWebServer http;
    private static MockWebServer https;

    private StandInServers() {
    }

    /**
     * Serves {@code host} (name or IP, without port) with {@code server}, starts the servers if they are down,
     * and points the proxy setting at them (Robolectric may load this class once per sandbox).
     */
    public static synchronized void register(String host, Host server) {
        start();
        HOSTS.put(host, server);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            HeldCertificate root = held("root", null);
            HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                    .heldCertificate(held("leaf", root), root.certificate()).build();
            trust();
            if (System.getProperty("standin.https") == null) {
                System.setProperty("standin.https", "set");
                HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                        .addTrustedCertificate(root.certificate()).build().sslSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            }

            MockWebServer plain = new MockWebServer();
            plain.setDispatcher(new HostDispatcher(false));
            plain.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            MockWebServer tls = new MockWebServer();
            tls.useHttps(serverCerts.sslSocketFactory(), true);
            tls.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
            tls.setDispatcher(new HostDispatcher(true));
            tls.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            http = plain;
            https = tls;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers failed to start", e);
        }
    }

    /**
     * Names a trust store with the stand-in root in the JVM's properties (once per JVM); an app test calls it
     * before its application builds the HTTP clients, which keep the trust they were built with.
     */
    public static synchronized void trust() throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore", "").contains("stand-in-trust")) {
            return;
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in-root", held("root", null).certificate());
        File store = File.createTempFile("stand-in-trust", ".p12");
        store.deleteOnExit();
        try (OutputStream out = new FileOutputStream(store)) {
            trust.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The root (signer null) or the leaf certificate, made once per JVM and kept as PEM in system properties. */
    private static HeldCertificate held(String name, HeldCertificate signer) throws Exception {
        String certPem = System.getProperty("standin." + name + ".cert");
        if (certPem == null) {
            HeldCertificate.Builder builder = new HeldCertificate.Builder();
            if (signer == null) {
                builder.certificateAuthority(0);
            } else {
                builder.signedBy(signer);
                for (String host : HTTPS_HOSTS) {
                    builder.addSubjectAlternativeName(host);
                }
            }
            HeldCertificate made = builder.build();
            System.setProperty("standin." + name + ".cert", made.certificatePem());
            System.setProperty("standin." + name + ".key", made.privateKeyPkcs8Pem());
            return made;
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certPem.getBytes("US-ASCII")));
        byte[] key = Base64.getMimeDecoder().decode(System.getProperty("standin." + name + ".key")
                .replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey privateKey = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm())
                .generatePrivate(new PKCS8EncodedKeySpec(key));
        return new HeldCertificate(new KeyPair(cert.getPublicKey(), privateKey), cert);
    }

    private static final class HostDispatcher extends Dispatcher {
        private final boolean tunnel;

        HostDispatcher(boolean tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Unlike a real proxy, this answers CONNECT for every host, registered or not, without
            // ever reaching that host.
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            String target = request.getRequestLine().split(" ")[1];
            String hostHeader = request.getHeader("Host");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                // a proxy takes the host of an absolute request line, not the Host header (RFC 7230 5.4)
                hostHeader = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            Host server = HOSTS.get(host);
            if (server == null) {
                return new MockResponse().setResponseCode(404).setBody("no stand-in for " + host);
            }
            try {
                return server.serve(request, target);
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }

        @Override
        public MockResponse peek() {
            return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                    : super.peek();
        }
    }
}
