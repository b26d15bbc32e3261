package network;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslSetup
{
    /* HTTPS WITH TLS 1.2 AND THE DEFAULT TRUST FOR THE REQUESTS THAT FOLLOW */
    public static void sslConnection()
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (GeneralSecurityException ignored){}
    }
}
