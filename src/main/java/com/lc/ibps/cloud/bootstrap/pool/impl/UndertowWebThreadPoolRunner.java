/*
 * Logs Undertow thread and buffer settings, and pre-starts Undertow worker threads by submitting
 * latch-blocked tasks to the XNIO worker. Defaults are derived locally: io threads default to the
 * processor count and worker threads to eight times io. The Undertow instance and the worker's
 * pool size are both reached by reflection into private fields, and any missing piece either skips
 * the fill or reports -1. It shares the AbsWebThreadPoolRunner.class lock with the Tomcat runner,
 * and the bean exists only when server.undertow.enabled is true.
 */
package com.lc.ibps.cloud.bootstrap.pool.impl;

import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.cloud.bootstrap.pool.AbsWebThreadPoolRunner;
import com.lc.ibps.cloud.bootstrap.pool.runner.CountDownLatchRunner;

import io.undertow.Undertow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.web.embedded.undertow.UndertowWebServer;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.unit.DataSize;
import org.xnio.XnioWorker;

/**
 * 调整Undertow容器实现
 */
@Component
@ConditionalOnProperty(
		prefix = "server.undertow",
		name = "enabled",
		havingValue = "true",
		matchIfMissing = false)
public class UndertowWebThreadPoolRunner extends AbsWebThreadPoolRunner {
	private static final Logger logger = LoggerFactory.getLogger(UndertowWebThreadPoolRunner.class);
	/**
	 * Name of the private UndertowWebServer field that holds the Undertow instance, read
	 * reflectively below.
	 */
	private static final String UNDERTOW_NAME = "undertow";

	private ServerProperties serverProperties;

	@Autowired
	public void setServerProperties(ServerProperties serverProperties) {
		this.serverProperties = serverProperties;
	}

    @Override
    public void printWebServerInfo() {
        // Without a configured value, io equals the available processors; with 4 processors io is
        // 4.
        int io = Optional.ofNullable(serverProperties.getUndertow().getThreads().getIo()).orElse(Runtime.getRuntime().availableProcessors());
        // Without a configured value, worker is io times 8; with io 4 that gives 32.
        int worker = Optional.ofNullable(serverProperties.getUndertow().getThreads().getWorker()).orElse(io * 8);
		// An unset buffer size is reported as -1 bytes.
		long bufferSize = Optional.ofNullable(serverProperties.getUndertow().getBufferSize()).orElse(DataSize.ofBytes(-1)).toBytes();

        if (logger.isInfoEnabled()) {
            logger.info("Undertow ==> Io:{}, Worker:{}, BufferSize:{}(Byte).", io, worker, bufferSize);
        }
    }

    @Override
    public void initFullOfWebThreadPoolInter() {
		// Same defaults as printWebServerInfo, so the logged and the filled worker counts agree.
		int io = Optional.ofNullable(serverProperties.getUndertow().getThreads().getIo()).orElse(Runtime.getRuntime().availableProcessors());
        int worker = Optional.ofNullable(serverProperties.getUndertow().getThreads().getWorker()).orElse(io * 8);
        synchronized (AbsWebThreadPoolRunner.class) {
			// Assumes the running server is Undertow; any other server type makes this cast throw
			// ClassCastException.
			UndertowWebServer undertowWebServer = (UndertowWebServer) getWebServer();

			Field undertowField = ReflectionUtils.findField(UndertowWebServer.class, UNDERTOW_NAME);
			// If the field is absent, the fill is skipped silently and nothing is logged.
			if (Objects.isNull(undertowField)) {
				return;
			}
			// The field is private, so it must be made accessible before it can be read.
			ReflectionUtils.makeAccessible(undertowField);
			Undertow undertow = (Undertow) ReflectionUtils.getField(undertowField, undertowWebServer);
			// A null instance skips the fill entirely.
			if (Objects.nonNull(undertow)) {
				int poolSize = 0;
				long start = SystemClock.now();
				CountDownLatch countDownLatch = new CountDownLatch(worker);
				double times = 0d;
				// Same fill loop as for Tomcat: submit blocking tasks until the worker pool
				// reaches the target or runSeconds pass. If getPoolSize returns -1, only the time
				// limit ends the loop. The rest of the count is released after it.
				while (poolSize < worker && times <= runSeconds) {
					// XnioWorker is an executor, so each blocked task takes one of its worker
					// threads.
					undertow.getWorker().execute(new CountDownLatchRunner(countDownLatch));
					long end = SystemClock.now();
					times = SystemClock.absDiffSeconds(start, end);
					countDownLatch.countDown();
					// A -1 result keeps poolSize below any positive target, so only runSeconds can
					// end the loop.
					poolSize = getPoolSize(undertow);
				}
				while (countDownLatch.getCount() > 0) {
					countDownLatch.countDown();
				}

				if (logger.isInfoEnabled()) {
					// poolSize is -1 here when the pool size could not be read.
					logger.info(">>>>>>>>>>>>>>>>>>>>>> Undertow ==> Worker threads:{}/{}.", poolSize, worker);
				}
			}
		}
    }

	/**
	 * Reads the pool size from XnioWorker's private taskPool field by calling that object's
	 * getPoolSize reflectively. Any missing field, null value or missing method gives -1. The
	 * lookup repeats on every call, once per fill-loop iteration.
	 */
	private int getPoolSize(Undertow undertow) {
		XnioWorker xnioWorker = undertow.getWorker();
		final Field taskPool = ReflectionUtils.findField(XnioWorker.class, "taskPool");
		if (Objects.nonNull(taskPool)) {
			ReflectionUtils.makeAccessible(taskPool);
			Object fieldObject = ReflectionUtils.getField(taskPool, xnioWorker);
			if (Objects.nonNull(fieldObject)) {
				// Spring's findMethod also searches superclasses, so an inherited getPoolSize is
				// found.
				Method getPoolSize = ReflectionUtils.findMethod(fieldObject.getClass(), "getPoolSize");
				if (Objects.nonNull(getPoolSize)) {
					ReflectionUtils.makeAccessible(getPoolSize);
					Object poolSize = ReflectionUtils.invokeMethod(getPoolSize, fieldObject);
					// A null result becomes "-1"; any other value is parsed from its string form,
					// and non-numeric text throws NumberFormatException.
					return Integer.valueOf(Optional.ofNullable(poolSize).orElse("-1").toString());
				}
			}
		}
		return -1;
	}
}
