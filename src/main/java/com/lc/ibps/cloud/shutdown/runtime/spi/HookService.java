package com.lc.ibps.cloud.shutdown.runtime.spi;

import com.lc.ibps.base.core.config.BaseMailProperties;
import com.lc.ibps.cloud.config.ApplicationConfig;

/**
 * 服务停止时执行的钩子
 */
public interface HookService {

	/**
	 * 钩子类型
	 */
	String type();

	/**
	 * 执行钩子
	 */
	void execute(ApplicationConfig appConfig, BaseMailProperties mailProperties);
}
