/*
 * Shutdown hook registered under the type key "j2cache"; when executed, it closes J2Cache through
 * J2CacheUtil. The application config and mail properties arguments are not used.
 */
package com.lc.ibps.cloud.shutdown.runtime.spi.impl;

import com.lc.ibps.base.core.config.BaseMailProperties;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.cloud.config.ApplicationConfig;
import com.lc.ibps.cloud.shutdown.runtime.spi.HookService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class J2CacheHookService implements HookService {
	private static final Logger logger = LoggerFactory.getLogger(J2CacheHookService.class);

	private static final String TYPE = "j2cache";

	@Override
    public String type() {
		return TYPE;
	}

	@Override
	public void execute(ApplicationConfig appConfig, BaseMailProperties mailProperties) {
		if(logger.isDebugEnabled()) {
			logger.debug("Closing j2cache...");
		}
		
		J2CacheUtil.close();
	}
}
