/*
 * Holds the log tag HttpDownloader passes to EnvironmentUtil.log.
 */
package cn.com.velrezo.common;

/**
 * 常量配置文件
 */
public class ConstantWI {
	public static final String SMARTDIAG_WI_LOGTAG = "SmartDiag-WI";// log标识
}
