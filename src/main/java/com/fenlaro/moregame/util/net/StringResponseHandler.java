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
			// ISO-8859-1 maps each byte to one char, so decoding never fails, but UTF-8 text
			// arrives split into several chars.
			reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line, the last included, ends in "\n"; "\r\n" becomes "\n" and an empty
				// body gives "".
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
