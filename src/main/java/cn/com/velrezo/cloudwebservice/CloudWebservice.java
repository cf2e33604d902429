/*
 * Wraps a remote account, version, parameter and diagnostic-code service as typed Java calls over
 * Restlet. Each public method first checks its arguments with CheckWebserviceInterface and returns
 * early with a ShowMessage code. For /protection/ paths it also requires judgeLoginResponse() and
 * attaches HTTP Basic credentials from the inherited identifier and secret fields. The request
 * goes through a ClientResource from initClientResource; on status 200 the JSON body's code,
 * message and optional dto or listDto become the result, and any other status is translated by
 * getServerInfoResponse. downApp chains checkUpdate into downVersionInApp, which fetches a version
 * record and hands its file to HttpDownloader.
 */
package cn.com.velrezo.cloudwebservice;

import cn.com.velrezo.common.CheckWebserviceInterface;
import cn.com.velrezo.common.HttpDownloader;
import cn.com.velrezo.common.ShowMessage;
import cn.com.velrezo.dto.CloudResponse;
import cn.com.velrezo.dto.CloudResponseDTO;
import cn.com.velrezo.dto.CloudResponseDTOS;
import cn.com.velrezo.dto.DtcCategoryDTO;
import cn.com.velrezo.dto.DtcDTO;
import cn.com.velrezo.dto.ParameterDTO;
import cn.com.velrezo.dto.ProfileDTO;
import cn.com.velrezo.dto.SDCloudDTO;
import cn.com.velrezo.dto.VersionDTO;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Form;
import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * Client for the cloud web service, built on Restlet client resources.
 *
 */
public class CloudWebservice extends WebService implements ICloudWebservice {

	/**
	 * Constructor for CloudWebservice
	 * @param url
	 */
	public CloudWebservice(String url) {
		// Every constructor only forwards its arguments to WebService; url, locale, identifier,
		// secret, webSiteUrl and the truststore fields used below are inherited, not declared in
		// this class.
		super(url);
	}

	/**
	 * Constructor for CloudWebservice
	 * @param url
	 * @param locale
	 */
	public CloudWebservice(String url, String locale) {
		super(url, locale);
	}

	/**
	 * Constructor for CloudWebservice
	 * @param url
	 * @param identifier
	 * @param secret
	 */
	public CloudWebservice(String url, String identifier, String secret) {
		// Without a locale argument, locale is whatever WebService sets, and that value is still
		// appended as the last path segment of every request except the /sdconfig one.
		super(url, identifier, secret);
	}

	/**
	 * Constructor for CloudWebservice
	 * @param url
	 * @param locale
	 * @param identifier
	 * @param secret
	 */
	public CloudWebservice(String url, String locale, String identifier,
			String secret) {
		super(url, locale, identifier, secret);
	}

