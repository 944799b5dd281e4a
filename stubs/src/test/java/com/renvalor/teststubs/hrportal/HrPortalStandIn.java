package com.renvalor.teststubs.hrportal;

import com.renvalor.hrprotobuf.erm.HrWsErmSendNotifyToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the company's HR portal (the server of the app's web services), which can't be
 * had here. A plain HTTP server on 127.0.0.1 (ephemeral port) that serves only the servlets the
 * app calls, keeps what the app sends and answers from what it keeps. Tests seed it through its
 * own methods (addUser, addEmployee, addModule, licenseModule, ...); it holds no licensed module
 * unless a test's call sets one. main() starts it for manual tries: it prints its URL (to enter
 * as site URL in the app's first-time configuration) and runs until stdin closes or it is killed.
 *
 * Wire format, as the app's clients use it (com.renvalor.zobjects.webservices.ZWebServiceCall,
 * ZWebServiceResponse, hrobjects.ws.HRWebServiceMobileClient, hrobjects.webservices.HRWebServiceMobile):
 *  - request: HTTP POST {site url}/{servlet}, form-urlencoded named parameters: pUSERNAME,
 *    pPASSWORD, pENVIRONMENT, pDEVICEID, pWEBAPPS on every call, plus the servlet's own
 *    (pAPPID, pDEVICEMODEL, pTOKEN, pOPERATIONS = base64 of a protobuf message, ...);
 *  - answer: a JSON object with "APIlevel", "error_code" (0 = OK, 1 = wrong credentials, ...),
 *    "error_desc", beside the data of the servlet;
 *  - servlets: usws_fwbmocheckuserauth (anonymous, "auth" object), usws_fwbmologin,
 *    usws_fwbmogetuserinfo (login/subject/employees with their checks/active_modules, APIlevel 6),
 *    usws_fwbmogetportalinfo (languages/webapps/customer_id/license_id/deeplink),
 *    usws_fwbmoregisterdevice ("locked"), usws_fwbmosetnotifytoken (pTOKEN),
 *    usws_fwbmosetnotifytoken2 (pOPERATIONS: SendNotifyTokenParameter),
 *    usws_fwbmogetdmsdocs (HrPortalDms) and the queued sends' servlets (HrPortalQueue); the
 *    sign-in's own (SSO activation, external login page, password change) are HrPortalAccount's.
 *    usws_fwbmologin answers 2 for a password that must change and 3 for a user who signs in
 *    with SSO.
 */
public class HrPortalStandIn implements AutoCloseable
{
	public static final int API_LEVEL = 6;
	public static final int ERROR_WRONG_CREDENTIALS = 1;
	public static final int ERROR_MUST_CHANGE_PASSWORD = 2;
	public static final int ERROR_SSO_ENABLED = 3;
	/** an error code for requests the stand-in cannot read */
	public static final int ERROR_BAD_REQUEST = 99;

	/** A user of the portal with what the portal keeps of it. */
	public static final class User
	{
		public final String username;
		public String password;
		public final int userId;
		public String subjectCompanyId = "";
		public String subjectId = "";
		public String firstName = "";
		public String lastName = "";
		public final List<String[]> employees = new ArrayList<>(); // company, employee, hire yyyymmdd, default
		/** "company|employee" -> the employee's checks as the user info sends them */
		public final Map<String, JSONObject> employeeChecks = new LinkedHashMap<>();
		/** module id -> expiry date (yyyy-MM-dd) when licensed, null when not licensed */
		public final Map<String, String> modules = new LinkedHashMap<>();
		public boolean loginDisabled;
		/** the user must change the password: a login answers ERROR_MUST_CHANGE_PASSWORD */
		public boolean mustChangePassword;
		/**
		 * When set, the user signs in with the tokens this check accepts (SSO, see HrPortalAccount)
		 * instead of the password, and a login without one answers ERROR_SSO_ENABLED.
		 */
		public java.util.function.Predicate<String> signIn;

		User(String username, String password, int userId)
		{
			this.username = username;
			this.password = password;
			this.userId = userId;
		}
	}

	/** A request as received: servlet and its decoded parameters. */
	public static final class Request
	{
		public final String servlet;
		public final Map<String, String> parameters;

		Request(String servlet, Map<String, String> parameters)
		{
			this.servlet = servlet;
			this.parameters = parameters;
		}
	}

