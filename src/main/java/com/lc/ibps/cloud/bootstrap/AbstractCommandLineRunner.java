/*
 * Runs once after Spring Boot has started: a subclass prepares the web server, then loads its
 * extensions, and finally one completion line is logged.
 */
package com.lc.ibps.cloud.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;

/**
 * 服务启动后执行：初始化WEB容器、加载外部扩展、输出日志
 */
public abstract class AbstractCommandLineRunner implements CommandLineRunner {
	private static final Logger logger = LoggerFactory.getLogger(AbstractCommandLineRunner.class);

	@Override
	public void run(String... args) throws Exception {
		// The order is fixed, and an exception from either hook skips printLog, so the started
		// line appears only when both hooks succeed.
		initWebServer();
		ext();
		printLog();
	}

	/**
	 * 加载外部扩展
	 */
	protected abstract void ext();

	/**
	 * 初始化WEB容器
	 */
	protected abstract void initWebServer();

	/**
	 * 输出启动完成日志
	 */
	protected void printLog() {
		if (logger.isInfoEnabled()) {
			logger.info(">>>>>>>>>>>>>>>>>>>>>> Service started.");
		}
	}
}
