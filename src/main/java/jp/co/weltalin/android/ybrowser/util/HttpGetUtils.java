/*
 * Sends HTTP GET requests through the inherited execute method and keeps the last response, status
 * code and finally requested URL in instance fields. fetch copies every stored header onto a new
 * request, runs it with a fresh context and returns the response only for 200 or 302. fetchBody
 * reads a 200 response into a string, and fetchJson parses that string into a JSONObject. Errors
 * are printed and turned into null. Because results live in fields, concurrent calls on one
 * instance overwrite each other's state.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.net.Uri;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import jp.co.weltalin.android.ybrowser.common.BaseUtils;

public class HttpGetUtils extends BaseUtils {

	/**
	 * Adds nothing to SAXException, so callers can tell it apart from other SAX errors only by its
	 * type.
	 */
	public static final class YSaxStopException extends SAXException {
	}

	private HttpResponse response = null;
	private int statusCode = 0;
	private String targetUrl = null;

	/**
	 * Headers are copied onto every later fetch and are never removed, so adding the same key
	 * twice sends it twice on each request.
	 */
	private final List<Header> headers = new LinkedList<Header>();

	public HttpGetUtils() {
		super();
		this.setTimeout(30000);
	}

	public void addHeader(String key, String value) {
		headers.add(new BasicHeader(key, value));
	}

	public HttpResponse fetch(String url) {
		return this.fetch(Uri.parse(url));
	}

	public HttpResponse fetch(Uri uri) {
		HttpGet request = new HttpGet(uri.toString());
		for (Header header : headers) {
			request.addHeader(header);
		}

		try {
			final HttpContext localContext = new BasicHttpContext();

			// Reset before executing, so if execute throws, getLastStatusCode reports 0 instead of
			// the previous request's code.
			this.statusCode = 0;
			this.response = this.execute(request, localContext);
			this.statusCode = this.response.getStatusLine().getStatusCode();

			// For any other code the response is still kept in the field and the real code in
			// statusCode, but null is returned.
			if (this.statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				// Remember the URL that was finally requested
				HttpUriRequest currentReq = (HttpUriRequest) localContext
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				HttpHost currentHost = (HttpHost) localContext
						.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				this.targetUrl = currentHost.toURI()
						+ currentReq.getURI();
				return this.response;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String fetchBody(Uri uri) {
		String body = null;
		try {
			// fetch also accepts 302, but this check passes only 200, so a 302 response yields a
			// null body.
			this.response = this.fetch(uri);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = this.response.getEntity();
				body = EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body;
	}

	public JSONObject fetchJson(Uri uri) {
		JSONObject result = null;
		try {
			String body = this.fetchBody(uri);
			if (body != null) {
				// A body that is not a JSON object is printed and gives null, so callers cannot
				// tell parse errors from HTTP failures.
				result = new JSONObject(body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject fetchJson(String url) {
		return this.fetchJson(Uri.parse(url));
	}

	/**
	 * 0 means no request has finished yet or the last execute threw.
	 */
	public int getLastStatusCode() {
		return statusCode;
	}
}
