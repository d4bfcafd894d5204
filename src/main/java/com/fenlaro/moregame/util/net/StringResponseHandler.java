/*
 * Reads an HTTP response body into one String, decoded as UTF-8; the base class handleResponse
 * calls this only after it has rejected 5xx status codes.
 */
package com.fenlaro.moregame.util.net;

import com.fenlaro.net.utils.BaseHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class StringResponseHandler extends BaseHttpResponseHandler<String> {

	@Override
	protected String handleResponseInternal(HttpResponse response) throws IOException {
		InputStream input = null;
		BufferedReader reader = null;
		try {
			input = response.getEntity().getContent();
			// The feeds are UTF-8, so names beyond ASCII arrive whole.
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops each line terminator, so every line gets one newline, the last
				// one included; a body of a\r\nb comes back as a\nb\n.
				builder.append(line + "\n");
			}

			return builder.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}
}