	private final HttpServer server;
	private final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Boolean> devices = Collections.synchronizedMap(new LinkedHashMap<>()); // device id -> locked
	private final Map<String, String> notifyTokens = Collections.synchronizedMap(new LinkedHashMap<>()); // device id -> token
	private final Map<String, byte[]> notifyTokenOperations = Collections.synchronizedMap(new LinkedHashMap<>()); // device id -> pOPERATIONS bytes
	private final List<String[]> languages = new ArrayList<>(); // code, name
	private final List<String[]> webApps = new ArrayList<>(); // code, relative link, release, update
	private int customerId;
	private String licenseId = "";
	/** the site's deep link settings sent with the portal info ("deeplink"), when set */
	private JSONObject deepLinks;
	private boolean lockNewDevices;
	/** SSO id of the site's external login page, "" when the site has none */
	private String externalLoginSsoId = "";
	/** servlets answered by another part of the stand-in, without the common sign-in check */
	private final Map<String, Servlet> served = Collections.synchronizedMap(new LinkedHashMap<>());

	/** A servlet of another part of the stand-in (e.g. HrPortalAccount's SSO activation). */
	public interface Servlet
	{
		JSONObject answer(Map<String, String> parameters) throws Exception;
	}
	public final HrPortalDms dms = new HrPortalDms();
	public final HrPortalQueue queue = new HrPortalQueue();

	public HrPortalStandIn() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Site URL to configure in the app. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/hrportal";
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	// region seeding and inspection

	public User addUser(String username, String password, int userId)
	{
		User user = new User(username, password, userId);
		users.put(username.toLowerCase(), user);
		return user;
	}

	public void setSubject(String username, String companyId, String subjectId, String firstName, String lastName)
	{
		User u = user(username);
		u.subjectCompanyId = companyId;
		u.subjectId = subjectId;
		u.firstName = firstName;
		u.lastName = lastName;
	}

	/** hireDate as yyyymmdd */
	public void addEmployee(String username, String companyId, String employeeId, String hireDate, boolean isDefault)
	{
		user(username).employees.add(new String[]{companyId, employeeId, hireDate, Boolean.toString(isDefault)});
	}

