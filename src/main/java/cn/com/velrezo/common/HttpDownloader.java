/*
 * Downloads the body at a URL and hands the stream to EnvironmentUtil, which stores it either in
 * memory under fileName or on disk as dir plus fileName. One downFile overload uses plain
 * HttpURLConnection; the other builds a TLS context from a BKS truststore and uses
 * HttpsURLConnection. Both keep an internal flag that becomes 1 only when the storage call reports
 * success, and translate it to the documented 0 for success or -1 for failure. Caught exceptions
 * are printed and end as -1.
 */
package cn.com.velrezo.common;

import cn.com.velrezo.environment.EnvironmentUtil;
import cn.com.velrezo.environment.LogType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 
 * 1.根据网页地址从网上下载到内存中 2.保存到本地指定路径
 */
public class HttpDownloader {
    /**
     * Overwritten by each plain-HTTP download; the HTTPS overload uses a local of the same name
     * and leaves this field alone.
     */
    private URL url = null;

    /**
     * 从网上下载
     * 
     * @param urlStr
     *            下载链接
     * @param dir
     *            保存目录
     * @param fileName
     *            保存文件名称
     * @param inMemory
     *            是否保存到内存
     * @return 0 下载成功，-1 下载失败
     */
    public int downFile(String urlStr, String dir, String fileName,
            boolean inMemory)
    {
        InputStream inputStream = null; // 输入流
        HttpURLConnection urlConn = null;
        // Inverted at the end: 0 here means nothing has been stored yet, and 1 means the storage
        // call succeeded.
        int flag = 0;
        try
        {
            url = new URL(urlStr);
            EnvironmentUtil.log(ConstantWI.SMARTDIAG_WI_LOGTAG, "-------连接状态-----", LogType.DEBUG);
            urlConn = (HttpURLConnection)url.openConnection();
            // getResponseCode sends the request before getInputStream is called. A 4xx or 5xx
            // status makes getInputStream throw an IOException, which is caught below and yields
            // -1.
            EnvironmentUtil.log(ConstantWI.SMARTDIAG_WI_LOGTAG, "-------" + urlConn.getResponseCode() + "-----", LogType.DEBUG);
            inputStream = urlConn.getInputStream();// 获取返回的数据

            // 判断输入流是否为空
            if (!CheckWebserviceInterface.isNullObj(inputStream))
            {
                EnvironmentUtil.log(ConstantWI.SMARTDIAG_WI_LOGTAG, "-----判断输入流不为空------", LogType.DEBUG);
                // inMemory picks the storage target, and dir is not passed on the in-memory path.
                if (inMemory)
                {
                    // 保存到内存
                    boolean written = EnvironmentUtil.writeMemoryFileFromInput(fileName, inputStream, 1);
                    if (written)
                    {
                        flag = 1;
                    }
                }
                else
                {
                    // 写入到指定文件
                    boolean written = EnvironmentUtil.writeFromInput(dir, fileName, inputStream);
                    if (written)
                    {
                        flag = 1;
                    }
                }

            }
            // 关闭流
            inputStream.close();
            // 关闭连接
            urlConn.disconnect();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Maps the flag to the return value: a successful write gives 0, and a failed write or a
        // caught exception gives -1.
        if (flag != 0)
        {
            return 0;
        }
        return -1;
    }


    /**
     * 通过HTTPS从网上下载
     * 
     * @param urlStr
     *            下载链接
     * @param dir
     *            保存目录
     * @param fileName
     *            保存文件名称
     * @param keyPath
     *            信任证书库路径
     * @param keyPassword
     *            信任证书库密码
     * @param inMemory
     *            是否保存到内存
     * @return 0 下载成功，-1 下载失败
     */
    public int downFile(String urlStr, String dir, String fileName,
            String keyPath, String keyPassword, boolean inMemory)
    {
        InputStream inputStream = null; // 输入流
        HttpsURLConnection urlConn = null;
        int flag = 0;
        try
        {
            // Without a provider argument, BKS must be supported by a registered provider;
            // otherwise KeyStoreException is caught and the call returns -1.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // A wrong password or corrupt store makes load throw IOException, which also returns
            // -1. A null keyPassword throws NullPointerException, which is not caught and leaves
            // the method.
            keyStore.load(new FileInputStream(keyPath), keyPassword.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(keyStore);
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and only certificates from the
            // truststore are trusted.
            ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
            URL url = new URL(urlStr);
            urlConn = (HttpsURLConnection)url.openConnection();
            // Set before getInputStream opens the connection, so the handshake uses this context;
            // host name checking still goes through the default HostnameVerifier.
            urlConn.setSSLSocketFactory(ctx.getSocketFactory());
            inputStream = urlConn.getInputStream();// 获取返回的数据

            // 判断输入流是否为空
            if (!CheckWebserviceInterface.isNullObj(inputStream))
            {
                if (inMemory)
                {

                    boolean written = EnvironmentUtil.writeMemoryFileFromInput(fileName, inputStream, 1);
                    if (written)
                    {
                        flag = 1;
                    }
                }
                else
                {
                    // 写入到指定文件
                    boolean written = EnvironmentUtil.writeFromInput(dir, fileName, inputStream);
                    if (written)
                    {
                        flag = 1;
                    }
                }

            }
            // 关闭流
            inputStream.close();
            // 关闭连接
            urlConn.disconnect();
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        if (flag != 0)
        {
            return 0;
        }
        return -1;
    }
}
