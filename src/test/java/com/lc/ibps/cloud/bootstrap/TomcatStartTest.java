/*
 * Starts one Tomcat context on a random port with 12 maximum threads and warm-up of the shared
 * executor enabled. It then checks the pool sizes and the startup cost log line. One test instead
 * boots a separate context to check the warm-up time limit.
 */
package com.lc.ibps.cloud.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.base.framework.executor.ExecutorServiceFactory;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"server.tomcat.threads.max=12", "executor.service.init.enabled=true", "executor.service.init.delay-seconds=0" })
@ExtendWith(OutputCaptureExtension.class)
class TomcatStartTest {

	@Autowired
	private ServletWebServerApplicationContext context;

	@Test
	void fillsTomcatWorkerPool() {
		TomcatWebServer webServer = (TomcatWebServer) context.getWebServer();
		// Reaches Tomcat's connector executor; a pool size of 12 means every thread up to
		// threads.max was created before any request arrived.
		ThreadPoolExecutor executor = (ThreadPoolExecutor) webServer.getTomcat().getConnector().getProtocolHandler().getExecutor();
		assertThat(executor.getPoolSize()).isEqualTo(12);
	}

	@Test
	void releasesTomcatWorkersAtTimeLimit() throws InterruptedException {
		// Runs in its own context with 200 threads and a zero-second limit, independent of the
		// shared context of this class.
		try (ServletWebServerApplicationContext other = ContainerSwitchTest.start("--server.tomcat.threads.max=200", "--server.thread-pool.init.run-seconds=0")) {
			ContainerSwitchTest.assertNoWarmUpTaskWaits();
		}
	}

	@Test
	void warmsSharedExecutor() throws InterruptedException {
		ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorServiceFactory.getDefaultSharedExecutorService();
		// Waits up to 100 × 100 ms, about 10 seconds, for the shared pool to reach its fixed 1024
		// threads, and exits early once it does.
		for (int i = 0; i < 100 && executor.getPoolSize() < 1024; i++) {
			Thread.sleep(100);
		}
		assertThat(executor.getPoolSize()).isEqualTo(1024);
	}

	@Test
	void logsStartedCost(CapturedOutput output) {
		// Expects an INFO line giving the startup cost as digits followed by "ms", for example
		// "cost=37ms".
		assertThat(output).containsPattern("INFO .* >>>>> cost=\\d+ms of started <<<<<");
	}
}
