/*
 * Starts the real application with different command-line flags to check which container is
 * selected, the warm-up of its worker pool and the warm-up time limit. start and
 * assertNoWarmUpTaskWaits are static so that other test classes can reuse them.
 */
package com.lc.ibps.cloud.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.cloud.bootstrap.pool.runner.CountDownLatchRunner;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.embedded.jetty.JettyWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

/**
 * Captures console output so tests can assert on the lines logged during startup.
 */
@ExtendWith(OutputCaptureExtension.class)
public class ContainerSwitchTest {

	/**
	 * Starts the service as its main does, on a free port.
	 */
	public static ServletWebServerApplicationContext start(String... args) {
		// Puts the free-port flag first; for example, start("--a", "--b") runs with
		// ["--server.port=0", "--a", "--b"].
		String[] all = new String[args.length + 1];
		all[0] = "--server.port=0";
		System.arraycopy(args, 0, all, 1, args.length);
		return (ServletWebServerApplicationContext) SpringApplication.run(BootstrapApplication.class, all);
	}

	/**
	 * Asserts that no worker thread still waits in a warm-up task.
	 */
	public static void assertNoWarmUpTaskWaits() throws InterruptedException {
		boolean waiting = true;
		// Polls up to 50 times at 100 ms, about 5 seconds, and stops early once no thread's stack
		// holds a CountDownLatchRunner frame.
		for (int i = 0; i < 50 && waiting; i++) {
			Thread.sleep(100);
			waiting = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
					.anyMatch(frame -> frame.getClassName().equals(CountDownLatchRunner.class.getName()));
		}
		assertThat(waiting).isFalse();
	}

	@Test
	void fillsUndertowWorkerPool(CapturedOutput output) {
		// With Tomcat off and Undertow on, the log must show that all 6 configured workers were
		// created, as 6/6.
		try (ServletWebServerApplicationContext context = start("--server.tomcat.enabled=false", "--server.undertow.enabled=true", "--server.undertow.threads.worker=6")) {
			assertThat(output).contains("Undertow ==> Worker threads:6/6.");
		}
	}

	@Test
	void releasesUndertowWorkersAtTimeLimit() throws InterruptedException {
		// A limit of zero seconds with 200 workers checks that warm-up tasks are released when the
		// time limit runs out rather than left blocking.
		try (ServletWebServerApplicationContext context = start("--server.tomcat.enabled=false", "--server.undertow.enabled=true", "--server.undertow.threads.worker=200", "--server.thread-pool.init.run-seconds=0")) {
			assertNoWarmUpTaskWaits();
		}
	}

	@Test
	void logsJettySettings(CapturedOutput output) {
		// Only the maximum is set, so the expected line shows the default MinThreads of 8 and no
		// queue capacity.
		try (ServletWebServerApplicationContext context = start("--server.tomcat.enabled=false", "--server.jetty.enabled=true", "--server.jetty.threads.max=16")) {
			assertThat(context.getWebServer()).isInstanceOf(JettyWebServer.class);
			assertThat(output).contains("Jetty ==> MaxThreads:16, MinThreads:8, MaxQueueCapacity:null.");
		}
	}
}
