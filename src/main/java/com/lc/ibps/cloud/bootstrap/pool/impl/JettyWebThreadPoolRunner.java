package com.lc.ibps.cloud.bootstrap.pool.impl;

import com.lc.ibps.cloud.bootstrap.pool.AbsWebThreadPoolRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.stereotype.Component;

/**
 * 调整Jetty线程池实现
 */
@Component
@ConditionalOnProperty(
		prefix = "server.jetty",
		name = "enabled",
		havingValue = "true",
		matchIfMissing = false)
public class JettyWebThreadPoolRunner extends AbsWebThreadPoolRunner {
    private static final Logger logger = LoggerFactory.getLogger(JettyWebThreadPoolRunner.class);

    private ServerProperties serverProperties;

    @Autowired
    public void setServerProperties(ServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    @Override
    public void printWebServerInfo() {
        // The values are read only when info logging is on, so nothing is fetched when the line
        // would be dropped.
        if (logger.isInfoEnabled()) {
            // Sets the minimum number of threads used to handle requests.
            Integer minThread = serverProperties.getJetty().getThreads().getMin();
            // Sets the maximum number of threads that will be created to handle requests.
            Integer maxThread = serverProperties.getJetty().getThreads().getMax();
            // Sets the maximum size of the work queue before requests are rejected.
            Integer maxQueueCapacity = serverProperties.getJetty().getThreads().getMaxQueueCapacity();

            logger.info("Jetty ==> MaxThreads:{}, MinThreads:{}, MaxQueueCapacity:{}.", maxThread, minThread, maxQueueCapacity);
        }
    }

    /**
     * Empty, so the Jetty pool is not warmed up; only its settings are logged.
     */
    @Override
    public void initFullOfWebThreadPoolInter() {
    }
}
