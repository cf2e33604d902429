/*
 * Holds the settings a cloud client needs as public fields with accessors: service URL, locale,
 * credentials, and truststore location and password. It turns these settings into Restlet requests
 * and responses. Every constructor chains to the four-argument one, which also reloads
 * ShowMessage's shared message map for the given locale. getServerInfoResponse maps a Restlet
 * Status to a CloudResponse carrying a numeric code and a localized message. initClientResource
 * builds a ClientResource over HTTP or, for https, over an HTTPS client configured from the
 * truststore fields, so those fields must be set first.
 */
package cn.com.velrezo.cloudwebservice;

import cn.com.velrezo.common.CheckWebserviceInterface;
import cn.com.velrezo.common.ShowMessage;
import cn.com.velrezo.dto.CloudResponse;

import java.net.URI;
import java.net.URISyntaxException;

import org.restlet.Client;
import org.restlet.Context;
import org.restlet.data.Protocol;
import org.restlet.data.Status;
import org.restlet.resource.ClientResource;

public class WebService {

	/**
	 * Read back by getUrl; initClientResource takes its URL as a parameter and does not read this
	 * field.
	 */
	public String url; // SDCloud服务网址
	/**
	 * No constructor sets this, so it stays null until setWebSiteUrl is called.
	 */
	public String webSiteUrl;
	public String locale; // 用户位置
	public String identifier; // 用户名
	public String secret; // 密码
	public String truststorePath; // SSL证书公钥文件的存放位置
	public String truststorePassword; // SSL证书公钥的密码

	/**
	 * Leaves identifier and secret null, so judgeLoginResponse returns false until they are set.
	 */
	public WebService(String url, String locale) {
		this(url, locale, null, null);
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	public WebService(String url) {
		this(url, "zh_CN");
	}

	/**
	 * ShowMessage keeps one static map, so constructing any instance replaces the messages every
	 * other instance sees with those of this locale.
	 */
	public WebService(String url, String locale, String identifier, String secret) {
		this.url = url;
		this.locale = locale;
		this.identifier = identifier;
		this.secret = secret;
		// 初始化message.properties配置内容
		ShowMessage.initLacaleMessage(locale);

	}

	/**
	 * Told apart from (url, locale) only by argument count: three strings mean URL, identifier and
	 * secret, with locale zh_CN.
	 */
	public WebService(String url, String identifier, String secret) {
		this(url, "zh_CN", identifier, secret);
	}

	/**
	 * Builds a new CloudResponse on each call. Five of the listed statuses get codes equal to
	 * their HTTP number (401, 408, 404, 400, 500), and a connector communication error gets 1001.
	 * Anything else, success statuses included, gets OTHER_ERROR_MESSAGE; for example, 403
	 * Forbidden yields code 10 with the "unexpected.status" text. Missing message keys come back
	 * as the key itself.
	 */
	public CloudResponse getServerInfoResponse(Status status) {
		CloudResponse modelTmp = new CloudResponse();
		// 无权访问
		if (Status.CLIENT_ERROR_UNAUTHORIZED.equals(status)) {
			modelTmp.setCode(ShowMessage.UNAUTHORIZED);
			modelTmp.setMessage(ShowMessage.getMessage("access.authorized.error"));
		} else if (Status.CLIENT_ERROR_REQUEST_TIMEOUT.equals(status)) { // 请求超时
			modelTmp.setCode(ShowMessage.REQUEST_TIMEOUT);
			modelTmp.setMessage(ShowMessage.getMessage("request.time.out"));
		} else if (Status.CLIENT_ERROR_NOT_FOUND.equals(status)) { // 404请求服务没有找到
			modelTmp.setCode(ShowMessage.NOT_FOUND);
			modelTmp.setMessage(ShowMessage.getMessage("request.no.found"));
		} else if (Status.CLIENT_ERROR_BAD_REQUEST.equals(status)) { // 请求参数错误，文件丢失
			modelTmp.setCode(ShowMessage.BAD_REQUEST);
			modelTmp.setMessage(ShowMessage.getMessage("request.bad"));
		} else if (Status.SERVER_ERROR_INTERNAL.equals(status)) { // 服务网络错误
			modelTmp.setCode(ShowMessage.ERROR_INTERNAL);
			modelTmp.setMessage(ShowMessage.getMessage("server.error"));
		} else if (Status.CONNECTOR_ERROR_COMMUNICATION.equals(status)) { // 网络无法连接成功
			modelTmp.setCode(ShowMessage.ERROR_COMMUNICATION);
			modelTmp.setMessage(ShowMessage.getMessage("network.is.unreachable"));
		} else { // 无法知道的错误提示
			modelTmp.setCode(ShowMessage.OTHER_ERROR_MESSAGE);
			modelTmp.setMessage(ShowMessage.getMessage("unexpected.status"));
		}
		return modelTmp;
	}

	/**
	 * 判断账号密码是否输入过;
	 * 
	 * @return 是true,否false;
	 */
	public boolean judgeLoginResponse() {
		// isNullStr also treats whitespace-only values and the literal "null" as absent, so an
		// identifier of "null" makes this false.
		if (!CheckWebserviceInterface.isNullStr(identifier)
				&& !CheckWebserviceInterface.isNullStr(secret)) {
			return true;
		}
		return false;

	}

	/**
	 * 根据ssl证书公钥地址和密码初始化资源
	 * 
	 * @param url
	 * @return
	 */
	public ClientResource initClientResource(String url) {
		// Stays null when the URL is not valid URI syntax, or when an https URL lacks
		// truststorePath or truststorePassword. Those errors are printed, not thrown, so callers
		// must check for null.
		ClientResource cr = null;
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (!CheckWebserviceInterface.isNullStr(scheme)
					&& "https".equals(scheme.toLowerCase())) {
				if (CheckWebserviceInterface.isNullStr(this.truststorePath))
					throw new Exception("truststorePath is empty");
				if (CheckWebserviceInterface.isNullStr(this.truststorePassword))
					throw new Exception("truststorePassword is empty");
				Context context = new Context();
				context.getParameters().add("truststorePath", truststorePath);
				context.getParameters().add("truststorePassword",
						truststorePassword);
				// The truststore is read as BKS holding X509 certificates, so a provider
				// supporting BKS must be available when the connector loads it.
				context.getParameters().add("truststoreType", "BKS");
				context.getParameters().add("certAlgorithm", "X509");
				Client secureClient = new Client(context, Protocol.HTTPS);
				cr = new ClientResource(url);
				// setNext routes this resource's requests through the configured client instead of
				// a default connector.
				cr.setNext(secureClient);
			} else {
				// Every other scheme, including none at all, gets a plain HTTP client.
				Context context = new Context();
				Client secureClient = new Client(context, Protocol.HTTP);
				cr = new ClientResource(url);
				cr.setNext(secureClient);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @return the username
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the username to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the password
	 */
	public String getSecret() {
		return secret;
	}

	/**
	 * @param secret
	 *            the password to set
	 */
	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getTruststorePath() {
		return truststorePath;
	}

	public void setTruststorePath(String truststorePath) {
		this.truststorePath = truststorePath;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}

}
