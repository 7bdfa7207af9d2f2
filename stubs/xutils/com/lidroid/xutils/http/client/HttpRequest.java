// Replacement for xUtils 2 HttpRequest (not served by any registry): only its HttpMethod enum,
// with the one method the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET
	}
}
