/*
 * Exercises the cloud webservice client from main. It registers BouncyCastle, then builds an
 * anonymous CloudWebservice to fetch service info and print the webservice version. A second
 * client built with credentials logs in and checks for an application update, printing each
 * response's code and message. Both clients share the URL, locale and truststore settings read
 * from system properties, which fall back to built-in defaults. testManualHandshake makes a
 * similar HTTPS request by hand, building an SSLContext from a BKS truststore and printing the
 * body.
 */
package cn.com.velrezo;

import cn.com.velrezo.cloudwebservice.CloudWebservice;
import cn.com.velrezo.dto.CloudResponse;
import cn.com.velrezo.dto.CloudResponseDTO;
import cn.com.velrezo.dto.SDCloudDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Test {
    // Accept only the local test hosts
    static
    {
        // Installed in the static initializer, so it is in place before main or
        // testManualHandshake opens any HttpsURLConnection; it applies to every connection in the
        // JVM that does not set its own verifier.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession sslsession)
            {
                // Exact string comparison on the name the connection was opened with, so
                // "localhost" or a DNS name resolving to one of these addresses is still rejected.
                if (hostname.equals("127.0.0.1") || hostname.equals("192.168.1.246"))
                {
                    return true;
                }
                return false;
            }
        });
    }

    public static void main(String[] args)
    {
        // The BKS truststore needs BouncyCastle as a registered provider for the HTTPS requests.
        Security.addProvider(new BouncyCastleProvider());
        // Each setting can be overridden at launch, e.g. with -Dsdcloud.httpsUrl=<url>; otherwise
        // the literal default is used.
        String httpsUrl = System.getProperty("sdcloud.httpsUrl", "https://192.168.1.4:8443/SDCloudWebservice/resources");
        String locale = "zh_CN";
        CloudWebservice ws = new CloudWebservice(httpsUrl, locale);
        String truststorePath = System.getProperty("sdcloud.truststore", "D:/SRC/SmartDiag/OBDII_Scan_Tool/AC_SmartDiagCloud/SDCloudWebserviceInterface/resources/sdcloud.bks");
        String truststorePassword = System.getProperty("sdcloud.truststorePassword", "<TRUSTSTORE_PASSWORD>");
        // Both truststore values are set on each client before its first request, and the second
        // client below gets the same pair.
        ws.setTruststorePath(truststorePath);
        ws.setTruststorePassword(truststorePassword);
        
        String timeUrl = "https://192.168.1.246/RestServiceImpl.svc/Webservice/ressources/activate?VCISN=MO2632-0001&VCIActNum=<VCI_ACTIVATION_NUMBER>&VCIMCUID=20013009&VCIBTID=001205308903&DevID=0000000000000000000000000355921043687225&SIMSN=00000000000000000000000000000000000000000000000000&phoneNum=0000000000000000000000000&phoneBT=04%3A18%3A0F%3A43%3A01%3A33&softVersion=v1.0&localTime=19%2F02%2F13+15%3A12%3A625&timezone=China+Standard+Time";
        CloudResponseDTO<SDCloudDTO> sdres = ws.getSDCoudInfo();
        System.out.println("Communicating with " + ws.getUrl());
        System.out.println("Webservice version is " + sdres.getDto().getWebSeviceVersion());
        
        String username = System.getProperty("sdcloud.username", "<USERNAME>");
        String password = System.getProperty("sdcloud.password", "<PASSWORD>");
        // This client receives the credentials twice, once at construction and again in login.
        CloudWebservice ws1 = new CloudWebservice(httpsUrl, locale, username, password);
        ws1.setTruststorePath(truststorePath);
        ws1.setTruststorePassword(truststorePassword);
        
        CloudResponse res = ws1.login(username, password);
        System.out.println("Login response " + res.getCode() + " " + res.getMessage());
        
        CloudResponse res0 = ws1.checkUpdate("SmartDiagCenter", false);
        System.out.println("Check SmartDiagCenter response " + res0.getCode() + " " + res0.getMessage());
        // The concatenation prints res0 through its toString, after the code and message printed
        // above.
        System.out.println("Check SmartDiagCenter response " + res0);
    }

    /**
     * Loads the BKS truststore at truststorePath and uses it to trust the server for one HTTPS GET
     * to url, printing the URL and then either the error status or the whole body. Every exception
     * is printed and swallowed, so callers see only the boolean.
     */
    private static boolean testManualHandshake(String url, String truststorePath, String truststorePassword)
    {
        boolean result = false;
        InputStream is = null;
        try
        {
            // The provider is passed explicitly, so the BKS type loads even if BouncyCastle was
            // never added through Security.addProvider.
            KeyStore clientStore = KeyStore.getInstance("BKS", new BouncyCastleProvider());
            is = new FileInputStream(new File(truststorePath));
            clientStore.load(is, truststorePassword.toCharArray());

            TrustManagerFactory instance = TrustManagerFactory.getInstance("X.509");
            instance.init(clientStore);
            // Null key managers mean no client certificate is offered; the trust managers decide
            // which server certificates are accepted.
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, instance.getTrustManagers(), new SecureRandom());
            URL connUrl = new URL(url);
            System.out.println(connUrl.toExternalForm());
            HttpsURLConnection con = (HttpsURLConnection)connUrl.openConnection();
            // The socket factory applies to this connection only; the host name is still checked
            // by the default verifier set in the static block.
            con.setSSLSocketFactory(context.getSocketFactory());
            
            // getResponseCode sends the request and completes the handshake; a non-200 status is
            // printed and turned into an IOException that is caught below.
            if (con.getResponseCode() != 200)
            {
                System.out.println("Server error code is : " + con.getResponseCode());
                throw new IOException(con.getResponseMessage());
            }
            StringBuffer buffer = new StringBuffer("");
            InputStream in = (InputStream)con.getContent();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String read;
            // Each line is appended with "\n", so CRLF endings become LF and a final newline is
            // added even if the body lacks one; the reader decodes with the platform default
            // charset.
            do
            {
                read = br.readLine();
                if (read != null)
                    buffer.append(read + "\n");
            }
            while (read != null);
            System.out.println("Read from buffer : " + buffer.toString());
        }
        catch (Exception e)
        {
            // Keystore, TLS, URL and HTTP failures all end here, and the method still returns
            // normally.
            e.printStackTrace();
        }
        finally
        {
            // Closes the truststore file stream on every path, including when loading it failed.
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
}
