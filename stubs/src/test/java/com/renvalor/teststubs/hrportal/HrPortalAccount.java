/*
 * STAND-IN for the HR portal's account servlets of the sign-in jobs, which can't be had here.
 * Served through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_fwbmohandleuserdocs in its PIN-change mode (pMODE 5): pSTR1 the current PIN and pSTR2
 *    the new one, both as the app encodes them; the new PIN is kept when the current one matches
 *    the PIN the test set, else error 36 (wrong PIN);
 *  - usws_fwbmosendlogfile: a log file of the app (pFILENAME, pCONTENT base64), kept by name;
 *  - the SSO key pair: the private half is held here, the public half is shipped as the app's
 *    asset cryptography/SSOPublicKey.txt; checkSsoToken verifies an SSO token
 *    ("<base64 payload>.<base64 RSA encryption of the payload>") as the portal would.
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONObject;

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

	/** PKCS#8 private half of the SSO key pair (test key, made for this stand-in only) */
	private static final String SSO_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDIS5LTN+eegHWy0LON/0fmW+n3fC7UbHp8ZxkHwaBfOh49ymKYGvc4hpWlvivCimtpu2n/JeWZaNg7nOmNu8QzciYMrXQrtbA27739DOa06496/bXWbbNrv3E5l5zpjqRoeQ7IQyKx+vo8SUoZfufzSj3Ut0DyZBhdPxzIz4g2YRLRCDypqZnPKAiYp/XrFzOYD2766WvF/phGCGfQDLza4086gMNOoVH24Dx+grbzZxiyd+U7VhGOk58908SFx9rFUXJDScN7dOiSheHc1U/uB0buLjvvjUeqzvAtcMRjKZ+Ac0CeiZhtyMRYVtNmB3cJL0ztlzdh6Ypl2WKhOwbdAgMBAAECggEADGgd/qZiWv+TCtIBpUSQVBUSb4mKLw9PIQCT3NaiE/P6JpKwO8LD2IUBpQQcGs9PKvv4a10SFUgYyMyF7QkZ9KPX9oYSAZkeArEkABY5/i/vMcugZVljOUPhBBO/nPoAdhY1k7MQ5Zxpvq09gUnKnVfWb6QwSjNoDPKZWlj8k32gyrWNX0ajydwU/Mxhfw6izUWXCOYYVx/jULMLWtZjUOj8gLry54gPqrCljx8+jJq/zWsMfUdMnI3vVYNM4AJDoHFw1HJt+uroTZSOfGsZPVA1oTTXamp355Bf8lE1/jY+xKYs/u8QXzFR3H6nMNew4LxbB6Dov+/ulOSvVUo4IQKBgQDifbdQVrLqTrEdxkA+TptBfhwkWqkNjR0dbxYbud43zz41I1tMcoq2TrjEsTDnkRRnvpUzPDMWqtCqQE80CQo+lzwU+aPVsqHFfei9N1iuGG0WmzugIjjLOTTmJNBewj2SLHDqHm61726xMap/27YASYJoQC9PNSm/SAr0iL7b0QKBgQDiZCHHeabAHmE7zQ2dWZEsyU0Kdg4Hj6vRYvwBXZ2X+hAnsrklmwrFe4yyv31oGR7sWLMOzZ1j5aaF6PN/WLEllDVBrHMrJ0Rh5Bi1eEQeYyXn9znUUiVTvDfJutx5t/zb/SUTbVcfBFCcs20wiovgegpNhNRRb1TGrnw26wOZTQKBgQDF+67qg18SgodAx7QQwxXkQiDHhpiQR/JTcG+a/PbLQlXWjXmZcebfRiEtjtZ5FdEIfwhdKRpfjiGpMV4K1nwmCn1yuGYGv4e54z43aNIUHTX+tOOCL2gF/ZPIOhYLPzAjPsXVYZTVZN8V9Zxc9+o4hgmAp9qzGn3Lv2YULBTqgQKBgDCCmkZfB98k41roDmHIHnaFT+/M6iaun3eHiU5Vm/5DxBBtmIS5Wy6D0ds/cwTKVTj5rKygXHhabjtFdl+0Rokx39OJu0fk6x86vByuf5IvVqEE9axMSdlOfHnKg5HFXfZZoQcvp7pqt0dMnzoGhgB8xhZkPwaQH49PNiiiZSwFAoGARd4zZsUQILmS7vRxXtViKpt0UA0elObYXgQBhf4PdCmuhdZICpILZDJ1A9zWymaNCr6E4OUWBS223M2BZaNNJxVIF8IFeiOmI7v52BqZP2kCk49UJatONdYTDsLxrW9KqhPdGFU8qa6e+O3GSAyy3/nsPzRO3JeuriQOiIs8EWg=";

	private String encodedPin = "";
	private final Map<String, byte[]> logFiles = new java.util.concurrent.ConcurrentHashMap<>();
	private HrPortalStandIn portal;

	public HrPortalAccount install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_DOCUMENTS, this::documents);
		portal.queue.accept(SERVLET_LOG_FILE, (p, envelope) -> logFiles.put(p.get("pFILENAME"), Base64.getDecoder().decode(p.get("pCONTENT"))));
		return this;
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
			int dot = token.lastIndexOf('.');
			byte[] payload = Base64.getMimeDecoder().decode(token.substring(0, dot));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SSO_PRIVATE_KEY)));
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
