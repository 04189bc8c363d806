/*
 * A task that blocks on a shared latch so that it keeps its pool thread occupied until the latch
 * reaches zero.
 */
package com.lc.ibps.cloud.bootstrap.pool.runner;

import java.util.concurrent.CountDownLatch;

/**
 * 等待计数器归零，使工作线程保持忙碌
 */
public class CountDownLatchRunner implements Runnable {

	private final CountDownLatch countDownLatch;

	public CountDownLatchRunner(CountDownLatch countDownLatch) {
		this.countDownLatch = countDownLatch;
	}

	@Override
	public void run() {
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which await cleared, so the owner of the thread can
			// still see the interrupt; the task then simply ends.
			Thread.currentThread().interrupt();
		}
	}
}
