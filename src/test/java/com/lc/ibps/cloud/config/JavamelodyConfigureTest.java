/*
 * Checks that the JavaMelody report at /javamelody is served only when com.lc.javamelody.enabled
 * is true. Each case boots its own context on a free port and queries it over plain HTTP.
 */
package com.lc.ibps.cloud.config;

import static com.lc.ibps.cloud.bootstrap.ContainerSwitchTest.start;
import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

class JavamelodyConfigureTest {

	private static HttpURLConnection getReport(ServletWebServerApplicationContext context) throws IOException {
		// Only opens the connection; the request is sent when the response code or the body is
		// first read.
		return (HttpURLConnection) new URL("http://localhost:" + context.getWebServer().getPort() + "/javamelody").openConnection();
	}

	@Test
	void servesReportWhenEnabled() throws IOException {
		try (ServletWebServerApplicationContext context = start("--com.lc.javamelody.enabled=true")) {
			HttpURLConnection connection = getReport(context);
			assertThat(connection.getResponseCode()).isEqualTo(200);
			try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
				// The \A delimiter makes next() return the whole body as a single token.
				assertThat(body.useDelimiter("\\A").next()).contains("Monitoring JavaMelody");
			}
		}
	}

	@Test
	void hidesReportUnlessExactlyTrue() throws IOException {
		// A missing flag must leave the page unmapped, giving 404.
		try (ServletWebServerApplicationContext context = start()) {
			assertThat(getReport(context).getResponseCode()).isEqualTo(404);
		}
		// A value other than true, here "yes", must also leave the page at 404.
		try (ServletWebServerApplicationContext context = start("--com.lc.javamelody.enabled=yes")) {
			assertThat(getReport(context).getResponseCode()).isEqualTo(404);
		}
	}
}
