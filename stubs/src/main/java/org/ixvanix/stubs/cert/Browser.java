package org.ixvanix.stubs.cert;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the desktop web browser (none is installed here), reached through stubs/bin/xdg-open:
 * loads the page at the URL and sends its form as a browser does when the page submits it itself
 * (the sign-in page's way back to the IDE's callback). Run: Browser URL.
 */
public class Browser {

	public static void main(String[] args) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(args[0]).openConnection();
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
		if (!form.find()) {
			return;
		}
		StringBuilder data = new StringBuilder();
		Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
		while (input.find()) {
			data.append(data.length() == 0 ? "" : "&").append(input.group(1)).append('=').append(URLEncoder
					.encode(input.group(2).replace("&quot;", "\"").replace("&amp;", "&"), StandardCharsets.UTF_8));
		}
		HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(data.toString().getBytes(StandardCharsets.UTF_8));
		}
		System.out.println(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
