package com.zaldarel.component.schedule.job;

import com.zaldarel.framework.schedule.ScheduleJob;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定义一个自动加载的job任务，支持并发执行
 */
public class QuartzJob implements Job {

	/**
	 * Runs the ScheduleJob that ScheduleJobLoader put in the job data under "scheduleJob".
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		ScheduleJob scheduleJob = (ScheduleJob) context.getMergedJobDataMap().get("scheduleJob");
		scheduleJob.execute();
	}
}
