/*
 * Registers every Spring bean of type ScheduleJob with Quartz after the application context
 * refreshes. onApplicationEvent passes the context to init, which fetches those beans by type and
 * sends each one to addScheduleJob. That method keys both the job and its trigger by the bean's
 * jobName and jobGroup. It creates both when no trigger has that key, and otherwise only swaps in
 * the bean's current cron expression. The scheduled job classes later read the bean from the job
 * data and call its execute.
 */
package com.zaldarel.component.schedule;

import com.zaldarel.component.schedule.job.QuartzJob;
import com.zaldarel.component.schedule.job.QuartzDisallowConcurrentJob;
import com.zaldarel.framework.schedule.ScheduleJob;

import java.util.Map;
import java.util.Map.Entry;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Service;

/**
 * 任务调度
 *
 */
@Service
public class ScheduleJobLoader implements ApplicationListener<ContextRefreshedEvent> {

	public static final Logger logger = LoggerFactory.getLogger(ScheduleJobLoader.class);

	@Autowired
	private SchedulerFactoryBean schedulerFactoryBean;

	/**
	 * 添加一个定时任务
	 *
	 * @param scheduleJob
	 */
	public void addScheduleJob(ScheduleJob scheduleJob) {
		if (scheduleJob == null)
			return;
		Scheduler scheduler = schedulerFactoryBean.getScheduler();
		try {
			// The job and the trigger share this name/group pair, so this trigger lookup also
			// tells whether the job was scheduled before; a second call with the same pair takes
			// the update branch.
			TriggerKey triggerKey = TriggerKey.triggerKey(scheduleJob.jobName(), scheduleJob.jobGroup());
			CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
			// 不存在，创建一个
			if (trigger == null) {
				Job job = null;
				// Only this instance's class is used: Quartz creates its own instance for each
				// firing, and the class chosen decides whether firings of this job may overlap.
				if (scheduleJob.concurrent()) {
					job = new QuartzJob();
				} else {
					job = new QuartzDisallowConcurrentJob();
				}

				JobDetail jobDetail = JobBuilder.newJob(job.getClass())
						.withIdentity(scheduleJob.jobName(), scheduleJob.jobGroup())
						.build();
				// Both job classes read the bean back under this exact key.
				jobDetail.getJobDataMap().put("scheduleJob", scheduleJob);

				CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(scheduleJob.cron());
				trigger = TriggerBuilder.newTrigger()
						.withIdentity(scheduleJob.jobName(), scheduleJob.jobGroup())
						.withSchedule(scheduleBuilder)
						.build();
				scheduler.scheduleJob(jobDetail, trigger);
				logger.info("[ScheduleJobLoader] add job, jobName:{}, jobGroup:{}, cron:{}", scheduleJob.jobName(), scheduleJob.jobGroup(), scheduleJob.cron());
			} else {
				// Trigger已存在，那么更新相应的定时设置
				CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(scheduleJob.cron());
				// 按新的cronExpression表达式重新构建trigger
				trigger = trigger.getTriggerBuilder().withIdentity(triggerKey).withSchedule(scheduleBuilder).build();
				// 按新的trigger重新设置job执行
				scheduler.rescheduleJob(triggerKey, trigger);
				logger.info("[ScheduleJobLoader] update job, jobName:{}, jobGroup:{}, cron:{}", scheduleJob.jobName(), scheduleJob.jobGroup(), scheduleJob.cron());
			}
		} catch (Exception e) {
			// Catching here stops one failing bean, such as one with an invalid cron expression,
			// from halting the rest of the init loop.
			logger.error("[ScheduleJobLoader]add job fail , jobName:{}, jobGroup:{},  cron:{}", scheduleJob.jobName(), scheduleJob.jobGroup(), scheduleJob.cron(), e);
		}
	}

	/**
	 * 初始化
	 * @param applicationContext
	 */
	public void init(ApplicationContext applicationContext) {
		// 获取所有的scheduleJob
		Map<String, ScheduleJob> scheduleJobMap = applicationContext.getBeansOfType(ScheduleJob.class);

		for(Entry<String, ScheduleJob> entry : scheduleJobMap.entrySet()) {
			ScheduleJob scheduleJob = entry.getValue();
			addScheduleJob(scheduleJob);
		}
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Any exception from init is logged instead of propagating out of the refresh event.
		try {
			init(event.getApplicationContext());
		} catch (Exception e) {
			logger.error("[ScheduleJobLoader][onApplicationEvent] error!", e);
		}
	}
}
