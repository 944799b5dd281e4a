package com.renvalor.zobjects.webservices;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP transfer with the site: GET of a file (downloadFile) and POST of the named parameters of
 * a web-service call as an application/x-www-form-urlencoded body (post).
 * <p>
 * Errors go to the errorInfo: a site that cannot be reached gives an error of type
 * Communication (the operation can be retried); an HTTP status other than 200 gives an error of
 * type WebService and its code is kept in getHttpErrorCode().
 */
public class ZHttpDownloader
{
	/**
	 * Connecting gives up after 15 s and reading after 60 s without data; both count as
	 * Communication errors.
	 */
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 60000;

	private final String url;
	private boolean allowRedirect = true;
	private int httpErrorCode = 0;

	public ZHttpDownloader(String url)
	{
		this.url = url;
	}

	public void setAllowRedirect(boolean allowRedirect)
	{
		this.allowRedirect = allowRedirect;
	}

	/**
	 * HTTP status of the last transfer when it was not 200, otherwise 0.
	 */
	public int getHttpErrorCode()
	{
		return httpErrorCode;
	}

	/**
	 * Downloads the url into target (replaced). Nothing is written when the transfer fails.
	 */
	public void downloadFile(File target, errorInfo err)
	{
		// The whole answer is fetched into memory before the file is opened, so a failed transfer
		// never truncates an existing target.
		byte[] data = transfer(null, err);
		if (data == null || !err.isAllOk())
			return;
		try (OutputStream out = new FileOutputStream(target))
		{
			out.write(data);
		}
		catch (IOException e)
		{
			err.addError(new errorItem(e));
		}
	}

	/**
	 * Posts the parameters and returns the body of the answer (UTF-8), or null on error.
	 */
	public String post(Map<String, String> parameters, errorInfo err)
	{
		StringBuilder body = new StringBuilder();
		try
		{
			for (Map.Entry<String, String> p : parameters.entrySet())
			{
				if (body.length() > 0)
					body.append('&');
				// Keys and values are form-encoded as UTF-8; URLEncoder turns spaces into '+',
				// which form bodies accept.
				body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only UnsupportedEncodingException can land here, and it cannot happen for UTF-8, but
			// it must be caught.
			err.addError(new errorItem(e));
			return null;
		}
		byte[] data = transfer(body.toString().getBytes(StandardCharsets.UTF_8), err);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	private byte[] transfer(byte[] postBody, errorInfo err)
	{
		// Reset for each transfer, so a success after a failure reports 0.
		httpErrorCode = 0;
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			// With redirects off, a 3xx is not followed and ends up as a WebService error that
			// carries that status.
			conn.setInstanceFollowRedirects(allowRedirect);
			if (postBody != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream())
				{
					out.write(postBody);
				}
			}
			// Only 200 counts as success; other 2xx codes such as 204 are reported as errors too.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
			{
				httpErrorCode = status;
				err.addError(new errorItem().setErrorType(IErrorItem.errorType.WebService).setErrorNumber(status)
						.setNativeErrorMessageWithParams("HTTP %1$d from %2$s", status, url));
				return null;
			}
			try (InputStream in = conn.getInputStream())
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int n;
				// read returns -1 at the end of the stream; 0 cannot happen with a non-empty
				// buffer.
				while ((n = in.read(chunk)) > 0)
					buffer.write(chunk, 0, n);
				return buffer.toByteArray();
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			// malformed url, unknown host, refused connection, timeout: the site is not reachable
			err.addError(new errorItem(e).setErrorType(IErrorItem.errorType.Communication)
					.setNativeErrorMessageWithParams("%1$s: %2$s", url, e.toString()));
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
