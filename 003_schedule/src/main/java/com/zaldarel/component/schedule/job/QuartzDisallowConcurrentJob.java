package com.zaldarel.component.schedule.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定义一个自动加载的job任务，不支持并发
 */
public class QuartzDisallowConcurrentJob implements Job {

	/**
	 * The body is empty, so each firing of this job does nothing.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
	}
}
