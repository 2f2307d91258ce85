package com.zaldarel.component.schedule.job;

import com.zaldarel.framework.schedule.ScheduleJob;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定义一个自动加载的job任务，不支持并发
 */
@DisallowConcurrentExecution
public class QuartzDisallowConcurrentJob implements Job {

	/**
	 * Runs the ScheduleJob that ScheduleJobLoader put in the job data under "scheduleJob".
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		ScheduleJob scheduleJob = (ScheduleJob) context.getMergedJobDataMap().get("scheduleJob");
		scheduleJob.execute();
	}
}
