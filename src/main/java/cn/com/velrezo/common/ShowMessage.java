/*
 * Defines numeric result codes and a process-wide text lookup for them. initLacaleMessage loads
 * message_<locale>.properties from the classpath, or EnvironmentUtil's default message.properties
 * asset when that is missing, and copies its entries into one static map. getMessage reads that
 * map. Both methods hold the same lock, so a lookup never sees a half-filled map.
 */
package cn.com.velrezo.common;

import cn.com.velrezo.environment.EnvironmentUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ShowMessage {

	/**
	 * 错误代码
	 */
	public static final int USERNAME_NULL = 2; // 用户名为空
	public static final int PASSWORD_NULL = 3; // 密码为空
	public static final int EMAIL_NULL = 4; // 邮箱为空
	public static final int USERNAME_LENGTH_WRONG = 5; // 用户名长度太短
	public static final int PASSWORD_LENGTH_WRONG = 6; // 密码长度太短
	public static final int EMAIL_FORMAT_WRONG = 7; // 邮箱格式不正确
	public static final int NO_LOGIN = 8; // 没有登录;
	public static final int OLD_PASSWORD_NULL = 9; // 原密码为空

	public static final int OTHER_ERROR_MESSAGE = 10; // 其他错误信息

	/* 三级接口地址为空错误代码 */
	public static final int APP_NAME_NULL = 11; // 产品名称为空
	public static final int VERSION_NAME_NULL = 12; // 版本名称为空
	public static final int PARAM_NAME_NULL = 13; // 参数名称为空
	public static final int DTC_CODE_NULL = 14; // 故障码为空

	public static final int REGISTER_FAITURL = 15; // 添加用户失败
	public static final int USERNAME_EXIST = 16; // 用户名已存在
	public static final int UPDATE_PROFILE_FAITURL = 17; // 修改用户信息失败
	public static final int OLD_PASSWORD_NOCORRECT = 18; // 原密码不正确;
	public static final int UPDATE_PASSWORD_FAITURL = 19; // 修改密码失败
	public static final int PASSWORD_FIND_EMAIL_FAITURL = 20; // 发送邮件寻回密码失败;
	public static final int DELETE_ACCOUNT_FAITURL = 21; // 删除账号失败;

	public static final int NO_VERSION = 22; // 没有找到指定版本
	public static final int NO_NEW_VERSION = 23; // 没有找到新版本
	public static final int DOWNLOAD_FAITURL = 24; // 下载失败
	public static final int PASSWORD_ERROR = 25; // 密码错误

	public static final int NO_ACTIVE = 26; // VCI 未激活
	public static final int USERNAME_NO_EXIST = 27; // 用户没有注册

	/**
	 * 网络情况
	 */
	public static final int UNAUTHORIZED = 401; // 无权访问
	/**
	 * These codes equal the HTTP status numbers they are named after, so getServerInfoResponse
	 * reports 404 for a 404 status.
	 */
	public static final int BAD_REQUEST = 400; // 请求参数错误，文件丢失
	public static final int NOT_FOUND = 404; // 请求服务没有找到
	public static final int REQUEST_TIMEOUT = 408; // 请求超时
	public static final int ERROR_INTERNAL = 500; // 服务网络错误
	/**
	 * Local failures use 1000 and above, outside the HTTP range.
	 */
	public static final int ERROR_CONNECTION = 1000; // 本地网络不可达
	public static final int ERROR_COMMUNICATION = 1001; // 无法访问服务网络

	public static final String SDCLOUD_ASSETS = "sdcloud";

	/**
	 * Shared by all WebService instances. Writes and getMessage's reads both happen under lock.
	 */
	public static Map<String, String> messageMap = new HashMap<String, String>();
	public static final Object lock = new Object();

	public static void initLacaleMessage(String locale)
	{
		synchronized (lock) {
			try {
				Properties localeResource = new Properties();
				// For example, locale "zh_CN" looks up message_zh_CN.properties at the classpath
				// root, and a null locale looks for message_null.properties.
				String resourcePath = "message_" + locale + ".properties";

				InputStream messageStream = ShowMessage.class
						.getClassLoader().getResourceAsStream(resourcePath);
				if (messageStream == null) {
					// 读取默认资源文件
					InputStream defStream = EnvironmentUtil.getAssetsInputStream("message.properties");
					// If this fallback stream is also null, load throws NullPointerException,
					// which the IOException handler does not catch; the lock is still released.
					messageStream = defStream;
				}
				localeResource.load(messageStream);
				messageStream.close();
				// The map holds only the keys of the locale loaded last.
				messageMap.clear();
				for (Iterator<Object> it = localeResource.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					messageMap.put(key, localeResource
							.getProperty(key));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static String getMessage(String key)
	{
		synchronized (lock) {
			// A missing key is returned unchanged, so before any load getMessage("request.bad")
			// yields "request.bad".
			if (messageMap.containsKey(key))
				return messageMap.get(key);
			else
				return key;
		}
	}
}
