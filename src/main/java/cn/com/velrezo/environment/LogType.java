/*
 * Log levels passed to EnvironmentUtil.log, which prints the constant's name; DEBUG is the only
 * one.
 */
package cn.com.velrezo.environment;

/**
 * 日志类型
 */
public enum LogType {
	DEBUG
}
