package com.lc.ibps.cloud.bootstrap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class BootstrapApplication extends AbstractBasicCommandLineRunner {

	public static void main(String[] args) {
		SpringApplication.run(BootstrapApplication.class, args);
	}
}
