package com.zaldarel.component.schedule.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定义一个自动加载的job任务，支持并发执行
 */
public class QuartzJob implements Job {

	/**
	 * The body is empty, so a firing performs no work.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
	}
}
