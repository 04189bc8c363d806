/*
 * Logs Tomcat connection and thread settings, and pre-starts Tomcat worker threads up to the
 * configured maximum. The fill submits latch-blocked tasks to the connector's executor until the
 * pool reports the target size or runSeconds elapse, then releases them all. It locks on
 * AbsWebThreadPoolRunner.class, the same lock the Undertow runner takes, so the two fills never
 * run at the same time. The bean exists only when server.tomcat.enabled is true.
 */
package com.lc.ibps.cloud.bootstrap.pool.impl;

import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.cloud.bootstrap.pool.AbsWebThreadPoolRunner;
import com.lc.ibps.cloud.bootstrap.pool.runner.CountDownLatchRunner;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.catalina.startup.Tomcat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.stereotype.Component;

/**
 * 调整tomcat线程池实现
 *
 */
@Component
@ConditionalOnProperty(
		prefix = "server.tomcat",
		name = "enabled",
		havingValue = "true",
		matchIfMissing = false)
public class TomcatWebThreadPoolRunner extends AbsWebThreadPoolRunner {
    private static final Logger logger = LoggerFactory.getLogger(TomcatWebThreadPoolRunner.class);

    private ServerProperties serverProperties;

    @Autowired
    public void setServerProperties(ServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    @Override
    public void printWebServerInfo() {
        // The settings are read only when info logging is on.
        if (logger.isInfoEnabled()) {
            // 最大连接数
            int maxConnections = serverProperties.getTomcat().getMaxConnections();
            // 等待队列长度
            int acceptCount = serverProperties.getTomcat().getAcceptCount();
            // 最大工作线程数
			int maxThread = serverProperties.getTomcat().getThreads().getMax();
            // 最小工作线程数
			int minSpareThreads = serverProperties.getTomcat().getThreads().getMinSpare();

            logger.info("Tomcat ==> MaxConnections:{}, AcceptCount:{}, MaxThreads:{}, MinSpareThread:{}.", maxConnections, acceptCount, maxThread, minSpareThreads);
        }
    }

    @Override
	public void initFullOfWebThreadPoolInter() {
		synchronized (AbsWebThreadPoolRunner.class) {
			// Assumes the running server is Tomcat; any other server type makes this cast throw
			// ClassCastException.
			TomcatWebServer tomcatWebServer = (TomcatWebServer) getWebServer();

			Tomcat tomcat = tomcatWebServer.getTomcat();
			if (Objects.nonNull(tomcat)) {
				// Starting at 0 means the loop runs at least once whenever the maximum is above
				// zero; a maximum of 0 skips it.
				int poolSize = 0;
				// 最大工作线程数
				int worker = serverProperties.getTomcat().getThreads().getMax();
				// Start time for the runSeconds limit checked in the loop condition.
				long start = SystemClock.now();
				// Each submitted CountDownLatchRunner blocks on this latch until every count is
				// consumed. That keeps threads busy so the pool keeps growing. If the loop stops
				// early, the rest of the count is released after it.
				CountDownLatch countDownLatch = new CountDownLatch(worker);
				double times = 0d;
				// With a maximum of 200, the loop ends once the pool reports 200 threads or the
				// elapsed seconds pass runSeconds, whichever comes first.
				while (poolSize < worker && times <= runSeconds) {
					tomcat.getConnector().getProtocolHandler().getExecutor().execute(new CountDownLatchRunner(countDownLatch));
					long end = SystemClock.now();
					times = SystemClock.absDiffSeconds(start, end);
					countDownLatch.countDown();
					// Re-read after each submission, so the loop stops as soon as the pool reaches
					// the target.
					poolSize = getPoolSize(tomcat);
				}
				// If the loop stopped at 150 of 200, the count is 50 here and drains to zero.
				while (countDownLatch.getCount() > 0) {
					countDownLatch.countDown();
				}

				if (logger.isInfoEnabled()) {
					// Logs reached/target threads, for example 150/200 when the time limit stopped
					// the fill.
					logger.info(">>>>>>>>>>>>>>>>>>>>>> Tomcat ==> Worker threads:{}/{}.", poolSize, worker);
				}
			}
		}
    }

	private int getPoolSize(Tomcat tomcat){
		// The executor must be a java.util.concurrent.ThreadPoolExecutor, or this cast throws;
		// getPoolSize gives its current thread count.
		ThreadPoolExecutor pool = (ThreadPoolExecutor)tomcat.getConnector().getProtocolHandler().getExecutor();
		return pool.getPoolSize();
	}
}
