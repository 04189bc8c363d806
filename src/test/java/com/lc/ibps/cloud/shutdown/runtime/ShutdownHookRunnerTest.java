/*
 * Verifies that stopping the service closes the J2Cache channel.
 */
package com.lc.ibps.cloud.shutdown.runtime;

import static com.lc.ibps.cloud.bootstrap.ContainerSwitchTest.start;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class ShutdownHookRunnerTest {

	@Test
	void closesJ2CacheWhenTheServiceStops() {
		CacheChannel channel;
		try (ConfigurableApplicationContext context = start()) {
			// The channel is captured while the context is running; try-with-resources then closes
			// the context, after which any read on that channel must throw IllegalStateException.
			channel = J2Cache.getChannel();
		}
		assertThatThrownBy(() -> channel.get("region", "key")).isInstanceOf(IllegalStateException.class);
	}
}
