package com.lc.ibps.cloud.bootstrap.pool;

/**
 * WEB容器线程池
 */
public interface IWebThreadPoolRunner {

	/**
	 * 输出WEB容器线程池配置
	 */
	void printWebServerInfo();

	/**
	 * 预先创建WEB容器工作线程
	 */
	void initFullOfWebThreadPool();
}
