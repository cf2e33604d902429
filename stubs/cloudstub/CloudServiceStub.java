/*
 * A stand-in for the cloud web service, for tests and local runs; it is not the real service.
 * One process serves the same routes over HTTP and HTTPS on 127.0.0.1. Accounts are kept in
 * memory, loaded at start from cloud-data.json, which also holds the versions, parameters and
 * fault codes; the versions' files are served from appfile/. HTTPS uses the key pair in
 * server.p12; sdcloud.bks holds its certificate for the client.
 */
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServiceStub {

	/** Password of server.p12 and of sdcloud.bks. */
	public static final String STORE_PASSWORD = "changeit";

	private static final String[] PROFILE_FIELDS = { "firstname", "lastname", "email", "birthday", "gender",
			"telephone", "locale" };

	private final File dir;
	private final JSONObject data;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private int lastId;
	private HttpServer http;
	private HttpsServer https;

	/**
	 * @param dir the folder that holds cloud-data.json and server.p12
	 */
	public CloudServiceStub(File dir) throws IOException {
		this.dir = dir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "cloud-data.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("username"), account);
			lastId = Math.max(lastId, account.getInt("id"));
		}
	}

	/** Starts both servers; port 0 takes a free port. */
	public void start(int httpPort, int httpsPort) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			keyStore.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	public String httpUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String httpsUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Arguments: the HTTP port and the HTTPS port. */
	public static void main(String[] args) throws Exception {
		CloudServiceStub stub = new CloudServiceStub(new File("stubs"));
		stub.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("Cloud web service stand-in at " + stub.httpUrl() + " and " + stub.httpsUrl());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(1).split("/");
		if ("appfile".equals(path[0])) {
			// the app files, stubs/appfile/{downUrl}
			File file = new File(dir, ex.getRequestURI().getPath().substring(1));
			send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			return;
		}
		Map<String, String> form = readForm(ex.getRequestBody());
		if ("protection".equals(path[0]) && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"cloud\"");
			send(ex, 401, new byte[0]);
			return;
		}
		JSONObject answer = answer(ex.getRequestMethod(), path, form);
		if (answer == null) {
			send(ex, 404, new byte[0]);
		} else {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer of a route, or null when there is none (HTTP 404). */
	private JSONObject answer(String method, String[] path, Map<String, String> form) {
		String route = method + " " + path[0];
		if (route.equals("GET sdconfig")) {
			return result(1, "success").put("dto",
					new JSONObject().put("webSeviceVersion", data.getString("webSeviceVersion")));
		}
		if (path.length < 2) {
			return null;
		}
		if (route.equals("POST register")) {
			String username = form.get("username");
			if (accounts.containsKey(username)) {
				return result(16, "username exists");
			}
			JSONObject account = new JSONObject().put("id", ++lastId).put("username", username)
					.put("password", form.get("password"));
			for (String field : PROFILE_FIELDS) {
				account.put(field, "");
			}
			accounts.put(username, account.put("email", form.get("email")));
			return result(1, "registered");
		}
		if (route.equals("POST login")) {
			JSONObject account = accounts.get(form.get("username"));
			if (account == null) {
				return result(27, "user not registered");
			}
			if (!account.getString("password").equals(form.get("password"))) {
				return result(25, "password error");
			}
			return result(1, "logged in");
		}
		if (route.equals("GET findpassword")) {
			JSONObject account = accounts.get(path[1]);
			if (account == null) {
				return result(27, "user not registered");
			}
			return result(1, "the password was sent to " + account.getString("email"));
		}
		if (!path[0].equals("protection") || path.length < 4) {
			return null;
		}
		JSONObject account = accounts.get(path[2]);
		switch (method + " " + path[1]) {
		case "GET profile":
			if (account == null) {
				return result(27, "user not registered").put("dto", JSONObject.NULL);
			}
			JSONObject profile = new JSONObject().put("accountId", account.getInt("id")).put("id", account.getInt("id"));
			for (String field : PROFILE_FIELDS) {
				profile.put(field, account.getString(field));
			}
			return result(1, "success").put("dto", profile);
		case "PUT profile":
			if (account == null) {
				return result(27, "user not registered");
			}
			for (String field : PROFILE_FIELDS) {
				account.put(field, form.containsKey(field) ? form.get(field) : "");
			}
			return result(1, "profile updated");
		case "PUT password":
			if (account == null) {
				return result(27, "user not registered");
			}
			if (!account.getString("password").equals(form.get("oldpassword"))) {
				return result(18, "old password not correct");
			}
			account.put("password", form.get("newpassword"));
			return result(1, "password changed");
		case "DELETE account":
			if (accounts.remove(path[2]) == null) {
				return result(27, "user not registered");
			}
			return result(1, "account deleted");
		case "GET versions":
			JSONArray versions = data.getJSONObject("versions").optJSONArray(path[2]);
			return result(1, "success").put("listDto", versions == null ? new JSONArray() : versions);
		case "GET version":
			JSONObject version = null;
			for (JSONObject candidate : versions(path[2])) {
				if (path.length == 5 && candidate.getString("versionName").equals(path[3])) {
					version = candidate;
				}
			}
			return version == null ? result(22, "no version").put("dto", JSONObject.NULL)
					: result(1, "success").put("dto", version);
		case "GET checkversion":
			// flag "0" allows a preview, "1" (and no flag) only a released version
			boolean allowPreview = path.length == 5 && path[3].equals("0");
			JSONObject newest = null;
			for (JSONObject candidate : versions(path[2])) {
				if ((allowPreview || !candidate.getBoolean("preview"))
						&& (newest == null || candidate.getLong("publishDate") > newest.getLong("publishDate"))) {
					newest = candidate;
				}
			}
			return newest == null ? result(23, "no new version").put("dto", JSONObject.NULL)
					: result(1, "success").put("dto", newest);
		case "GET param":
			JSONObject parameter = data.getJSONObject("parameters").optJSONObject(path[2]);
			return parameter == null ? null : result(1, "success").put("dto", parameter);
		case "GET dtc":
			JSONObject dtc = data.getJSONObject("dtcs").optJSONObject(path[2]);
			return dtc == null ? null : result(1, "success").put("dto", dtc);
		default:
			return null;
		}
	}

	private JSONObject[] versions(String app) {
		JSONArray list = data.getJSONObject("versions").optJSONArray(app);
		JSONObject[] versions = new JSONObject[list == null ? 0 : list.length()];
		for (int i = 0; i < versions.length; i++) {
			versions[i] = list.getJSONObject(i);
		}
		return versions;
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
				.split(":", 2);
		JSONObject account = accounts.get(credentials[0]);
		return credentials.length == 2 && account != null && account.getString("password").equals(credentials[1]);
	}

	private static JSONObject result(int code, String message) {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static Map<String, String> readForm(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int len; (len = body.read(buf)) != -1;) {
			bytes.write(buf, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
