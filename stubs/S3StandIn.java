/*
 * S3 stand-in: Amazon S3 can't be reached here, so this small HTTPS server receives the app's
 * upload in its place. It answers the two calls that the AWS SDK's TransferManager makes for the
 * bucket NdfConnector: the bucket's region (HEAD /<bucket>/) and a path-style PUT of the object,
 * which it stores under <folder>/<bucket>/<key>. Anything else gets 501.
 * stubs/hosts points s3.amazonaws.com and s3-us-west-1.amazonaws.com at this machine.
 * Run: java stubs/S3StandIn.java <keystore.p12> <password> <folder>
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3StandIn {

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        Path folder = Paths.get(args[2]);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String[] bucketAndKey = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            boolean bucketOnly = bucketAndKey.length == 1 || bucketAndKey[1].isEmpty();
            if (method.equals("HEAD") && bucketOnly) {
                exchange.getResponseHeaders().add("x-amz-bucket-region", "us-east-1");
                exchange.sendResponseHeaders(200, -1);
            } else if (method.equals("PUT") && !bucketOnly) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Path object = folder.resolve(bucketAndKey[0]).resolve(bucketAndKey[1]);
                Files.createDirectories(object.getParent());
                Files.write(object, body);
                String md5 = HexFormat.of().formatHex(md5(body));
                exchange.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                exchange.sendResponseHeaders(200, -1);
                System.out.println("S3 stand-in stored " + object);
            } else {
                exchange.sendResponseHeaders(501, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("S3 stand-in listening on 127.0.0.1:443, storing under " + folder.toAbsolutePath());
    }

    static byte[] md5(byte[] body) {
        try {
            return MessageDigest.getInstance("MD5").digest(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
