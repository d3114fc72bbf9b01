/*
 * Stand-in for the web services the app calls (user service, log upload service, update
 * service), for local runs and tests. Point the app at it with
 * -Dfrdlogger.serviceHost=<getBaseUrl()>.
 */
package com.solveVan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, on 127.0.0.1:
 * POST /api/resources/userservicesport/authenticate    form userId, password -> authenticationresponse XML
 * GET  /api/resources/userservicesport/createuser      userId, firstName, lastName, middleInitial,
 *                                                      email -> userchangeresult XML (password mailed)
 * GET  /services/resources/userservicesport/isuseridinuse  userId -> "true" / "false"
 * POST /LogService/LogFileUpload  multipart sessionId, settings, upload (file) -> "Successful..." or
 *                                 the reason it was refused
 * GET  /UpdateService/check       appVersion (and the device's details) -> status line, message
 */
public final class WebServicesServer {

	public static final String AUTHENTICATE_PATH = "/api/resources/userservicesport/authenticate";
	public static final String CREATE_USER_PATH = "/api/resources/userservicesport/createuser";
	public static final String USER_ID_IN_USE_PATH = "/services/resources/userservicesport/isuseridinuse";
	public static final String UPLOAD_PATH = "/LogService/LogFileUpload";
	public static final String UPDATE_CHECK_PATH = "/UpdateService/check";

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** An upload the server kept. */
	public static final class Upload {
		public final String userId;
		public final String settings;
		public final File file;

		Upload(String userId, String settings, File file) {
			this.userId = userId;
			this.settings = settings;
			this.file = file;
		}
	}

	private static final class Session {
		final String userId;
		final long expires;

		Session(String userId, long expires) {
			this.userId = userId;
			this.expires = expires;
		}
	}

	private final File uploadDir;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<Upload> uploads = new ArrayList<Upload>();
	private final Set<String> withdrawnVersions = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private long sessionLifetime = 30 * 60 * 1000L;
	private String latestVersion = null;
	private String minimumVersion = null;
	private HttpServer server;
	private ExecutorService executor;

	/** Keeps uploads in uploadDir; null takes a new temp dir. */
	public WebServicesServer(File uploadDir) throws IOException {
		this.uploadDir = uploadDir != null ? uploadDir : Files.createTempDirectory("webservices").toFile();
		this.uploadDir.mkdirs();
	}

	/** Starts on an ephemeral port. */
	public void start() throws IOException {
		start(0);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", "Server Error");
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/** The value for the frdlogger.serviceHost property, e.g. http://127.0.0.1:40123 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public File getUploadDir() {
		return uploadDir;
	}

	public synchronized void addUser(String userId, String password) {
		passwords.put(userId, password);
	}

	/** The password a user was given (mailed on creation), or null. */
	public synchronized String getPassword(String userId) {
		return passwords.get(userId);
	}

	public synchronized List<Upload> getUploads() {
		return new ArrayList<Upload>(uploads);
	}

	/** Lifetime of sessions issued from now on. */
	public synchronized void setSessionLifetime(long millis) {
		sessionLifetime = millis;
	}

	/** Versions older than this are told an update is available (status 1). */
	public synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	/** Versions older than this are told to update (status 2). */
	public synchronized void setMinimumVersion(String version) {
		minimumVersion = version;
	}

	/** This version is told it is withdrawn (status 4). */
	public synchronized void withdrawVersion(String version) {
		withdrawnVersions.add(version);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (path.equals(AUTHENTICATE_PATH) && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			send(exchange, 200, "application/xml", authenticate(form.get("userId"), form.get("password")));
		} else if (path.equals(CREATE_USER_PATH)) {
			send(exchange, 200, "application/xml", createUser(query));
		} else if (path.equals(USER_ID_IN_USE_PATH)) {
			String userId = query.get("userId");
			if (userId == null) {
				send(exchange, 400, "text/plain", "userId missing");
				return;
			}
			send(exchange, 200, "text/plain", String.valueOf(isInUse(userId)));
		} else if (path.equals(UPLOAD_PATH) && exchange.getRequestMethod().equals("POST")) {
			send(exchange, 200, "text/plain", upload(exchange));
		} else if (path.equals(UPDATE_CHECK_PATH)) {
			send(exchange, 200, "text/plain", updateCheck(query.get("appVersion")));
		} else {
			send(exchange, 404, "text/plain", "Not Found");
		}
	}

	private synchronized boolean isInUse(String userId) {
		return passwords.containsKey(userId);
	}

	private synchronized String authenticate(String userId, String password) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<authenticationresponse>\n");
		boolean valid = userId != null && password != null && password.equals(passwords.get(userId));
		xml.append("<authenticated>").append(valid).append("</authenticated>\n");
		xml.append("<authenticationServer>").append(escape(getBaseUrl())).append("</authenticationServer>\n");
		if (valid) {
			String sessionId = UUID.randomUUID().toString();
			long expires = System.currentTimeMillis() + sessionLifetime;
			sessions.put(sessionId, new Session(userId, expires));
			xml.append("<expirationTime>").append(new SimpleDateFormat(DATE_FORMAT).format(new Date(expires))).append("</expirationTime>\n");
			xml.append("<sessionId>").append(sessionId).append("</sessionId>\n");
			xml.append("<userId>").append(escape(userId)).append("</userId>\n");
		}
		return xml.append("</authenticationresponse>\n").toString();
	}

	private synchronized String createUser(Map<String, String> query) {
		String userId = query.get("userId");
		String email = query.get("email");
		if (userId == null || userId.length() < 4)
			return userChangeResult("Failed", "Invalid User ID", "User ID must be at least 4 characters long");
		if (passwords.containsKey(userId))
			return userChangeResult("Failed", "User ID in use", "User ID " + userId + " is already in use.");
		if (email == null || email.indexOf('@') == -1)
			return userChangeResult("Failed", "Invalid Email", "Please Enter a Valid Email Address");
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++)
			password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		passwords.put(userId, password.toString());
		System.out.println("Mail to " + email + ": " + query.get("firstName") + " " + query.get("lastName")
				+ ", your user ID " + userId + " has password " + password);
		return userChangeResult("Successful", "User Created", "");
	}

	private static String userChangeResult(String result, String shortMessage, String longMessage) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<userchangeresult>\n"
				+ "<result>" + result + "</result>\n"
				+ "<shortMessage>" + escape(shortMessage) + "</shortMessage>\n"
				+ "<longMessage>" + escape(longMessage) + "</longMessage>\n"
				+ "</userchangeresult>\n";
	}

	private String upload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at == -1)
			return "Not a multipart upload.";
		String boundary = contentType.substring(at + 9);
		if (boundary.indexOf(';') != -1)
			boundary = boundary.substring(0, boundary.indexOf(';'));
		boundary = boundary.replace("\"", "").trim();

		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		byte[] fileData = null;
		byte[] body = readAll(exchange.getRequestBody());
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// The first delimiter has no CRLF before it.
		int pos = indexOf(body, ("--" + boundary).getBytes("ISO-8859-1"), 0) - 2;
		while (pos >= -2) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, delimiter, headerEnd + 4);
			if (headerEnd == -1 || next == -1)
				return "Malformed upload.";
			String headers = new String(body, start, headerEnd - start, "ISO-8859-1");
			String name = headerParam(headers, "name");
			String partFileName = headerParam(headers, "filename");
			byte[] content = new byte[next - headerEnd - 4];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			if (partFileName != null) {
				fileName = partFileName;
				fileData = content;
			} else if (name != null) {
				fields.put(name, new String(content, "UTF-8"));
			}
			pos = next;
		}

		String userId;
		synchronized (this) {
			Session session = sessions.get(fields.get("sessionId"));
			if (session == null)
				return "Invalid Session, please sign in.";
			if (session.expires < System.currentTimeMillis()) {
				sessions.remove(fields.get("sessionId"));
				return "Session Expired, please sign in.";
			}
			userId = session.userId;
		}
		if (fileData == null || fileName == null || fileName.length() == 0)
			return "No File Received.";
		File userDir = new File(uploadDir, userId);
		userDir.mkdirs();
		File file = new File(userDir, new File(fileName).getName());
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(fileData);
		} finally {
			out.close();
		}
		synchronized (this) {
			uploads.add(new Upload(userId, fields.get("settings"), file));
		}
		return "Successful: " + file.getName() + " received, " + fileData.length + " bytes.";
	}

	/** Status on the first line, message after it. */
	private synchronized String updateCheck(String appVersion) {
		if (appVersion == null)
			return "0\nNo version given.";
		if (withdrawnVersions.contains(appVersion))
			return "4\nVersion " + appVersion + " has been withdrawn and will now close. Please install a current version.";
		if (minimumVersion != null && compareVersions(appVersion, minimumVersion) < 0)
			return "2\nVersion " + appVersion + " is no longer supported. Would you like Auto Update to install version "
					+ (latestVersion != null ? latestVersion : minimumVersion) + " now?";
		if (latestVersion != null && compareVersions(appVersion, latestVersion) < 0)
			return "1\nVersion " + latestVersion + " is available. Would you like Auto Update to install it now?";
		return "0\nNo update available.";
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? number(pa[i]) : 0;
			int vb = i < pb.length ? number(pb[i]) : 0;
			if (va != vb)
				return va < vb ? -1 : 1;
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String headerParam(String headers, String param) {
		String key = " " + param + "=\"";
		int at = headers.indexOf(key);
		if (at == -1)
			key = ";" + param + "=\"";
		at = headers.indexOf(key);
		if (at == -1)
			return null;
		int end = headers.indexOf('"', at + key.length());
		return end == -1 ? null : headers.substring(at + key.length(), end);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
				j++;
			if (j == pattern.length)
				return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery == null)
			return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq == -1)
				params.put(URLDecoder.decode(pair, "UTF-8"), "");
			else
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Arguments: [port] [upload folder] [userId password] */
	public static void main(String[] args) throws IOException {
		WebServicesServer server = new WebServicesServer(args.length > 1 ? new File(args[1]) : null);
		if (args.length > 3)
			server.addUser(args[2], args[3]);
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Web services at " + server.getBaseUrl() + ", uploads in " + server.getUploadDir());
		System.out.println("Run the app with -Dfrdlogger.serviceHost=" + server.getBaseUrl());
	}
}
