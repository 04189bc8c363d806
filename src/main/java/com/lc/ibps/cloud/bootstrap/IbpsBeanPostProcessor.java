/*
 * Counts each bean the container finishes initializing and can log the running total on request.
 * The total covers only beans initialized before printBeanInfo is called, so an early call reports
 * a smaller number.
 */
package com.lc.ibps.cloud.bootstrap;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * 统计容器处理过的bean数量
 */
@Component
public class IbpsBeanPostProcessor implements BeanPostProcessor {
	private static final Logger logger = LoggerFactory.getLogger(IbpsBeanPostProcessor.class);

	private final AtomicInteger beanCount = new AtomicInteger();

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {
		// AtomicInteger keeps the count exact even if beans are initialized on several threads.
		beanCount.incrementAndGet();
		// Returning the same instance leaves each bean unwrapped, so counting has no effect on the
		// beans themselves.
		return bean;
	}

	/**
	 * 输出bean数量
	 */
	public void printBeanInfo() {
		if (logger.isInfoEnabled()) {
			logger.info(">>>>>>>>>>>>>>>>>>>>>> Beans post processed:{}.", beanCount.get());
		}
	}
}
