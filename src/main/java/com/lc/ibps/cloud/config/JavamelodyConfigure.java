/*
 * Spring configuration that turns on JavaMelody monitoring, but only when
 * com.lc.javamelody.enabled is set to "true"; if the property is absent, nothing here is
 * registered. The constructor keeps the Environment, and the filter bean later reads the
 * application name from it. The configuration registers two beans: the monitoring filter that
 * measures web requests and serves reports, and a session listener that feeds session data to
 * JavaMelody.
 */
package com.lc.ibps.cloud.config;

import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.EventListener;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import net.bull.javamelody.MonitoringFilter;
import net.bull.javamelody.SessionListener;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * javamelody配置文件。<br>
 * 使用说明：
 * <ul>
 * 	<li>1）、引入以下依赖，在pom.xml</li>
 *  <li>2）、在application-business加上参数com.lc.javamelody.enabled=true</li>
 *  <li>3）、访问<a href="http://127.0.0.1:8080/javamelody">监控</a></li>
 * </ul>
 * <dependency>
 * 	<groupId>org.quartz-scheduler</groupId>
 * 	<artifactId>quartz</artifactId>
 * </dependency>
 * <dependency>
 * 	<groupId>net.bull.javamelody</groupId>
 * 	<artifactId>javamelody-core</artifactId>
 * </dependency>
 * <dependency>
 * 	<groupId>net.bull.javamelody</groupId>
 * 	<artifactId>javamelody-spring-boot-starter</artifactId>
 * </dependency>
 *
 */
@Configuration
@ConditionalOnProperty(prefix="com.lc.javamelody",name="enabled",havingValue="true",matchIfMissing=false)
public class JavamelodyConfigure {
	
	/**
	 * Kept for monitoringFilterRegistrationBean, which reads spring.application.name from it to
	 * build the storage directory.
	 */
	private Environment env;
	@Autowired
	public JavamelodyConfigure(Environment env) {
		this.env = env;
		LoggerFactory.getLogger(JavamelodyConfigure.class).debug("{} initial.", this.getClass().getName());
	}
	
    /**
     * 注册javamelody监控过滤bean。
     */
    @Bean
    public FilterRegistrationBean<Filter> monitoringFilterRegistrationBean() {
        FilterRegistrationBean<Filter> filterRegistrationBean = new FilterRegistrationBean<Filter>();
        filterRegistrationBean.setFilter(new MonitoringFilter());
        filterRegistrationBean.addUrlPatterns("/*");
        // Async support and the ASYNC dispatch type below are set together so the filter can also
        // run on asynchronous dispatches, not only plain requests.
        filterRegistrationBean.setAsyncSupported(true);
        filterRegistrationBean.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ASYNC);
        // Reports are served under /javamelody.
        filterRegistrationBean.addInitParameter("monitoring-path", "/javamelody");
		// For spring.application.name "orders", the storage directory is "/javamelody/orders", so
		// each application keeps its data in its own folder.
		filterRegistrationBean.addInitParameter("storage-directory", StringUtil.build("/javamelody/", env.getProperty("spring.application.name")));
        return filterRegistrationBean;
    }
    
    /**
     * 注册SessionListener监听器。
     */
    @Bean
    public ServletListenerRegistrationBean<EventListener> monitoringServletListenerRegistrationBean(){
    	ServletListenerRegistrationBean<EventListener> listenerRegistrationBean = new ServletListenerRegistrationBean<EventListener>();
    	// Lets JavaMelody track HTTP session creation and destruction alongside the filter's
    	// request data.
    	listenerRegistrationBean.setListener(new SessionListener());
    	return listenerRegistrationBean;
    }
}
