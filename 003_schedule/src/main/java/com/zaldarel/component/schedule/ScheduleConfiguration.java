/*
 * Registers a Quartz SchedulerFactoryBean with Spring so other beans can inject it and obtain the
 * Scheduler.
 */
package com.zaldarel.component.schedule;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

@Configuration
public class ScheduleConfiguration {

	@Bean
	public SchedulerFactoryBean SchedulerFactoryBean() {
		return new SchedulerFactoryBean();
	}


}
