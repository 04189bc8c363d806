/*
 * When the application context closes, fetches two configuration beans and passes them to each
 * HookService implementation that ServiceLoader discovers, logging each hook's type first. Hooks
 * run one after another on the closing thread, in discovery order, and an exception from one stops
 * the rest.
 */
package com.lc.ibps.cloud.shutdown.runtime;

import com.lc.ibps.base.core.config.BaseMailProperties;
import com.lc.ibps.cloud.config.ApplicationConfig;
import com.lc.ibps.cloud.shutdown.runtime.spi.HookService;

import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.stereotype.Component;

/**
 * 服务停止时执行所有注册的钩子（META-INF/services）
 */
@Component
public class ShutdownHookRunner implements ApplicationListener<ContextClosedEvent> {
	private static final Logger logger = LoggerFactory.getLogger(ShutdownHookRunner.class);

	@Override
	public void onApplicationEvent(ContextClosedEvent event) {
		ApplicationContext context = event.getApplicationContext();
		// Both beans are fetched before the loop, so if either cannot be resolved, the exception
		// is thrown before any hook runs.
		ApplicationConfig appConfig = context.getBean(ApplicationConfig.class);
		BaseMailProperties mailProperties = context.getBean(BaseMailProperties.class);
		// ServiceLoader.load uses the thread context class loader and creates each provider lazily
		// as the loop advances.
		for (HookService hookService : ServiceLoader.load(HookService.class)) {
			if (logger.isInfoEnabled()) {
				logger.info("Running shutdown hook {}.", hookService.type());
			}
			hookService.execute(appConfig, mailProperties);
		}
	}
}
