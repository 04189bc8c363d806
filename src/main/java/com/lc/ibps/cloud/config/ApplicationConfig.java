package com.lc.ibps.cloud.config;

import org.springframework.context.annotation.Configuration;

/**
 * 应用配置
 */
@Configuration
public class ApplicationConfig {
}
