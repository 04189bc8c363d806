/*
 * Boots the Spring application, scanning every package under com.lc.ibps, and lets configuration
 * swap the embedded servlet container. Each container factory bean is registered only when its
 * enabled property is set to true. The tests pair these flags with server.tomcat.enabled=false.
 * Enabling both Undertow and Jetty produces two web server factory beans, which the servlet web
 * context rejects at startup.
 */
package com.lc.ibps.cloud.bootstrap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.embedded.jetty.JettyServletWebServerFactory;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.context.annotation.Bean;

/**
 * 服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class BootstrapApplication extends AbstractBasicCommandLineRunner {

	public static void main(String[] args) {
		// The tests start the application with SpringApplication.run on this class in the same
		// way, adding their own arguments.
		SpringApplication.run(BootstrapApplication.class, args);
	}

	/**
	 * server.undertow.enabled=true时使用Undertow容器
	 */
	@Bean
	@ConditionalOnProperty(
			prefix = "server.undertow",
			name = "enabled",
			havingValue = "true",
			matchIfMissing = false)
	public UndertowServletWebServerFactory undertowServletWebServerFactory() {
		// matchIfMissing=false means the Undertow factory exists only when the flag is given
		// explicitly.
		return new UndertowServletWebServerFactory();
	}

	/**
	 * server.jetty.enabled=true时使用Jetty容器
	 */
	@Bean
	@ConditionalOnProperty(
			prefix = "server.jetty",
			name = "enabled",
			havingValue = "true",
			matchIfMissing = false)
	public JettyServletWebServerFactory jettyServletWebServerFactory() {
		// The Jetty factory follows the same rule; the Jetty test expects Spring Boot's defaults
		// to be kept, such as MinThreads 8, when only the maximum is set.
		return new JettyServletWebServerFactory();
	}
}
