/*
 * Logs the time spent between Spring Boot startup callbacks, using static state shared by every
 * instance. callbackCount counts all callbacks, and print stays silent for the first seven. Later
 * callbacks log the time since the previous measurement: started at info level and every other
 * callback at debug. now() measures from the stored timestamp to the current time and then moves
 * the timestamp forward.
 */
package com.lc.ibps.cloud.bootstrap;

import com.lc.ibps.base.core.util.time.DurationUtil;

import java.time.LocalDateTime;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Spring应用启动监听器
 */
public class IbpsSpringApplicationRunListener implements SpringApplicationRunListener {

	private static final Logger logger = LoggerFactory.getLogger(IbpsSpringApplicationRunListener.class);

	/**
	 * Start of the interval now() measures; it stays null until now() first runs, unless set
	 * elsewhere.
	 */
	public static LocalDateTime localDateTime;

	private static int callbackCount = 1;

	/**
	 * Spring Boot creates run listeners through a constructor with this signature; both arguments
	 * are ignored.
	 */
	public IbpsSpringApplicationRunListener(SpringApplication sa, String[] args) {
	}

	private String now() {
		// On the first call the field is null and is set to the current time, so the first
		// interval reported is close to zero.
		localDateTime = Optional.ofNullable(localDateTime).orElse(LocalDateTime.now());
		LocalDateTime now = LocalDateTime.now();
		String str = DurationUtil.createStr(localDateTime, now);
		// Moves the start forward, so the next call measures only the gap since this one.
		localDateTime = now;
		return str;
	}

	/**
	 * 程序开始
	 * 当run方法第一次被执行时，该方法被调用。
	 *
	 * @param bootstrapContext org.springframework.boot.ConfigurableBootstrapContext
	 */
	@Override
	public void starting(ConfigurableBootstrapContext bootstrapContext) {
		print(-1, "starting");
	}

	/**
	 * 环境准备
	 * 获取Environment后，该方法被调用。当Environment准备好，将会传到listeners.
	 *
	 * @param bootstrapContext      org.springframework.boot.ConfigurableBootstrapContext
	 * @param environment org.springframework.core.env.ConfigurableEnvironment
	 */
	@Override
	public void environmentPrepared(ConfigurableBootstrapContext bootstrapContext, ConfigurableEnvironment environment) {
		print(-1, "environment prepared");
	}

	/**
	 * 容器初始化
	 * ApplicationContext创建，但是并没生效。
	 *
	 * @param context ApplicationContext
	 */
	@Override
	public void contextPrepared(ConfigurableApplicationContext context) {
		print(-1, "context prepared");
	}

	/**
	 * 容器加载
	 * ApplicationContext加载完成、刷新之前，该方法被调用。
	 *
	 * @param context ApplicationContext
	 */
	@Override
	public void contextLoaded(ConfigurableApplicationContext context) {
		print(-1, "context loaded");
	}

	/**
	 * 容器加载结束
	 * 当ApplicationContext创建完，同时runners还没被调用时，该方法被调用。
	 *
	 * @param context ApplicationContext
	 */
	@Override
	public void started(ConfigurableApplicationContext context) {
		// Level 0 is the only level logged at info; every other callback passes -1 and logs at
		// debug.
		print(0, "started");
	}

	/**
	 * 程序开始运行
	 * 所有ApplicationRunner和CommandLineRunner都被调用，开始执行后，该方法会被调用
	 */
	@Override
	public void running(ConfigurableApplicationContext context) {
		print(-1, "running");
	}

	/**
	 * 应用启动异常
	 * 如果抛出异常，该方法会被调用
	 */
	@Override
	public void failed(ConfigurableApplicationContext context, Throwable exception) {
		print(-1, "failed");
	}

	private void print(int level, String action) {
		// Calls 1 through 7 only advance the counter; the eighth call is the first that can log
		// anything.
		if (callbackCount > 7) {//第8条处理开始
			if (0 == level) {
				if (logger.isInfoEnabled()) {
					logger.info(">>>>> cost={} of {} <<<<<", now(), action);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(">>>>> cost={} of {} <<<<<", now(), action);
				}
			}
		}
		// Incremented on every call, logged or not, so skipped callbacks still count toward the
		// threshold.
		callbackCount++;
	}
}
