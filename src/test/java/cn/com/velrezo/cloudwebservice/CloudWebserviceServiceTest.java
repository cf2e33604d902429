/*
 * Runs each CloudWebservice call against a CloudServiceStub that is built and started before every
 * test and stopped after it. Account changes, such as a new password or a deleted account,
 * therefore never reach the next test. The stub reads its data and keys from the stubs folder, so
 * the working directory must contain that folder. Calls that need a login use loggedIn, HTTPS
 * calls first go through trustStub, and downloads go to a temporary folder that JUnit removes
 * after each test.
 */
package cn.com.velrezo.cloudwebservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.velrezo.dto.CloudResponseDTO;
import cn.com.velrezo.dto.CloudResponseDTOS;
import cn.com.velrezo.dto.DtcDTO;
import cn.com.velrezo.dto.ParameterDTO;
import cn.com.velrezo.dto.ProfileDTO;
import cn.com.velrezo.dto.SDCloudDTO;
import cn.com.velrezo.dto.VersionDTO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Security;
import java.sql.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cloudstub.CloudServiceStub;

/**
 * Each call of CloudWebservice against the stand-in for the cloud web service (stubs/).
 */
public class CloudWebserviceServiceTest {

	static final String APP = "SmartDiagCenter";

	CloudServiceStub stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void registerBouncyCastle() {
		// as Test.main does, for the BKS truststore
		Security.addProvider(new BouncyCastleProvider());
	}

