package com.lc.ibps.base.core.config;

import org.springframework.stereotype.Component;

/**
 * 邮件配置
 */
@Component
public class BaseMailProperties {
}