	/**
	 * Validation runs in a fixed order and stops at the first failure: empty username, username
	 * failing checkStrLength with 6, empty password, password failing the same check, empty email,
	 * then email failing checkEmail. Only after all six pass is the form POSTed to
	 * /register/{locale}, without HTTP Basic credentials and without the judgeLoginResponse() gate
	 * used by the /protection/ calls.
	 */
	@Override
	public CloudResponse register(String username, String password, String email) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkStrLength(username, 6)){
			cloudResponse.setCode(ShowMessage.USERNAME_LENGTH_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("username.format.error"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(password)){
			cloudResponse.setCode(ShowMessage.PASSWORD_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("password.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkStrLength(password, 6)){
			cloudResponse.setCode(ShowMessage.PASSWORD_LENGTH_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("password.format.error"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(email)){
			cloudResponse.setCode(ShowMessage.EMAIL_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("email.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkEmail(email)){
			cloudResponse.setCode(ShowMessage.EMAIL_FORMAT_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("email.format.error"));
			return cloudResponse;
		}
		ClientResource clientResource = initClientResource(url + "/register/" + locale);
		try{
			Form form = new Form();
			form.add("username", username);
			form.add("password", password);
			form.add("email", email);
			clientResource.post(form.getWebRepresentation());
		}catch (ResourceException e) {
		}
		// Restlet throws ResourceException for an error status; the empty catch above lets that
		// status reach this check, where anything other than 200 is converted by
		// getServerInfoResponse.
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				// If the body is not JSON or lacks code, the JSONException is only printed and the
				// object keeps whatever was set before the failure; code is set before message, so
				// a missing message key still leaves the server's code in place.
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * The username check comes before the login check, so an empty username reports USERNAME_NULL
	 * even when judgeLoginResponse() is false. The profile is read by GET
	 * /protection/profile/{username}/{locale}.
	 */
	@Override
	public CloudResponseDTO<ProfileDTO> retrieveProfile(String username) {
		CloudResponseDTO<ProfileDTO> cloudResponseDTO=new CloudResponseDTO<ProfileDTO>();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponseDTO.setCode(ShowMessage.USERNAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponseDTO;
		}
		// judgeLoginResponse() is inherited; when it returns false, no request is made at all.
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		ClientResource clientResource = initClientResource(url + "/protection/profile/" + username + "/" + locale);
		// HTTP Basic credentials come from the inherited identifier and secret fields; the same
		// three lines recur in every /protection/ call of this class.
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse); 
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				// obj.get throws JSONException when the dto key is absent, which skips the DTO but
				// keeps the code and message already set; a JSON null value is the JSONObject.NULL
				// sentinel and also leaves dto unset.
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					ProfileDTO profileDTO = new ProfileDTO();
					// Every field below is required: if any getInt or getString fails, the
					// JSONException skips setDto, so no partial profile is ever returned, though
					// code and message remain.
					profileDTO.setAccountId(jsonDto.getInt("accountId"));
					String birthdayStr = jsonDto.getString("birthday");
					Date birthday = null;
					try {
						// Date.valueOf accepts only the yyyy-[m]m-[d]d form; for example
						// 1985-07-03 parses, while 03/07/1985 throws and takes the fallback below.
						birthday = Date.valueOf(birthdayStr);
					} catch (IllegalArgumentException e) {
						// unparsable birthday falls back to a fixed default date
						e.printStackTrace();
						birthday = Date.valueOf("1900-01-01");
					}
					profileDTO.setBirthday(birthday);
					profileDTO.setEmail(jsonDto.getString("email"));
					profileDTO.setFirstname(jsonDto.getString("firstname"));
					profileDTO.setId(jsonDto.getInt("id"));
					profileDTO.setLastname(jsonDto.getString("lastname"));
					profileDTO.setGender(jsonDto.getString("gender"));
					profileDTO.setTelephone(jsonDto.getString("telephone"));
					profileDTO.setLocale(jsonDto.getString("locale"));
					cloudResponseDTO.setDto(profileDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Here only code and message are copied from getServerInfoResponse, because the method
			// returns a CloudResponseDTO rather than the plain CloudResponse it builds.
			CloudResponse cloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(cloudResponse.getCode());
			cloudResponseDTO.setMessage(cloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}

	/**
	 * Validation order is empty username, login gate, empty email, then email format. Firstname,
	 * lastname, gender and telephone are sent as given, with no local checks.
	 */
	@Override
	public CloudResponse modifyProfile(String firstname, String lastname,
			String email, Date birthday, String gender, String telephone,
			String username, String locale) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		if(!judgeLoginResponse()){
			cloudResponse.setCode(ShowMessage.NO_LOGIN);
			cloudResponse.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(email)){
			cloudResponse.setCode(ShowMessage.EMAIL_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("email.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkEmail(email)){
			cloudResponse.setCode(ShowMessage.EMAIL_FORMAT_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("email.format.error"));
			return cloudResponse;
		}
		// The path uses this.locale, the client's own locale. The locale parameter shadows that
		// field and is only sent as the form's locale value.
		ClientResource clientResource = initClientResource(url + "/protection/profile/" + username + "/" + this.locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
        // java.sql.Date.toString gives yyyy-mm-dd, the same shape retrieveProfile parses back. A
        // null birthday throws NullPointerException here, before any request, and nothing in this
        // method catches it.
        String birthdayStr = birthday.toString();
		try{
			Form form = new Form();
			form.add("firstname", firstname);
			form.add("lastname", lastname);
			form.add("email", email);
			form.add("birthday", birthdayStr);
			form.add("gender", gender);
			form.add("telephone", telephone);
			form.add("locale", locale);
			// The update is a PUT of the form. Any ResourceException is dropped silently, and the
			// status check below decides the result either way.
			clientResource.put(form.getWebRepresentation());
		}catch (ResourceException e) {
		}
		
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * Only the new password gets the checkStrLength test with 6; the old one is only checked for
	 * being non-empty. Both are sent in a PUT to /protection/password/{username}/{locale}.
	 */
	@Override
	public CloudResponse changePassword(String oldPassword, String newPassword,
			String username) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		if(!judgeLoginResponse()){
			cloudResponse.setCode(ShowMessage.NO_LOGIN);
			cloudResponse.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(oldPassword)){
			cloudResponse.setCode(ShowMessage.OLD_PASSWORD_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("oldpassword.is.null"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(newPassword)){
			cloudResponse.setCode(ShowMessage.PASSWORD_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("password.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkStrLength(newPassword, 6)){
			cloudResponse.setCode(ShowMessage.PASSWORD_LENGTH_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("password.format.error"));
			return cloudResponse;
		}
		ClientResource clientResource = initClientResource(url + "/protection/password/" + username + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try{
			Form form = new Form();
			form.add("oldpassword", oldPassword);
			form.add("newpassword", newPassword);
			clientResource.put(form.getWebRepresentation());
		}catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * A plain GET to /findpassword/{username}/{locale} with no login gate and no credentials, so
	 * it does not depend on judgeLoginResponse(). Only an empty username is rejected locally.
	 */
	@Override
	public CloudResponse findPassword(String username) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		ClientResource clientResource = initClientResource(url + "/findpassword/" + username + "/" + locale);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * Sends an HTTP DELETE with no body to /protection/account/{username}/{locale}. On 200, the
	 * server's code and message are returned as they are, parsed the same way as the other calls.
	 */
	@Override
	public CloudResponse deleteAccount(String username) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		if(!judgeLoginResponse()){
			cloudResponse.setCode(ShowMessage.NO_LOGIN);
			cloudResponse.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponse;
		}
		ClientResource clientResource = initClientResource(url + "/protection/account/" + username + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.delete();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * Unlike the other methods, this one tests the result of initClientResource for null. In that
	 * case it reports OTHER_ERROR_MESSAGE with an SSL-config message key instead of making the
	 * request.
	 */
	@Override
	public CloudResponseDTOS<VersionDTO> listVersion(String appName) {
		CloudResponseDTOS<VersionDTO> cloudResponseDTOS=new CloudResponseDTOS<VersionDTO>();
		if(CheckWebserviceInterface.isNullStr(appName)){
			cloudResponseDTOS.setCode(ShowMessage.APP_NAME_NULL);
			cloudResponseDTOS.setMessage(ShowMessage.getMessage("appname.is.null"));
			return cloudResponseDTOS;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTOS.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTOS.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTOS;
		}
		ClientResource clientResource = initClientResource(url + "/protection/versions/" + appName + "/" + locale);
		if(clientResource==null){
			cloudResponseDTOS.setCode(ShowMessage.OTHER_ERROR_MESSAGE);
			cloudResponseDTOS.setMessage(ShowMessage.getMessage("please check your ssl config"));
			return cloudResponseDTOS;
		}else{
			ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
	        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
	        clientResource.setChallengeResponse(challengeResponse);
			try {
				clientResource.get();
			} catch (ResourceException e) {
				e.printStackTrace();
			}
			if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
				String json = clientResource.getResponse().getEntityAsText();
				try {
					JSONObject obj = new JSONObject(json);
					cloudResponseDTOS.setCode(obj.getInt("code"));
					cloudResponseDTOS.setMessage(obj.getString("message"));
					// A missing listDto key raises JSONException, leaving the list unset although
					// code and message are already filled in; an empty array yields an empty list.
					JSONArray jsonArray = (JSONArray) obj.get("listDto");
					List<VersionDTO> versionDTOs = new ArrayList<VersionDTO>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element must be an object carrying all ten fields read below. One
						// missing field aborts the loop through JSONException, and no list is set,
						// not even the elements already built.
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						VersionDTO versionDTO = new VersionDTO();
						versionDTO.setAppId(jsonObject.getInt("appId"));
						versionDTO.setDescription(jsonObject.getString("description"));
						versionDTO.setDownUrl(jsonObject.getString("downUrl"));
						versionDTO.setId(jsonObject.getInt("id"));
						versionDTO.setPublishDate(jsonObject.getLong("publishDate"));
						versionDTO.setSize(jsonObject.getLong("size"));
						versionDTO.setTargetVersion(jsonObject.getString("targetVersion"));
						versionDTO.setVersionName(jsonObject.getString("versionName"));
						versionDTO.setVurl(jsonObject.getString("vurl"));
						versionDTO.setVersionCode(jsonObject.getString("versionCode"));
						versionDTOs.add(versionDTO);
					}
					cloudResponseDTOS.setListDto(versionDTOs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				CloudResponse cloudResponse = getServerInfoResponse(clientResource.getStatus());
				cloudResponseDTOS.setCode(cloudResponse.getCode());
				cloudResponseDTOS.setMessage(cloudResponse.getMessage());
			}
		}
		// The result is printed to standard output only on paths that reach this line; the three
		// early returns above skip it.
		System.out.println(cloudResponseDTOS.toString());
		return cloudResponseDTOS;
	}

	/**
	 * Fetches one version by GET /protection/version/{appName}/{versionName}/{locale}, so the URL
	 * puts appName before versionName, the reverse of the argument order. Eight fields are read;
	 * vurl and versionCode are left unset on the DTO.
	 */
	@Override
	public CloudResponseDTO<VersionDTO> retrieveVersion(String versionName,
			String appName) {
		CloudResponseDTO<VersionDTO> cloudResponseDTO=new CloudResponseDTO<VersionDTO>();
		if(CheckWebserviceInterface.isNullStr(versionName)){
			cloudResponseDTO.setCode(ShowMessage.VERSION_NAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("versionname.is.null"));
			return cloudResponseDTO;
		}
		if(CheckWebserviceInterface.isNullStr(appName)){
			cloudResponseDTO.setCode(ShowMessage.APP_NAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("appname.is.null"));
			return cloudResponseDTO;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		ClientResource clientResource = initClientResource(url + "/protection/version/" + appName + "/" + versionName + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					VersionDTO versionDTO = new VersionDTO();
					versionDTO.setAppId(jsonDto.getInt("appId"));
					versionDTO.setDescription(jsonDto.getString("description"));
					versionDTO.setDownUrl(jsonDto.getString("downUrl"));
					versionDTO.setId(jsonDto.getInt("id"));
					versionDTO.setPublishDate(jsonDto.getLong("publishDate"));
					versionDTO.setSize(jsonDto.getLong("size"));
					versionDTO.setTargetVersion(jsonDto.getString("targetVersion"));
					versionDTO.setVersionName(jsonDto.getString("versionName"));
					cloudResponseDTO.setDto(versionDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse cloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(cloudResponse.getCode());
			cloudResponseDTO.setMessage(cloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}

	/**
	 * Returns at most one version in dto, as selected by the server from appName and the preview
	 * flag below. Unlike retrieveVersion, it also reads versionCode.
	 */
	@Override
	public CloudResponseDTO<VersionDTO> checkUpdate(String appName,boolean allowPreview) {
		CloudResponseDTO<VersionDTO> cloudResponseDTO=new CloudResponseDTO<VersionDTO>();
		if(CheckWebserviceInterface.isNullStr(appName)){
			cloudResponseDTO.setCode(ShowMessage.APP_NAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("appname.is.null"));
			return cloudResponseDTO;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		// The flag maps inversely onto the path segment: allowPreview true sends "0", allowPreview
		// false sends "1". For example, checkUpdate("app", true) requests
		// /protection/checkversion/app/0/ followed by the locale.
		String upstr="1";
		if(allowPreview)
			upstr="0";
		ClientResource clientResource = initClientResource(url + "/protection/checkversion/" + appName+ "/"+ upstr + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					VersionDTO versionDTO = new VersionDTO();
					versionDTO.setAppId(jsonDto.getInt("appId"));
					versionDTO.setDescription(jsonDto.getString("description"));
					versionDTO.setDownUrl(jsonDto.getString("downUrl"));
					versionDTO.setId(jsonDto.getInt("id"));
					versionDTO.setPublishDate(jsonDto.getLong("publishDate"));
					versionDTO.setSize(jsonDto.getLong("size"));
					versionDTO.setTargetVersion(jsonDto.getString("targetVersion"));
					versionDTO.setVersionName(jsonDto.getString("versionName"));
					versionDTO.setVersionCode(jsonDto.getString("versionCode"));
					cloudResponseDTO.setDto(versionDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse cloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(cloudResponse.getCode());
			cloudResponseDTO.setMessage(cloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}
	/**
	 * Same checks and parsing as checkUpdate, except that the path
	 * /protection/checkversion/{appName}/{locale} has no preview segment and versionCode is not
	 * read.
	 */
	public CloudResponseDTO<VersionDTO> checkUpdateTest(String appName) {
		CloudResponseDTO<VersionDTO> cloudResponseDTO=new CloudResponseDTO<VersionDTO>();
		if(CheckWebserviceInterface.isNullStr(appName)){
			cloudResponseDTO.setCode(ShowMessage.APP_NAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("appname.is.null"));
			return cloudResponseDTO;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		ClientResource clientResource = initClientResource(url + "/protection/checkversion/" + appName + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					VersionDTO versionDTO = new VersionDTO();
					versionDTO.setAppId(jsonDto.getInt("appId"));
					versionDTO.setDescription(jsonDto.getString("description"));
					versionDTO.setDownUrl(jsonDto.getString("downUrl"));
					versionDTO.setId(jsonDto.getInt("id"));
					versionDTO.setPublishDate(jsonDto.getLong("publishDate"));
					versionDTO.setSize(jsonDto.getLong("size"));
					versionDTO.setTargetVersion(jsonDto.getString("targetVersion"));
					versionDTO.setVersionName(jsonDto.getString("versionName"));
					cloudResponseDTO.setDto(versionDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse cloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(cloudResponse.getCode());
			cloudResponseDTO.setMessage(cloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}
	/**
	 * checkUpdate is called with allowPreview false, which puts 1 in its path. The returned
	 * versionName then goes to downVersionInApp together with appName and downLoadPath, with
	 * inMemory false. The CloudResponseDTO from checkUpdate is itself a CloudResponse, so it can
	 * be returned unchanged.
	 */
	@Override
	public CloudResponse downApp(String appName, String downLoadPath){
		// The newest released version; without one, its answer (11, 8, 23 or the server's error) is returned.
		CloudResponseDTO<VersionDTO> newest = checkUpdate(appName, false);
		if(newest.getDto() == null){
			return newest;
		}
		return downVersionInApp(newest.getDto().getVersionName(), appName, downLoadPath, false);
	}

	/**
	 * Works in two steps: the same version lookup as retrieveVersion, then a file download from
	 * webSiteUrl, /appfile/ and the record's downUrl. The code becomes 1 for a finished download
	 * and DOWNLOAD_FAITURL for a failed one. When dto is null, the server's code and message are
	 * returned and nothing is downloaded.
	 */
	@Override
	public CloudResponse downVersionInApp(String versionName, String appName,
			String downPath,boolean inMemory) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(versionName)){
			cloudResponse.setCode(ShowMessage.VERSION_NAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("versionname.is.null"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(appName)){
			cloudResponse.setCode(ShowMessage.APP_NAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("appname.is.null"));
			return cloudResponse;
		}
		if(!judgeLoginResponse()){
			cloudResponse.setCode(ShowMessage.NO_LOGIN);
			cloudResponse.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponse;
		}
		// Same endpoint and credentials as retrieveVersion, but only downUrl is used from the
		// returned record.
		ClientResource clientResource = initClientResource(url + "/protection/version/" + appName + "/" + versionName + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					// downUrl serves twice: in full as part of the remote address, and, after
					// trimming, as the local file name.
					String downLoadPath = jsonDto.getString("downUrl");
					// For example, a downUrl of a/b gives webSiteUrl followed by /appfile/a/b as
					// the download address.
					String downFileName = webSiteUrl+"/appfile"+"/"+downLoadPath;
					HttpDownloader httpDownloader = new HttpDownloader();
					int dres ;
					// substring(13) drops the first 13 characters of downUrl, so a 20-character
					// downUrl leaves its last 7 as the name under downPath. A downUrl shorter than
					// 13 characters throws StringIndexOutOfBoundsException, which neither catch
					// below handles.
					String localFileName = downLoadPath.substring(13);
					// The scheme comes from the full URL built from webSiteUrl. A URL without a
					// scheme gives null and takes the plain branch. A malformed URL throws
					// URISyntaxException, which ends as the download.failure result with code 24.
					String scheme = new URI(downFileName).getScheme();
					// The name is checked against downPath before any transfer. A name resolving
					// outside it sets dres to -1, which the test below turns into the
					// download.failure result.
					if(!isInsideFolder(downPath, localFileName)) {
						dres = -1;
					// https downloads go through the configured truststore
					} else if(!CheckWebserviceInterface.isNullStr(scheme) && "https".equals(scheme.toLowerCase())) {
						dres = httpDownloader.downFile(downFileName, downPath, localFileName, truststorePath, truststorePassword,inMemory);
					} else {
						dres = httpDownloader.downFile(downFileName, downPath, localFileName,inMemory);
					}
					// Only dres 0 counts as success. Either outcome overwrites the code and
					// message the server sent with the version record.
					if(dres == 0){
						cloudResponse.setCode(1);
						cloudResponse.setMessage(ShowMessage.getMessage("download.successfully"));
					} else {
						cloudResponse.setCode(ShowMessage.DOWNLOAD_FAITURL);
						cloudResponse.setMessage(ShowMessage.getMessage("download.failure"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				cloudResponse.setCode(ShowMessage.DOWNLOAD_FAITURL);
				cloudResponse.setMessage(ShowMessage.getMessage("download.failure"));
			}
		}else{
			CloudResponse fCloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponse.setCode(fCloudResponse.getCode());
			cloudResponse.setMessage(fCloudResponse.getMessage());
		}
		return cloudResponse;
	}

	/**
	 * Both paths are made canonical, which resolves dot segments and, where the file system
	 * allows, links; the target must then start with the base path plus a separator. For example,
	 * folder /data with ../etc/x gives /etc/x, which does not start with /data/, so the result is
	 * false; sub/x gives /data/sub/x, so true. An empty folder means the current directory, and an
	 * IOException from canonicalisation returns false.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			File base = new File(CheckWebserviceInterface.isNullStr(folder) ? "." : folder).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			String basePath = base.getPath();
			// Appending the separator makes a sibling such as /data2/x fail against /data, and
			// makes a name resolving to the base itself, such as a single dot, fail too. A root
			// base that already ends with the separator is left unchanged.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the same four username and password checks in the same order as register, without the
	 * email checks. It then POSTs the form to /login/{locale} with no HTTP Basic header, after
	 * printing the request URL to standard output.
	 */
	@Override
	public CloudResponse login(String username, String password) {
		CloudResponse cloudResponse = new CloudResponse();
		if(CheckWebserviceInterface.isNullStr(username)){
			cloudResponse.setCode(ShowMessage.USERNAME_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("username.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkStrLength(username, 6)){
			cloudResponse.setCode(ShowMessage.USERNAME_LENGTH_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("username.format.error"));
			return cloudResponse;
		}
		if(CheckWebserviceInterface.isNullStr(password)){
			cloudResponse.setCode(ShowMessage.PASSWORD_NULL);
			cloudResponse.setMessage(ShowMessage.getMessage("password.is.null"));
			return cloudResponse;
		}
		if(!CheckWebserviceInterface.checkStrLength(password, 6)){
			cloudResponse.setCode(ShowMessage.PASSWORD_LENGTH_WRONG);
			cloudResponse.setMessage(ShowMessage.getMessage("password.format.error"));
			return cloudResponse;
		}
		String url2 = url + "/login/" + locale;
		System.out.println(url2);
		ClientResource clientResource = initClientResource(url2);
		try{
			Form form = new Form();
			form.add("username", username);
			form.add("password", password);
			clientResource.post(form.getWebRepresentation());
		}catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponse.setCode(obj.getInt("code"));
				cloudResponse.setMessage(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			cloudResponse = getServerInfoResponse(clientResource.getStatus());
		}
		return cloudResponse;
	}

	/**
	 * GET /protection/param/{paraId}/{locale}; the raw JSON body is printed to standard output
	 * before parsing.
	 */
	@Override
	public CloudResponseDTO<ParameterDTO> retrieveParameter(String paraId) {
		CloudResponseDTO<ParameterDTO> cloudResponseDTO=new CloudResponseDTO<ParameterDTO>();
		if(CheckWebserviceInterface.isNullStr(paraId)){
			cloudResponseDTO.setCode(ShowMessage.PARAM_NAME_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("parametername.is.null"));
			return cloudResponseDTO;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		ClientResource clientResource = initClientResource(url + "/protection/param/" + paraId + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			System.out.println(json);
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					ParameterDTO parameterDTO = new ParameterDTO();
					parameterDTO.setParaId(jsonDto.getString("paraId"));
					parameterDTO.setParamName(jsonDto.getString("paramName"));
					parameterDTO.setDisplayName(jsonDto.getString("displayName"));
					parameterDTO.setIsoName(jsonDto.getString("isoName"));
					parameterDTO.setDetails(jsonDto.getString("details"));
					parameterDTO.setPid(jsonDto.getString("pid"));
					// relatedMap and dependMap are each copied key by key into a new HashMap of
					// strings, and an empty JSON object gives an empty map. If either key is
					// missing, JSONException drops the whole DTO while keeping code and message.
					// The key variable is shared by both loops and only ever holds the current
					// key.
					JSONObject relatedMap = (JSONObject) jsonDto.get("relatedMap");
					String key = "";
					Map<String, String> related = new HashMap<String, String>();
					@SuppressWarnings("unchecked")
					Iterator<String> keys = relatedMap.keys();
					while (keys.hasNext()) {
						key = keys.next();
						related.put(key, relatedMap.getString(key));
					}
					parameterDTO.setRelatedMap(related);
					JSONObject dependMap = (JSONObject) jsonDto.get("dependMap");
					Map<String, String> depends = new HashMap<String, String>();
					@SuppressWarnings("unchecked")
					Iterator<String> keys1 = dependMap.keys();
					while (keys1.hasNext()) {
						key = keys1.next();
						depends.put(key, dependMap.getString(key));
					}
					parameterDTO.setDependMap(depends);
					cloudResponseDTO.setDto(parameterDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse fCloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(fCloudResponse.getCode());
			cloudResponseDTO.setMessage(fCloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}

	/**
	 * GET /protection/dtc/{dtcCode}/{locale}. The body is echoed to standard output, then the dto
	 * is mapped: its nested dcDTO object becomes a DtcCategoryDTO, and relatedMap is copied into a
	 * HashMap.
	 */
	@Override
	public CloudResponseDTO<DtcDTO> retrieveDtc(String dtcCode) {
		CloudResponseDTO<DtcDTO> cloudResponseDTO=new CloudResponseDTO<DtcDTO>();
		if(CheckWebserviceInterface.isNullStr(dtcCode)){
			cloudResponseDTO.setCode(ShowMessage.DTC_CODE_NULL);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("dtccode.is.null"));
			return cloudResponseDTO;
		}
		if(!judgeLoginResponse()){
			cloudResponseDTO.setCode(ShowMessage.NO_LOGIN);
			cloudResponseDTO.setMessage(ShowMessage.getMessage("login.on.first"));
			return cloudResponseDTO;
		}
		ClientResource clientResource = initClientResource(url + "/protection/dtc/" + dtcCode + "/" + locale);
		ChallengeScheme challengeScheme = ChallengeScheme.HTTP_BASIC;  
        ChallengeResponse challengeResponse = new ChallengeResponse(challengeScheme, identifier, secret);  
        clientResource.setChallengeResponse(challengeResponse);
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			System.out.println(json);
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					DtcDTO dtcDTO = new DtcDTO();
					dtcDTO.setDtcId(jsonDto.getString("dtcId"));
					dtcDTO.setDtcCode(jsonDto.getString("dtcCode"));
					dtcDTO.setCategoryId(jsonDto.getString("categoryId"));
					dtcDTO.setDtcDes(jsonDto.getString("dtcDes"));
					dtcDTO.setDetailedMeaning(jsonDto.getString("detailedMeaning"));
					dtcDTO.setSymptoms(jsonDto.getString("symptoms"));
					dtcDTO.setCauses(jsonDto.getString("causes"));
					dtcDTO.setSolutions(jsonDto.getString("solutions"));
					// dcDTO must be present as a JSON object. A missing key throws JSONException,
					// and no DTO is set.
					JSONObject dic = (JSONObject) jsonDto.get("dcDTO");
					DtcCategoryDTO dtcCategoryDTO = new DtcCategoryDTO();
					dtcCategoryDTO.setId(dic.getString("id"));
					dtcCategoryDTO.setCategoryName(dic.getString("categoryName"));
					dtcDTO.setDcDTO(dtcCategoryDTO);
					JSONObject relatedMap = (JSONObject) jsonDto.get("relatedMap");
					String key = "";
					Map<String, String> related = new HashMap<String, String>();
					@SuppressWarnings("unchecked")
					Iterator<String> keys = relatedMap.keys();
					while (keys.hasNext()) {
						key = keys.next();
						related.put(key, relatedMap.getString(key));
					}
					dtcDTO.setRelatedMap(related);
					cloudResponseDTO.setDto(dtcDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse fCloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(fCloudResponse.getCode());
			cloudResponseDTO.setMessage(fCloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}

	/**
	 * Takes no arguments and so does no validation. Like register, findPassword and login, it has
	 * no login gate and sends no credentials, and unlike every other call its path /sdconfig has
	 * no locale segment. Only webSeviceVersion is read from the dto.
	 */
	@Override
	public CloudResponseDTO<SDCloudDTO> getSDCoudInfo() {
		CloudResponseDTO<SDCloudDTO> cloudResponseDTO=new CloudResponseDTO<SDCloudDTO>();
		ClientResource clientResource = initClientResource(url + "/sdconfig");
		try {
			clientResource.get();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		if(clientResource.getStatus().equals(Status.SUCCESS_OK)){
			String json = clientResource.getResponse().getEntityAsText();
			System.out.println(json);
			try {
				JSONObject obj = new JSONObject(json);
				cloudResponseDTO.setCode(obj.getInt("code"));
				cloudResponseDTO.setMessage(obj.getString("message"));
				if(obj.get("dto") != obj.NULL){
					JSONObject jsonDto = (JSONObject) obj.get("dto");
					SDCloudDTO sdCloudDTO = new SDCloudDTO();
					sdCloudDTO.setWebSeviceVersion(jsonDto.getString("webSeviceVersion"));
					cloudResponseDTO.setDto(sdCloudDTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CloudResponse fCloudResponse = getServerInfoResponse(clientResource.getStatus());
			cloudResponseDTO.setCode(fCloudResponse.getCode());
			cloudResponseDTO.setMessage(fCloudResponse.getMessage());
		}
		return cloudResponseDTO;
	}

}
