package cn.com.velrezo.cloudwebservice;

import cn.com.velrezo.dto.CloudResponse;
import cn.com.velrezo.dto.CloudResponseDTO;
import cn.com.velrezo.dto.CloudResponseDTOS;
import cn.com.velrezo.dto.DtcDTO;
import cn.com.velrezo.dto.ParameterDTO;
import cn.com.velrezo.dto.ProfileDTO;
import cn.com.velrezo.dto.SDCloudDTO;
import cn.com.velrezo.dto.VersionDTO;

import java.sql.Date;

/**
 * SDCloud webservice相关操作的接口
 */
public interface ICloudWebservice {
	/**
	 * 注册
	 * 
	 * @param username
	 * @param password
	 * @param email
	 */
	public CloudResponse register(String username, String password,
			String email);

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public CloudResponse login(String username, String password);

	/**
	 * 获取SDCloud用户基本信息
	 * 
	 * @param username
	 */
	public CloudResponseDTO<ProfileDTO> retrieveProfile(String username);

	/**
	 * 修改SDCloud用户基本信息
	 * 
	 * @param firstname
	 * @param lastname
	 * @param email
	 * @param birthday
	 * @param gender
	 * @param telephone
	 * @param username
	 * @param locale
	 */
	public CloudResponse modifyProfile(String firstname, String lastname,
			String email, Date birthday, String gender, String telephone,
			String username, String locale);

	/**
	 * 修改SDCloud密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param username
	 */
	public CloudResponse changePassword(String oldPassword, String newPassword,
			String username);

	/**
	 * 忘记密码给注册过的用户发邮件
	 * 
	 * @param username
	 */
	public CloudResponse findPassword(String username);

	/**
	 * 删除SDCloud用户
	 * 
	 * @param username
	 */
	public CloudResponse deleteAccount(String username);

	/**
	 * 获取SDCloud服务器指定产品的版本列表
	 * 
	 * @param appName
	 */
	public CloudResponseDTOS<VersionDTO> listVersion(String appName);

	/**
	 * 获取SDCloud服务器指定产品的的指定版本
	 * 
	 * @param versionName
	 * @param appName
	 */
	public CloudResponseDTO<VersionDTO> retrieveVersion(String versionName,
			String appName);

	/**
	 * 获取SDCloud服务器上指定产品的的最新版本
	 * 
	 * @param appName
	 * @param allowPreview
	 */
	public CloudResponseDTO<VersionDTO> checkUpdate(String appName,
			boolean allowPreview);

	/**
	 * 下载SDCloud服务器上的app
	 * 
	 * @param appName
	 * @param savePath
	 */
	public CloudResponse downApp(String appName, String savePath);

	/**
	 * 下载SDCloud服务器上指定产品的指定版本
	 * 
	 * @param versionName
	 * @param appName
	 * @param savePath
	 * @param inMemory
	 */
	public CloudResponse downVersionInApp(String versionName, String appName,
			String savePath, boolean inMemory);

	/**
	 * 获取SDCloud服务器参数表
	 * 
	 * @param paramName
	 */
	public CloudResponseDTO<ParameterDTO> retrieveParameter(String paramName);

	/**
	 * 获取SDCloud服务器故障码表
	 * 
	 * @param dtcCode
	 */
	public CloudResponseDTO<DtcDTO> retrieveDtc(String dtcCode);

	/**
	 * 获取SDCloud服务信息
	 */
	public CloudResponseDTO<SDCloudDTO> getSDCoudInfo();
}
