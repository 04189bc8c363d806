/*
 * Logs bean information at startup, then optionally schedules a one-off delayed task that warms up
 * the default shared executor by forcing it to create worker threads. The warm-up submits 1024
 * tasks that all wait on one latch, so every earlier task is still busy when the next arrives.
 * initWebServer hands web-container work to the injected IWebThreadPoolRunner, which prints server
 * settings before it fills the container's thread pool.
 */
package com.lc.ibps.cloud.bootstrap;

import com.lc.ibps.base.core.util.ScheduledUtil;
import com.lc.ibps.base.framework.executor.ExecutorServiceFactory;
import com.lc.ibps.cloud.bootstrap.pool.IWebThreadPoolRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 *  ^
 * -o-    控制台输出
 *  |     用于统一收敛服务启动时线程池预先设定、日志输出、等无关业务功能.
 */
public abstract class AbstractBasicCommandLineRunner extends AbstractCommandLineRunner {
    private static final Logger logger = LoggerFactory.getLogger(AbstractBasicCommandLineRunner.class);

    private IWebThreadPoolRunner webThreadPoolRunner;

    private IbpsBeanPostProcessor ibpsBeanPostProcessor;

	/**
	 * Defaults to false, so the executor warm-up runs only when the property is set to true.
	 */
	@Value("${executor.service.init.enabled:false}")
	protected boolean executorServiceInitEnabled;

	/**
	 * Delay in seconds before the warm-up task runs; it defaults to 15.
	 */
	@Value("${executor.service.init.delay-seconds:15}")
	protected long executorServiceInitdelaySeconds;

	@Autowired
	public void setWebThreadPoolRunner(IWebThreadPoolRunner webThreadPoolRunner) {
		this.webThreadPoolRunner = webThreadPoolRunner;
    }

	@Autowired
	public void setIbpsBeanPostProcessor(IbpsBeanPostProcessor ibpsBeanPostProcessor) {
		this.ibpsBeanPostProcessor = ibpsBeanPostProcessor;
    }

	@Override
	protected void printLog() {
		super.printLog();
		// Relies on the setter injection having run; a null processor here throws
		// NullPointerException.
		ibpsBeanPostProcessor.printBeanInfo();

		initFixedExecutorService();
	}

	private void initFixedExecutorService() {
		if (executorServiceInitEnabled) {
			// One thread, a task name and the configured delay go to ScheduledUtil along with the
			// warm-up function.
			ScheduledUtil.createAndRunningOnceThreadPoolExecutor(1, "fixed.exector.service.initializable.execute", executorServiceInitdelaySeconds,
					TimeUnit.SECONDS, new Function<Void, Void>() {
						@Override
						public Void apply(Void t) {
							if (logger.isInfoEnabled()) {
								logger.info("<<<<<<<<<<<<<<<<<<<<<< Starting to create fixed exector service worker threads.");
							}
							ExecutorService executorService = ExecutorServiceFactory.getDefaultSharedExecutorService();
							int worker = 1024;
							// The latch starts at 1024, and each submission lowers it by one, so a
							// task waits until the last submission drops it to zero; after 10
							// submissions the count is 1014 and those 10 tasks still hold their
							// threads.
							CountDownLatch countDownLatch = new CountDownLatch(worker);
							for (int i = 0; i < worker; i++) {
								executorService.execute(new Runnable() {
									@Override
									public void run() {
										try {
											// An interrupt is swallowed and the task simply ends.
											countDownLatch.await();
										} catch (InterruptedException e) {
										}
									}
								});
								countDownLatch.countDown();
							}

							if (logger.isInfoEnabled()) {
								logger.info(">>>>>>>>>>>>>>>>>>>>>> FixedExecutorService ==> Worker threads:{}.", worker);
							}

							if (logger.isInfoEnabled()) {
								logger.info(">>>>>>>>>>>>>>>>>>>>>> Finished of create fixed exector service worker threads.");
							}
							return null;
						}
					});
		}
	}

    /**
     * 加载外部扩展
     */
    protected void ext() {

    }

    /**
     * 初始化WEB容器（比如tomcat）
     */
    protected void initWebServer() {
        this.webThreadPoolRunner.printWebServerInfo();
        // Called after printWebServerInfo, so the configured values are logged before the pool is
        // filled.
        this.webThreadPoolRunner.initFullOfWebThreadPool();
    }
}
