package com.lc.ibps.cloud.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.embedded.jetty.JettyWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

@ExtendWith(OutputCaptureExtension.class)
class ContainerSwitchTest {

	/**
	 * Starts the service as its main does, on a free port with Tomcat switched off.
	 */
	static ServletWebServerApplicationContext start(String... args) {
		String[] all = new String[args.length + 2];
		all[0] = "--server.port=0";
		all[1] = "--server.tomcat.enabled=false";
		System.arraycopy(args, 0, all, 2, args.length);
		return (ServletWebServerApplicationContext) SpringApplication.run(BootstrapApplication.class, all);
	}

	@Test
	void fillsUndertowWorkerPool(CapturedOutput output) {
		try (ServletWebServerApplicationContext context = start("--server.undertow.enabled=true", "--server.undertow.threads.worker=6")) {
			assertThat(output).contains("Undertow ==> Worker threads:6/6.");
		}
	}

	@Test
	void logsJettySettings(CapturedOutput output) {
		try (ServletWebServerApplicationContext context = start("--server.jetty.enabled=true", "--server.jetty.threads.max=16")) {
			assertThat(context.getWebServer()).isInstanceOf(JettyWebServer.class);
			assertThat(output).contains("Jetty ==> MaxThreads:16, MinThreads:8, MaxQueueCapacity:null.");
		}
	}
}
