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
public class ContainerSwitchTest {

	/**
	 * Starts the service as its main does, on a free port.
	 */
	public static ServletWebServerApplicationContext start(String... args) {
		String[] all = new String[args.length + 1];
		all[0] = "--server.port=0";
		System.arraycopy(args, 0, all, 1, args.length);
		return (ServletWebServerApplicationContext) SpringApplication.run(BootstrapApplication.class, all);
	}

	@Test
	void fillsUndertowWorkerPool(CapturedOutput output) {
		try (ServletWebServerApplicationContext context = start("--server.tomcat.enabled=false", "--server.undertow.enabled=true", "--server.undertow.threads.worker=6")) {
			assertThat(output).contains("Undertow ==> Worker threads:6/6.");
		}
	}

	@Test
	void logsJettySettings(CapturedOutput output) {
		try (ServletWebServerApplicationContext context = start("--server.tomcat.enabled=false", "--server.jetty.enabled=true", "--server.jetty.threads.max=16")) {
			assertThat(context.getWebServer()).isInstanceOf(JettyWebServer.class);
			assertThat(output).contains("Jetty ==> MaxThreads:16, MinThreads:8, MaxQueueCapacity:null.");
		}
	}
}
