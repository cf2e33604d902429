/*
 * Tests that CloudWebservice answers bad input and missing credentials with fixed codes and
 * localized messages, and that WebService turns server statuses into codes. Expected texts are
 * loaded by key from the properties files on the test classpath. Each case is checked by
 * assertResponse on both code and message, so a wrong translation fails as surely as a wrong code.
 */
package cn.com.velrezo.cloudwebservice;

import static org.junit.Assert.assertEquals;

import cn.com.velrezo.dto.CloudResponse;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Properties;

import org.junit.Test;
import org.restlet.data.Status;

/**
 * The checks that CloudWebservice makes before it sends a request. Nothing listens at NO_SERVER,
 * so a request that was sent would answer 1001.
 */
public class CloudWebserviceCheckTest {

	private static final String NO_SERVER = "http://127.0.0.1:1";

	/**
	 * This loads a properties file from the test classpath. A missing resource gives a null
	 * stream, which Properties.load rejects with an exception, so the test fails instead of
	 * comparing against null messages.
	 */
	static Properties messages(String resource) throws IOException {
		Properties messages = new Properties();
		try (InputStream in = CloudWebserviceCheckTest.class.getClassLoader().getResourceAsStream(resource)) {
			messages.load(in);
		}
		return messages;
	}

	private static void assertResponse(int code, String message, CloudResponse response) {
		assertEquals(code, response.getCode());
		assertEquals(message, response.getMessage());
	}

	/**
	 * Runs six bad-input rows through register, and through login where a row does not concern the
	 * email. Each row pairs a code with a message key. For example, the first row's username is a
	 * single space, which isNullStr counts as empty, so it expects code 2 with username.is.null.
	 */
	private static void assertInputChecks(String locale, Properties messages) {
		CloudWebservice ws = new CloudWebservice(NO_SERVER, locale);
		// code, message key, username, password, email
		String[][] cases = {
				{ "2", "username.is.null", " ", "secret1", "tester@example.com" },
				{ "5", "username.format.error", "abc", "secret1", "tester@example.com" },
				{ "3", "password.is.null", "tester", null, "tester@example.com" },
				{ "6", "password.format.error", "tester", "abc", "tester@example.com" },
				{ "4", "email.is.null", "tester", "secret1", "" },
				{ "7", "email.format.error", "tester", "secret1", "tester@example" } };
		for (String[] c : cases) {
			int code = Integer.parseInt(c[0]);
			String message = messages.getProperty(c[1]);
			assertResponse(code, message, ws.register(c[2], c[3], c[4]));
			// Login takes no email, so codes 4 and 7, for an empty or malformed email, are checked
			// on register only.
			if (code != 4 && code != 7) {
				assertResponse(code, message, ws.login(c[2], c[3]));
			}
		}
	}

	@Test
	public void registerAndLoginCheckTheirInputInChinese() throws IOException {
		assertInputChecks("zh_CN", messages("message_zh_CN.properties"));
	}

	@Test
	public void aLocaleWithoutItsOwnFileFallsBackToEnglish() throws IOException {
		assertInputChecks("en_US", messages("sdcloud/message.properties"));
	}

	@Test
	public void callsThatNeedALoginAnswer8WithoutCredentials() throws IOException {
		// The instance has no username or password, so every call that needs an account must
		// answer 8 with the login.on.first text.
		CloudWebservice ws = new CloudWebservice(NO_SERVER, "zh_CN");
		String message = messages("message_zh_CN.properties").getProperty("login.on.first");
		CloudResponse[] responses = { ws.retrieveProfile("tester"),
				ws.modifyProfile("Ann", "Lee", "ann@example.com", Date.valueOf("1985-03-07"), "F", "123", "tester", "zh_CN"),
				ws.changePassword("secret1", "secret2", "tester"), ws.deleteAccount("tester"),
				ws.listVersion("App"), ws.retrieveVersion("1.0", "App"), ws.checkUpdate("App", true),
				ws.checkUpdateTest("App"), ws.downVersionInApp("1.0", "App", "out", false),
				ws.retrieveParameter("P1"), ws.retrieveDtc("P0001") };
		for (CloudResponse response : responses) {
			assertResponse(8, message, response);
		}
	}

	@Test
	public void serverStatusesMapToCodes() throws IOException {
		// getServerInfoResponse is called directly with each status, so nothing is sent. Each
		// status must map to its own code, and forbidden is expected to give 10 with
		// unexpected.status.
		WebService ws = new WebService(NO_SERVER, "zh_CN");
		Properties messages = messages("message_zh_CN.properties");
		Object[][] cases = { { Status.CLIENT_ERROR_UNAUTHORIZED, 401, "access.authorized.error" },
				{ Status.CLIENT_ERROR_REQUEST_TIMEOUT, 408, "request.time.out" },
				{ Status.CLIENT_ERROR_NOT_FOUND, 404, "request.no.found" },
				{ Status.CLIENT_ERROR_BAD_REQUEST, 400, "request.bad" },
				{ Status.SERVER_ERROR_INTERNAL, 500, "server.error" },
				{ Status.CONNECTOR_ERROR_COMMUNICATION, 1001, "network.is.unreachable" },
				{ Status.CLIENT_ERROR_FORBIDDEN, 10, "unexpected.status" } };
		for (Object[] c : cases) {
			assertResponse((Integer) c[1], messages.getProperty((String) c[2]), ws.getServerInfoResponse((Status) c[0]));
		}
	}
}
