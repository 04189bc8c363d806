/*
 * Base class for warming up the worker threads of the running web container. It holds the web
 * application context used to reach the current server, and a time limit, runSeconds, which
 * defaults to 10 and comes from server.thread-pool.init.run-seconds. Subclasses do the work for
 * each container type. The tests set the limit to 0 and expect no worker to be left waiting in a
 * warm-up task.
 */
package com.lc.ibps.cloud.bootstrap.pool;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.boot.web.server.WebServer;

/**
 * WEB容器线程池基类
 */
public abstract class AbsWebThreadPoolRunner implements IWebThreadPoolRunner {

	/**
	 * 预先创建工作线程最长耗时（秒）
	 */
	@Value("${server.thread-pool.init.run-seconds:10}")
	protected long runSeconds;

	/**
	 * Set by setter injection; getWebServer dereferences it, so it fails if called before
	 * injection.
	 */
	private WebServerApplicationContext applicationContext;

	@Autowired
	public void setApplicationContext(WebServerApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * 当前运行的WEB容器
	 */
	protected WebServer getWebServer() {
		return applicationContext.getWebServer();
	}

	@Override
	public void initFullOfWebThreadPool() {
		// The public entry point only delegates, so each subclass needs to supply only the
		// container-specific step.
		initFullOfWebThreadPoolInter();
	}

	/**
	 * 按容器类型创建工作线程
	 */
	protected abstract void initFullOfWebThreadPoolInter();
}
