/*
 * STAND-IN for the HR portal's account servlets of the sign-in jobs, which can't be had here.
 * Served through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_fwbmohandleuserdocs in its PIN-change mode (pMODE 5): pSTR1 the current PIN and pSTR2
 *    the new one, both as the app encodes them; the new PIN is kept when the current one matches
 *    the PIN the test set, else error 36 (wrong PIN);
 *  - usws_fwbmosendlogfile: a log file of the app (pFILENAME, pCONTENT base64), kept by name;
 *  - usws_fwbmochangepassword: signed with the current password, pNEWPASSWORD becomes the user's
 *    password (and the user no longer must change it);
 *  - the SSO key pair: the private half is held here, the public half is shipped as the app's
 *    asset cryptography/SSOPublicKey.txt; checkSsoToken verifies an SSO token
 *    ("<base64 payload>.<base64 RSA encryption of the payload>") as the portal would;
 *  - the SSO of a user (requireSso): the user signs in only with SSO tokens. usws_fwbmoactivatesso
 *    (served without the password check) answers a token made with the shipped key with the
 *    error CERT_ISSUE_PENDING (the request waits for an administrator), and a token made with a
 *    temporary registration token that the portal issued (issueSsoRegistration, the QR code the
 *    administrator hands over) with a new certificate ("auth_cert", an RSA public key whose
 *    private half is kept here); the user's later tokens must check with that certificate;
 *  - the site's external login page (setExternalLogin on the portal): GET
 *    <site>/servlet/ushp_btrustsite?idSSO=<id> is a plain page whose script hands the token of
 *    the user signed in at the sign-in service (signInExternally) to the app's "sso" bridge:
 *    sso.onDataAuth('<token>'); the token ("<base64 {"Username":...}>.<random>") then signs that
 *    user in.
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class HrPortalAccount
{
	public static final String SERVLET_DOCUMENTS = "usws_fwbmohandleuserdocs";
	public static final String MODE_CHANGE_PIN = "5";
	public static final int ERROR_WRONG_PIN = 36;
	public static final String SERVLET_LOG_FILE = "usws_fwbmosendlogfile";
	public static final String SERVLET_ACTIVATE_SSO = "usws_fwbmoactivatesso";
	public static final String SERVLET_CHANGE_PASSWORD = "usws_fwbmochangepassword";
	public static final int ERROR_SSO_CERT_ISSUE_PENDING = 5;

	/** PKCS#8 private half of the SSO key pair (test key, made for this stand-in only) */
	private static final String SSO_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDIS5LTN+eegHWy0LON/0fmW+n3fC7UbHp8ZxkHwaBfOh49ymKYGvc4hpWlvivCimtpu2n/JeWZaNg7nOmNu8QzciYMrXQrtbA27739DOa06496/bXWbbNrv3E5l5zpjqRoeQ7IQyKx+vo8SUoZfufzSj3Ut0DyZBhdPxzIz4g2YRLRCDypqZnPKAiYp/XrFzOYD2766WvF/phGCGfQDLza4086gMNOoVH24Dx+grbzZxiyd+U7VhGOk58908SFx9rFUXJDScN7dOiSheHc1U/uB0buLjvvjUeqzvAtcMRjKZ+Ac0CeiZhtyMRYVtNmB3cJL0ztlzdh6Ypl2WKhOwbdAgMBAAECggEADGgd/qZiWv+TCtIBpUSQVBUSb4mKLw9PIQCT3NaiE/P6JpKwO8LD2IUBpQQcGs9PKvv4a10SFUgYyMyF7QkZ9KPX9oYSAZkeArEkABY5/i/vMcugZVljOUPhBBO/nPoAdhY1k7MQ5Zxpvq09gUnKnVfWb6QwSjNoDPKZWlj8k32gyrWNX0ajydwU/Mxhfw6izUWXCOYYVx/jULMLWtZjUOj8gLry54gPqrCljx8+jJq/zWsMfUdMnI3vVYNM4AJDoHFw1HJt+uroTZSOfGsZPVA1oTTXamp355Bf8lE1/jY+xKYs/u8QXzFR3H6nMNew4LxbB6Dov+/ulOSvVUo4IQKBgQDifbdQVrLqTrEdxkA+TptBfhwkWqkNjR0dbxYbud43zz41I1tMcoq2TrjEsTDnkRRnvpUzPDMWqtCqQE80CQo+lzwU+aPVsqHFfei9N1iuGG0WmzugIjjLOTTmJNBewj2SLHDqHm61726xMap/27YASYJoQC9PNSm/SAr0iL7b0QKBgQDiZCHHeabAHmE7zQ2dWZEsyU0Kdg4Hj6vRYvwBXZ2X+hAnsrklmwrFe4yyv31oGR7sWLMOzZ1j5aaF6PN/WLEllDVBrHMrJ0Rh5Bi1eEQeYyXn9znUUiVTvDfJutx5t/zb/SUTbVcfBFCcs20wiovgegpNhNRRb1TGrnw26wOZTQKBgQDF+67qg18SgodAx7QQwxXkQiDHhpiQR/JTcG+a/PbLQlXWjXmZcebfRiEtjtZ5FdEIfwhdKRpfjiGpMV4K1nwmCn1yuGYGv4e54z43aNIUHTX+tOOCL2gF/ZPIOhYLPzAjPsXVYZTVZN8V9Zxc9+o4hgmAp9qzGn3Lv2YULBTqgQKBgDCCmkZfB98k41roDmHIHnaFT+/M6iaun3eHiU5Vm/5DxBBtmIS5Wy6D0ds/cwTKVTj5rKygXHhabjtFdl+0Rokx39OJu0fk6x86vByuf5IvVqEE9axMSdlOfHnKg5HFXfZZoQcvp7pqt0dMnzoGhgB8xhZkPwaQH49PNiiiZSwFAoGARd4zZsUQILmS7vRxXtViKpt0UA0elObYXgQBhf4PdCmuhdZICpILZDJ1A9zWymaNCr6E4OUWBS223M2BZaNNJxVIF8IFeiOmI7v52BqZP2kCk49UJatONdYTDsLxrW9KqhPdGFU8qa6e+O3GSAyy3/nsPzRO3JeuriQOiIs8EWg=";

	private String encodedPin = "";
	private final Map<String, byte[]> logFiles = new java.util.concurrent.ConcurrentHashMap<>();
	private HrPortalStandIn portal;
	/** user -> the private key its SSO tokens must check with (registration, then certificate) */
	private final Map<String, PrivateKey> ssoKeys = new java.util.concurrent.ConcurrentHashMap<>();
	/** users that asked for an SSO certificate with the shipped key */
	private final List<String> certificateRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** the user signed in at the external sign-in service, and the tokens its page handed out */
	private volatile String externalUser;
	private final java.util.Set<String> externalTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public HrPortalAccount install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_DOCUMENTS, this::documents);
		portal.queue.accept(SERVLET_LOG_FILE, (p, envelope) -> logFiles.put(p.get("pFILENAME"), Base64.getDecoder().decode(p.get("pCONTENT"))));
		portal.queue.accept(SERVLET_CHANGE_PASSWORD, (p, envelope) -> {
			HrPortalStandIn.User user = portal.findUser(p.get("pUSERNAME"));
			user.password = p.get("pNEWPASSWORD");
			user.mustChangePassword = false;
		});
		portal.serve(SERVLET_ACTIVATE_SSO, this::activateSso);
		portal.page("/servlet/ushp_btrustsite", this::externalLoginPage);
		return this;
	}

	/** The user signs in only with SSO tokens (from now on). */
	public void requireSso(String username)
	{
		portal.findUser(username).signIn = token -> {
			PrivateKey key = ssoKeys.get(username.toLowerCase());
			JSONObject payload = key == null ? null : checkSsoToken(token, key);
			return payload != null && username.equalsIgnoreCase(payload.optString("Username"));
		};
	}

	/** A temporary registration token for the user's device (the QR code's content). */
	public String issueSsoRegistration(String username) throws Exception
	{
		KeyPair pair = newKeyPair();
		ssoKeys.put(username.toLowerCase(), pair.getPrivate());
		return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
	}

	public List<String> getCertificateRequests()
	{
		return certificateRequests;
	}

	/** The user is signed in at the external sign-in service (as after typing its credentials there). */
	public void signInExternally(String username)
	{
		externalUser = username;
		portal.findUser(username).signIn = externalTokens::contains;
	}

	private JSONObject activateSso(Map<String, String> p) throws Exception
	{
		String username = p.get("pUSERNAME");
		String token = p.get("pPASSWORD");
		PrivateKey registration = username == null ? null : ssoKeys.get(username.toLowerCase());
		JSONObject payload = registration == null ? null : checkSsoToken(token, registration);
		if (payload != null && username.equalsIgnoreCase(payload.optString("Username")))
		{
			KeyPair certificate = newKeyPair();
			ssoKeys.put(username.toLowerCase(), certificate.getPrivate());
			return HrPortalStandIn.ok().put("auth_cert", Base64.getEncoder().encodeToString(certificate.getPublic().getEncoded()));
		}
		payload = checkSsoToken(token);
		if (payload != null && username != null && username.equalsIgnoreCase(payload.optString("Username")) && portal.findUser(username) != null)
		{
			certificateRequests.add(username);
			return HrPortalStandIn.ok().put("error_code", ERROR_SSO_CERT_ISSUE_PENDING).put("error_desc", "CERT_ISSUE_PENDING");
		}
		return HrPortalStandIn.wrongCredentials();
	}

	private void externalLoginPage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException
	{
		String query = exchange.getRequestURI().getQuery();
		String html;
		int status = 200;
		if (externalUser == null || query == null || !query.startsWith("idSSO="))
		{
			status = 403;
			html = "<html><body>not signed in</body></html>";
		}
		else
		{
			byte[] random = new byte[16];
			new SecureRandom().nextBytes(random);
			String token = Base64.getEncoder().encodeToString(("{\"Username\":" + JSONObject.quote(externalUser) + "}").getBytes(StandardCharsets.UTF_8))
					+ "." + Base64.getUrlEncoder().withoutPadding().encodeToString(random);
			externalTokens.add(token);
			html = "<html><body><script>sso.onDataAuth('" + token + "');</script></body></html>";
		}
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static KeyPair newKeyPair() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** The PIN as the app encodes it for the wire. */
	public void setEncodedPin(String encodedPin)
	{
		this.encodedPin = encodedPin;
	}

	public String getEncodedPin()
	{
		return encodedPin;
	}

	/** The log files received: name -> content. */
	public Map<String, byte[]> getLogFiles()
	{
		return logFiles;
	}

	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
	}

	private void documents(Map<String, String> p, JSONObject envelope) throws Exception
	{
		if (!MODE_CHANGE_PIN.equals(p.get("pMODE")))
			envelope.put("error_code", HrPortalStandIn.ERROR_BAD_REQUEST).put("error_desc", "mode not served");
		else if (!encodedPin.equals(p.get("pSTR1")))
			envelope.put("error_code", ERROR_WRONG_PIN).put("error_desc", "wrong PIN");
		else
			encodedPin = p.get("pSTR2");
	}

	/**
	 * The payload of an SSO token when its encrypted half decrypts, with the private key, to its
	 * plain half; null for a token that does not check.
	 */
	public static JSONObject checkSsoToken(String token)
	{
		try
		{
			return checkSsoToken(token, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SSO_PRIVATE_KEY))));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static JSONObject checkSsoToken(String token, PrivateKey key)
	{
		try
		{
			int dot = token.lastIndexOf('.');
			byte[] payload = Base64.getMimeDecoder().decode(token.substring(0, dot));
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
			byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(token.substring(dot + 1)));
			return Arrays.equals(payload, decrypted) ? new JSONObject(new String(payload, StandardCharsets.UTF_8)) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
