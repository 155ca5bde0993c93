/*
 * Starts the stand-in servers of this project on ports of this machine: the ad platform
 * (AdPlatformServer) and the weather service (WeatherServer). The app's code names their real
 * hosts; the JVM's http.proxyHost and http.proxyPort point plain requests here, and its
 * https.proxyHost and https.proxyPort point the ad platform's HTTPS requests at a tunnel to an
 * HTTPS server whose certificate, made for the ad platform's host when the servers start, the
 * JVM is told to trust.
 */
package com.telvifen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the servers lazily in start. The first call creates the plain HTTP server, the HTTPS
 * server with a freshly generated certificate and the CONNECT tunnel, and every call then rewrites
 * the proxy properties and the default HTTPS socket factory. The static fields are written only
 * inside the synchronized start and live as long as the JVM. An HTTPS request goes through the
 * accept thread, which answers CONNECT and starts two pipe threads to the HTTPS server.
 */
public final class StubServers {
    private static HttpServer server;
    private static HttpsServer secureServer;
    private static ServerSocket tunnel;
    private static SSLContext sslContext;

    /**
     * Starts the servers once and points the JVM's HTTP and HTTPS proxies at them.
     */
    public static synchronized void start() throws IOException {
        // Only the first call builds; later calls go straight to the settings below and restore
        // them if something changed them.
        if (server == null) {
            AdPlatformServer adPlatform = new AdPlatformServer();
            // Port 0 lets the system choose a free port, and the loopback address keeps the server
            // off the network.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // The plain server gets only the creatives context; other /AdPlatform/ paths match no
            // context there and get 404, so API calls must come over HTTPS.
            server.createContext("/AdPlatform/creatives/", adPlatform);
            server.createContext("/data/2.5/weather", new WeatherServer());
            // A cached pool runs requests on concurrent threads, which is why AdPlatformServer
            // guards its record list.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            // The certificate's name must match the host that the app's HTTPS requests name, or
            // hostname checks reject it.
            sslContext = sslContext("api.adplatform.example");
            secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            secureServer.createContext("/AdPlatform/", adPlatform);
            secureServer.setExecutor(Executors.newCachedThreadPool());
            secureServer.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptTunnels();
                }
            });
            // Daemon threads, here and in pipe, do not keep the JVM alive after the run.
            accept.setDaemon(true);
            accept.start();
        }
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", tunnel.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * A key and a certificate for the host, made by the JDK's keytool, serving on one side and
     * trusted on the other.
     */
    private static SSLContext sslContext(String host) throws IOException {
        File store = new File(Files.createTempDirectory("stub-tls").toFile(), "server.p12");
        char[] password = "stub-password".toCharArray();
        try {
            // keytool makes an RSA key and a self-signed certificate whose subject alternative
            // name carries the host, as hostname verification requires.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", host, "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                    .redirectErrorStream(true).start();
            // The merged output is drained before waitFor, so keytool cannot stall on a full pipe.
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(store);
            keyStore.load(in, password);
            in.close();
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            // The same keystore is the trust store: the self-signed certificate is its own trust
            // anchor.
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            // IOException passes through unchanged; checked exceptions from the key, trust and
            // process calls are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Answers each CONNECT with a tunnel to the HTTPS server.
     */
    private static void acceptTunnels() {
        // Any IOException, from accept or from one client's handshake, ends this loop, and after
        // that no new tunnels are accepted.
        while (true) {
            try {
                final Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                int matched = 0;
                int read;
                // matched counts how much of CRLF CRLF has been seen, and a mismatching CR
                // restarts it at 1, so ...\r\n\r\r\n\r\n goes 3, 1, 2, 3, 4. End of stream also
                // stops it.
                while (matched < 4 && (read = in.read()) != -1) {
                    matched = read == "\r\n\r\n".charAt(matched) ? matched + 1 : (read == '\r' ? 1 : 0);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // The requested host is not read: every tunnel goes to the HTTPS server, and TLS
                // runs end to end through the two pipes.
                Socket target = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // Flushed per chunk so TLS records reach the peer without waiting for more
                        // bytes.
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // The other side has closed.
                } finally {
                    // Closing both sockets makes the opposite pipe's blocked read fail, so both
                    // threads end when either side closes.
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                        // Already closed.
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Closes the stream it was given, such as a request body or process output.
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // For an empty body the length is 0, which HttpExchange takes as chunked encoding, ended
        // by closing the stream.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