	@Before
	public void startStub() throws Exception {
		// start(0, 0) lets the system choose both ports; httpUrl and httpsUrl read them back, so
		// they work only after start.
		stub = new CloudServiceStub(new File("stubs"));
		stub.start(0, 0);
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * This builds a client with tester01's username and password, which calls such as
	 * retrieveProfile need; without them those calls answer 8.
	 */
	CloudWebservice loggedIn() {
		return new CloudWebservice(stub.httpUrl(), "zh_CN", "tester01", "secret01");
	}

	/**
	 * The BKS truststore holds the certificate for the stub's HTTPS key. Reading it needs the
	 * BouncyCastle provider registered in registerBouncyCastle.
	 */
	static void trustStub(WebService ws) {
		ws.setTruststorePath("stubs/sdcloud.bks");
		ws.setTruststorePassword(CloudServiceStub.STORE_PASSWORD);
	}

	@Test
	public void getSDCoudInfoOverHttps() {
		CloudWebservice ws = new CloudWebservice(stub.httpsUrl(), "zh_CN");
		trustStub(ws);
		CloudResponseDTO<SDCloudDTO> response = ws.getSDCoudInfo();
		assertEquals(1, response.getCode());
		assertEquals("1.0.3", response.getDto().getWebSeviceVersion());
	}

	@Test
	public void registerAddsTheAccountOnce() {
		CloudWebservice ws = new CloudWebservice(stub.httpUrl(), "zh_CN");
		assertEquals(1, ws.register("newuser", "newpass1", "newuser@example.com").getCode());
		// The second register reuses the name with another password and email and must give 16.
		// The login with the first password then shows that the first account was kept.
		assertEquals(16, ws.register("newuser", "newpass2", "other@example.com").getCode());
		assertEquals(1, ws.login("newuser", "newpass1").getCode());
	}

	@Test
	public void loginChecksNameAndPassword() {
		CloudWebservice ws = new CloudWebservice(stub.httpUrl(), "zh_CN");
		assertEquals(1, ws.login("tester01", "secret01").getCode());
		// A wrong password gives 25 and an unknown name gives 27, matching the codes of the stub's
		// login route.
		assertEquals(25, ws.login("tester01", "secret02").getCode());
		assertEquals(27, ws.login("nobody01", "secret01").getCode());
	}

	@Test
	public void retrieveProfileNeedsValidCredentials() {
		CloudResponseDTO<ProfileDTO> response = loggedIn().retrieveProfile("tester01");
		assertEquals(1, response.getCode());
		assertEquals("tester01@example.com", response.getDto().getEmail());
		assertEquals(Date.valueOf("1985-03-07"), response.getDto().getBirthday());
		// Wrong credentials fail at the HTTP level: the stub answers 401 on its protection routes,
		// and the test expects that status as the code.
		CloudWebservice wrong = new CloudWebservice(stub.httpUrl(), "zh_CN", "tester01", "secret02");
		assertEquals(401, wrong.retrieveProfile("tester01").getCode());
	}

	@Test
	public void modifyProfileStoresTheNewValues() {
		CloudWebservice ws = loggedIn();
		// Every value sent must come back unchanged from retrieveProfile, the birthday included.
		assertEquals(1, ws.modifyProfile("Wei", "Li", "wei.li@example.com", Date.valueOf("1990-12-31"), "male",
				"021-7654321", "tester01", "en_US").getCode());
		ProfileDTO profile = ws.retrieveProfile("tester01").getDto();
		assertEquals("Wei", profile.getFirstname());
		assertEquals("Li", profile.getLastname());
		assertEquals("wei.li@example.com", profile.getEmail());
		assertEquals(Date.valueOf("1990-12-31"), profile.getBirthday());
		assertEquals("021-7654321", profile.getTelephone());
		assertEquals("en_US", profile.getLocale());
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		CloudWebservice ws = loggedIn();
		// A wrong old password gives 18 and leaves the password as it was. After the real change,
		// only the new password logs in, and the old one gives 25.
		assertEquals(18, ws.changePassword("wrongold", "secret02", "tester01").getCode());
		assertEquals(1, ws.changePassword("secret01", "secret02", "tester01").getCode());
		assertEquals(1, ws.login("tester01", "secret02").getCode());
		assertEquals(25, ws.login("tester01", "secret01").getCode());
	}

	@Test
	public void findPasswordNamesTheAccountsAddress() {
		CloudWebservice ws = new CloudWebservice(stub.httpUrl(), "zh_CN");
		// The answer's message names the stored email, and an unknown name gives 27.
		assertTrue(ws.findPassword("tester01").getMessage().contains("tester01@example.com"));
		assertEquals(27, ws.findPassword("nobody01").getCode());
	}

	@Test
	public void deleteAccountRemovesIt() {
		CloudWebservice ws = loggedIn();
		assertEquals(1, ws.deleteAccount("tester01").getCode());
		// After deletion, login answers 27, just as for a name that never existed.
		assertEquals(27, ws.login("tester01", "secret01").getCode());
	}

	@Test
	public void listVersionListsEveryVersion() {
		CloudResponseDTOS<VersionDTO> response = loggedIn().listVersion(APP);
		// The stub's data holds three versions of the app, and the second has versionCode 110. An
		// app with no versions gives an empty list, not null.
		assertEquals(3, response.getListDto().size());
		assertEquals("110", response.getListDto().get(1).getVersionCode());
		assertEquals(0, loggedIn().listVersion("UnknownApp").getListDto().size());
		// An HTTPS client without a truststore is expected to fail with 10 instead of a success.
		CloudWebservice noTruststore = new CloudWebservice(stub.httpsUrl(), "zh_CN", "tester01", "secret01");
		assertEquals(10, noTruststore.listVersion(APP).getCode());
	}

	@Test
	public void retrieveVersionFindsItByName() {
		// downUrl is a path below appfile/ on the site. The name 9.9.9 matches no versionName, so
		// the answer is 22 with a null dto.
		assertEquals("20130219-001/SmartDiagCenter-1.0.0.txt", loggedIn().retrieveVersion("1.0.0", APP).getDto().getDownUrl());
		CloudResponseDTO<VersionDTO> unknown = loggedIn().retrieveVersion("9.9.9", APP);
		assertEquals(22, unknown.getCode());
		assertNull(unknown.getDto());
	}

	@Test
	public void checkUpdateGivesAPreviewOnlyWhenAllowed() {
		// With previews allowed, the newest version by publishDate is the beta. Without them it is
		// 1.1.0, the newest released one. An app with no versions gives 23.
		assertEquals("1.2.0-beta", loggedIn().checkUpdate(APP, true).getDto().getVersionName());
		assertEquals("1.1.0", loggedIn().checkUpdate(APP, false).getDto().getVersionName());
		assertEquals(23, loggedIn().checkUpdate("UnknownApp", true).getCode());
	}

	@Test
	public void checkUpdateTestGivesTheReleasedVersion() {
		assertEquals("1.1.0", loggedIn().checkUpdateTest(APP).getDto().getVersionName());
	}

	@Test
	public void retrieveParameterReadsBothMaps() {
		ParameterDTO parameter = loggedIn().retrieveParameter("P0105").getDto();
		assertEquals("05", parameter.getPid());
		assertEquals("A-40", parameter.getRelatedMap().get("formula"));
		assertEquals("Supported PIDs 01-20", parameter.getDependMap().get("P0100"));
		// An unknown parameter has no answer in the stub, so it sends HTTP 404 and the test
		// expects 404 as the code.
		assertEquals(404, loggedIn().retrieveParameter("P9999").getCode());
	}

	@Test
	public void retrieveDtcReadsItsCategoryAndMap() {
		DtcDTO dtc = loggedIn().retrieveDtc("P0117").getDto();
		assertEquals("Powertrain", dtc.getDcDTO().getCategoryName());
		assertEquals("Engine coolant temperature circuit high input", dtc.getRelatedMap().get("P0118"));
	}

	/**
	 * Reads the served file straight from disk, to compare its bytes with what the download saved.
	 */
	static byte[] served(String downUrl) throws IOException {
		return Files.readAllBytes(new File("stubs/appfile/" + downUrl).toPath());
	}

	@Test
	public void downVersionInAppOverHttpCreatesTheFolder() throws IOException {
		CloudWebservice ws = loggedIn();
		// The file comes from the site address set here rather than from the service address, so
		// both must point at the stub.
		ws.setWebSiteUrl(stub.httpUrl());
		// new/app does not exist yet, so the download must create both folders; the file is named
		// after the last part of downUrl.
		File dir = new File(folder.getRoot(), "new/app");
		assertEquals(1, ws.downVersionInApp("1.0.0", APP, dir.getPath(), false).getCode());
		assertArrayEquals(served("20130219-001/SmartDiagCenter-1.0.0.txt"),
				Files.readAllBytes(new File(dir, "SmartDiagCenter-1.0.0.txt").toPath()));
	}

	@Test
	public void downVersionInAppOverHttpsUsesTheTruststore() throws IOException {
		CloudWebservice ws = loggedIn();
		ws.setWebSiteUrl(stub.httpsUrl());
		// The site here is HTTPS, so the download needs the truststore too.
		trustStub(ws);
		assertEquals(1, ws.downVersionInApp("1.1.0", APP, folder.getRoot().getPath(), false).getCode());
		assertArrayEquals(served("20130601-001/SmartDiagCenter-1.1.0.txt"),
				Files.readAllBytes(new File(folder.getRoot(), "SmartDiagCenter-1.1.0.txt").toPath()));
	}

	@Test
	public void downVersionInAppLocallySavesInTheWorkingDirectory() throws IOException {
		CloudWebservice ws = loggedIn();
		ws.setWebSiteUrl(stub.httpUrl());
		// With true and a null folder, the file lands in the working directory, so finally deletes
		// it even when an assertion fails.
		File saved = new File("SmartDiagCenter-1.0.0.txt");
		try {
			assertEquals(1, ws.downVersionInApp("1.0.0", APP, null, true).getCode());
			assertArrayEquals(served("20130219-001/SmartDiagCenter-1.0.0.txt"), Files.readAllBytes(saved.toPath()));
		} finally {
			saved.delete();
		}
	}

	@Test
	public void downVersionInAppFailures() {
		CloudWebservice ws = loggedIn();
		ws.setWebSiteUrl(stub.httpUrl());
		// An unknown version gives 22, and a site path where the file is missing gives 24. Neither
		// case may leave any file, even a partial one, in the folder.
		assertEquals(22, ws.downVersionInApp("9.9.9", APP, folder.getRoot().getPath(), false).getCode());
		ws.setWebSiteUrl(stub.httpUrl() + "/nowhere");
		assertEquals(24, ws.downVersionInApp("1.0.0", APP, folder.getRoot().getPath(), false).getCode());
		assertEquals(0, folder.getRoot().list().length);
	}

	@Test
	public void downAppSavesTheNewestReleasedVersion() throws IOException {
		CloudWebservice ws = loggedIn();
		ws.setWebSiteUrl(stub.httpUrl());
		// downApp saves the newest released version, 1.1.0, and never the beta; an app with no
		// versions gives 23.
		assertEquals(1, ws.downApp(APP, folder.getRoot().getPath()).getCode());
		assertArrayEquals(served("20130601-001/SmartDiagCenter-1.1.0.txt"),
				Files.readAllBytes(new File(folder.getRoot(), "SmartDiagCenter-1.1.0.txt").toPath()));
		assertFalse(new File(folder.getRoot(), "SmartDiagCenter-1.2.0-beta.txt").exists());
		assertEquals(23, ws.downApp("UnknownApp", folder.getRoot().getPath()).getCode());
	}
}
