/*
 * Base for Apache HttpClient response handlers: handleResponse rejects server errors, then hands
 * the response to the subclass's handleResponseInternal.
 */
package com.fenlaro.net.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * Base class for parsing Model from HTTPResponse
 *
 * @param <T>
 */
public abstract class BaseHttpResponseHandler<T> implements ResponseHandler<T> {

	public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		StatusLine status = response.getStatusLine();
		// Only status 500 and above fails here; 4xx and all other responses still reach the
		// subclass.
		if (status.getStatusCode() >= 500) {
			throw new IOException();
		}

		return handleResponseInternal(response);
	}

	protected abstract T handleResponseInternal(HttpResponse response) throws IOException;
	
}