	/**
	 * The time, geofence and NFC checks of the employee (0 none, 1 warning, 2 blocking) and whether a
	 * geofence warning is shown, sent with the employee in the user info.
	 */
	public void setEmployeeChecks(String username, String companyId, String employeeId, int timeCheck, int geofenceCheck,
			int nfcRead, boolean geofenceWarningMessage)
	{
		try
		{
			user(username).employeeChecks.put(companyId + "|" + employeeId, new JSONObject().put("time_check_behaviour", timeCheck)
					.put("geofence_check_behaviour", geofenceCheck).put("nfc_read_behaviour", nfcRead)
					.put("geofence_warning_message", geofenceWarningMessage));
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** A module of the user, not licensed. */
	public void addModule(String username, String moduleId)
	{
		user(username).modules.put(moduleId, null);
	}

	/** Licenses the module of the user until expiry (yyyy-MM-dd). */
	public void licenseModule(String username, String moduleId, String expiry)
	{
		user(username).modules.put(moduleId, expiry);
	}

	public void setPortalInfo(int customerId, String licenseId)
	{
		this.customerId = customerId;
		this.licenseId = licenseId;
	}

	/** Deep link settings of the site: "enabled", "open_on_deep_link_only", "username_required", "callers", "messages". */
	public void setDeepLinks(JSONObject deepLinks)
	{
		this.deepLinks = deepLinks;
	}

	public void addLanguage(String code, String name)
	{
		languages.add(new String[]{code, name});
	}

	public void addWebApp(String code, String relativeLink, String release, String update)
	{
		webApps.add(new String[]{code, relativeLink, release, update});
	}

	public void setLockNewDevices(boolean lock)
	{
		lockNewDevices = lock;
	}

	/** The site signs its users in on its external login page with this SSO id ("" for none). */
	public void setExternalLogin(String ssoId)
	{
		externalLoginSsoId = ssoId;
	}

	/** Serves the servlet through the given part, without the common sign-in check. */
	public void serve(String servlet, Servlet handler)
	{
		served.put(servlet, handler);
	}

	/** Serves a page (not a servlet's JSON) at the path under the site, e.g. "/servlet/x". */
	public void page(String path, com.sun.net.httpserver.HttpHandler handler)
	{
		server.createContext(java.net.URI.create(getUrl()).getPath() + path, handler);
	}

	User findUser(String username)
	{
		return username == null ? null : users.get(username.toLowerCase());
	}

	public List<Request> getRequests()
	{
		return new ArrayList<>(requests);
	}

	public Map<String, Boolean> getDevices()
	{
		return new LinkedHashMap<>(devices);
	}

	public Map<String, String> getNotifyTokens()
	{
		return new LinkedHashMap<>(notifyTokens);
	}

	/** The protobuf bytes of the last usws_fwbmosetnotifytoken2 call of the device. */
	public byte[] getNotifyTokenOperation(String deviceId)
	{
		return notifyTokenOperations.get(deviceId);
	}

	private User user(String username)
	{
		User u = users.get(username.toLowerCase());
		if (u == null)
			throw new IllegalArgumentException("no user " + username);
		return u;
	}

	// endregion

	// region HTTP

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String servlet = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String body;
		try
		{
			Map<String, String> params = "POST".equals(exchange.getRequestMethod()) ? parseForm(readAll(exchange.getRequestBody())) : new LinkedHashMap<>();
			requests.add(new Request(servlet, params));
			JSONObject answer = answer(servlet, params);
			if (answer == null)
			{
				status = 404;
				body = "no servlet " + servlet;
			}
			else
				body = answer.toString();
		}
		catch (Exception e)
		{
			status = 200;
			body = "{\"APIlevel\":" + API_LEVEL + ",\"error_code\":" + ERROR_BAD_REQUEST + ",\"error_desc\":" + JSONObject.quote(e.toString()) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0)
			buffer.write(chunk, 0, n);
		return buffer.toByteArray();
	}

	private static Map<String, String> parseForm(byte[] body) throws IOException
	{
		Map<String, String> params = new LinkedHashMap<>();
		String text = new String(body, StandardCharsets.US_ASCII);
		if (text.isEmpty())
			return params;
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
				throw new IOException("malformed parameter " + pair);
			params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	// endregion

	// region servlets

	private JSONObject answer(String servlet, Map<String, String> p) throws Exception
	{
		Servlet part = served.get(servlet);
		if (part != null)
			return part.answer(p);
		switch (servlet)
		{
			case "usws_fwbmocheckuserauth":
				return checkUserAuth(p);
			case "usws_fwbmologin":
				return login(p);
			case "usws_fwbmogetuserinfo":
				return userInfo(p);
			case "usws_fwbmogetportalinfo":
				return authenticated(p) == null ? wrongCredentials() : portalInfo();
			case "usws_fwbmoregisterdevice":
				return registerDevice(p);
			case "usws_fwbmosetnotifytoken":
			case "usws_fwbmosetnotifytoken2":
				return setNotifyToken(servlet, p);
			case HrPortalDms.SERVLET_GET_DOCS:
				return authenticated(p) == null ? wrongCredentials() : dms.getDocs(p, ok());
			default:
				return !queue.handles(servlet) ? null : authenticated(p) == null ? wrongCredentials() : queue.receive(servlet, p, ok());
		}
	}

	static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("APIlevel", API_LEVEL).put("error_code", 0).put("error_desc", "");
	}

	static JSONObject wrongCredentials() throws JSONException
	{
		return new JSONObject().put("APIlevel", API_LEVEL).put("error_code", ERROR_WRONG_CREDENTIALS).put("error_desc", "wrong user name or password");
	}

	private User authenticated(Map<String, String> p)
	{
		String username = p.get("pUSERNAME");
		User u = username == null ? null : users.get(username.toLowerCase());
		String password = p.get("pPASSWORD");
		if (u == null || u.loginDisabled || !(u.signIn != null ? password != null && u.signIn.test(password) : u.password.equals(password)))
			return null;
		return u;
	}

	private JSONObject login(Map<String, String> p) throws JSONException
	{
		User u = authenticated(p);
		User named = findUser(p.get("pUSERNAME"));
		if (u == null && named != null && named.signIn != null && !named.loginDisabled)
			return ok().put("error_code", ERROR_SSO_ENABLED).put("error_desc", "SSO enabled");
		if (u == null)
			return wrongCredentials();
		if (u.mustChangePassword)
			return ok().put("error_code", ERROR_MUST_CHANGE_PASSWORD).put("error_desc", "password must change");
		return ok();
	}

	private JSONObject checkUserAuth(Map<String, String> p) throws JSONException
	{
		String username = p.get("pUSERNAME");
		User u = username == null ? null : users.get(username.toLowerCase());
		JSONObject auth = new JSONObject()
				.put("login_disabled", u != null && u.loginDisabled)
				.put("external_login", !externalLoginSsoId.isEmpty())
				.put("external_login_sso_id", externalLoginSsoId)
				.put("cert_sso_valid", false)
				.put("time_status_valid", true)
				.put("new_cert_handshake_allowed", true);
		return ok().put("auth", auth);
	}

	private JSONObject userInfo(Map<String, String> p) throws JSONException
	{
		User u = authenticated(p);
		if (u == null)
			return wrongCredentials();
		JSONObject login = new JSONObject()
				.put("code", u.userId)
				.put("password_status", 1)
				.put("pin_status", 1)
				.put("user_img_dms_id", 0)
				.put("user_company_img_path", "")
				.put("allow_revoke_sso", false);
		JSONObject answer = ok().put("login", login);
		if (!u.subjectId.isEmpty())
		{
			answer.put("subject", new JSONObject().put("IDSUBCOMP", u.subjectCompanyId).put("IDSUBJECT", u.subjectId)
					.put("ANNAME", u.firstName).put("ANSURNAME", u.lastName));
			JSONArray employees = new JSONArray();
			for (String[] e : u.employees)
			{
				JSONObject checks = u.employeeChecks.get(e[0] + "|" + e[1]);
				employees.put(new JSONObject(checks != null ? checks.toString() : "{}").put("IDCOMPANY", e[0]).put("IDEMPLOY", e[1])
						.put("DTASSUMPT", e[2]).put("DTLAYOFF", "29991231").put("default", Boolean.parseBoolean(e[3])));
			}
			answer.put("employees", employees);
		}
		JSONArray modules = new JSONArray();
		for (Map.Entry<String, String> m : u.modules.entrySet())
			modules.put(new JSONObject().put("module", m.getKey())
					.put("license", m.getValue() != null ? 1 : 2)
					.put("exp_date", m.getValue() != null ? m.getValue() : ""));
		answer.put("active_modules", modules);
		return answer;
	}

	private JSONObject portalInfo() throws JSONException
	{
		JSONArray langs = new JSONArray();
		for (String[] l : languages)
			langs.put(new JSONObject().put("code", l[0]).put("name", l[1]).put("data", false));
		JSONArray apps = new JSONArray();
		for (String[] a : webApps)
			apps.put(new JSONObject().put("code", a[0]).put("link_rel", a[1]).put("ver_rel", a[2]).put("ver_upd", a[3]));
		return ok().put("languages", langs).put("webapps", apps).put("customer_id", customerId).put("license_id", licenseId)
				.putOpt("deeplink", deepLinks);
	}

	private JSONObject registerDevice(Map<String, String> p) throws JSONException
	{
		if (authenticated(p) == null)
			return wrongCredentials();
		String device = p.get("pDEVICEID");
		if (device == null || device.isEmpty())
			throw new IllegalArgumentException("no pDEVICEID");
		Boolean locked = devices.get(device);
		if (locked == null)
		{
			locked = lockNewDevices;
			devices.put(device, locked);
		}
		return ok().put("locked", locked);
	}

	private JSONObject setNotifyToken(String servlet, Map<String, String> p) throws Exception
	{
		if (authenticated(p) == null)
			return wrongCredentials();
		String device = p.get("pDEVICEID");
		if (servlet.endsWith("2"))
		{
			// pOPERATIONS: base64 of SendNotifyTokenParameter, kept as sent
			byte[] operation = Base64.getDecoder().decode(p.get("pOPERATIONS"));
			notifyTokenOperations.put(device, operation);
			notifyTokens.put(device, HrWsErmSendNotifyToken.SendNotifyTokenParameter.parseFrom(operation).getNotifyToken());
		}
		else
			notifyTokens.put(device, p.get("pTOKEN"));
		return ok();
	}

	// endregion

	/** Starts the stand-in for manual tries: prints its URL, runs until stdin closes. */
	public static void main(String[] args) throws Exception
	{
		try (HrPortalStandIn portal = new HrPortalStandIn())
		{
			if (args.length >= 2)
				portal.addUser(args[0], args[1], 1);
			System.out.println(portal.getUrl());
			System.out.flush();
			while (System.in.read() >= 0)
			{
				// keep running
			}
		}
	}
}
