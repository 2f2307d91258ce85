/*
 * Starts a Spring context with the schedule package plus one ScheduleJob bean that fires every
 * second, then checks how ScheduleJobLoader registers jobs with the context's Quartz Scheduler
 * bean. The context is shared: it is created once before all tests and closed after them, so jobs
 * added by one test stay in the scheduler while the others run. Each test therefore uses its own
 * job name within group "test".
 */
package com.zaldarel.component.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldarel.framework.schedule.ScheduleJob;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ScheduleJobLoaderTest {

	static AnnotationConfigApplicationContext context;
	/**
	 * The cron "* * * * * ?" fires every second, so the latch should reach zero well inside the
	 * 5-second wait below.
	 */
	static TestJob everySecond = new TestJob("everySecond", "* * * * * ?", true);

	@BeforeAll
	static void start() {
		context = new AnnotationConfigApplicationContext();
		context.scan("com.zaldarel.component.schedule");
		// The bean is registered before refresh, so it already exists when the schedule component
		// starts during refresh.
		context.registerBean("everySecond", ScheduleJob.class, () -> everySecond);
		context.refresh();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	Scheduler scheduler() {
		return context.getBean(Scheduler.class);
	}

	@Test
	void runsScheduleJobBeanWhenItFires() throws Exception {
		assertTrue(everySecond.fired.await(5, TimeUnit.SECONDS));
	}

	@Test
	void sameNameAndGroupMovesTriggerToNewCron() throws Exception {
		ScheduleJobLoader loader = context.getBean(ScheduleJobLoader.class);
		loader.addScheduleJob(new TestJob("moved", "0 0 12 * * ?", true));
		// A second job with the same name and group replaces the trigger's cron instead of
		// failing; the trigger keeps the later cron.
		loader.addScheduleJob(new TestJob("moved", "0 30 6 * * ?", true));
		CronTrigger trigger = (CronTrigger) scheduler().getTrigger(TriggerKey.triggerKey("moved", "test"));
		assertEquals("0 30 6 * * ?", trigger.getCronExpression());
	}

	@Test
	void badCronIsLoggedAndLeavesNoTrigger() throws Exception {
		// An unparsable cron does not throw out of addScheduleJob; afterwards no trigger exists
		// under that name.
		context.getBean(ScheduleJobLoader.class).addScheduleJob(new TestJob("bad", "not a cron", true));
		assertNull(scheduler().getTrigger(TriggerKey.triggerKey("bad", "test")));
	}

	@Test
	void concurrentFlagChoosesWhetherFiringsMayOverlap() throws Exception {
		ScheduleJobLoader loader = context.getBean(ScheduleJobLoader.class);
		loader.addScheduleJob(new TestJob("single", "0 0 12 * * ?", false));
		// concurrent() false yields a JobDetail that disallows concurrent runs, while everySecond,
		// with true, allows them.
		assertTrue(scheduler().getJobDetail(JobKey.jobKey("single", "test")).isConcurrentExectionDisallowed());
		assertFalse(scheduler().getJobDetail(JobKey.jobKey("everySecond", "test")).isConcurrentExectionDisallowed());
	}

	static class TestJob implements ScheduleJob {
		final String name;
		final String cron;
		final boolean concurrent;
		/**
		 * Counted down by the first firing; later firings leave it at zero.
		 */
		final CountDownLatch fired = new CountDownLatch(1);

		TestJob(String name, String cron, boolean concurrent) {
			this.name = name;
			this.cron = cron;
			this.concurrent = concurrent;
		}

		public String jobName() {
			return name;
		}

		public String jobGroup() {
			return "test";
		}

		public String cron() {
			return cron;
		}

		public boolean concurrent() {
			return concurrent;
		}

		public void execute() {
			fired.countDown();
		}
	}
}
