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
	 * @param username
	 * @param password
	 * @param email
	 * @param birthday
	 * @param gender
	 * @param phone
	 * @param address
	 * @param country
	 */
	public CloudResponse modifyProfile(String username, String password,
			String email, Date birthday, String gender, String phone,
			String address, String country);

	/**
	 * 修改SDCloud密码
	 * 
	 * @param username
	 * @param oldPassword
	 * @param newPassword
	 */
	public CloudResponse changePassword(String username, String oldPassword,
			String newPassword);

	/**
	 * 忘记密码给注册过的用户发邮件
	 * 
	 * @param email
	 */
	public CloudResponse findPassword(String email);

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
	 * @param appName
	 * @param versionName
	 */
	public CloudResponseDTO<VersionDTO> retrieveVersion(String appName,
			String versionName);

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
	 * @param appName
	 * @param versionName
	 * @param savePath
	 * @param overrideFlag
	 */
	public CloudResponse downVersionInApp(String appName, String versionName,
			String savePath, boolean overrideFlag);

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
