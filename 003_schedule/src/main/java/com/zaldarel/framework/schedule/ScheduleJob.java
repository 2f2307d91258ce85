package com.zaldarel.framework.schedule;

/**
 * A job that ScheduleJobLoader puts on a Quartz cron schedule; applications declare them as Spring
 * beans.
 */
public interface ScheduleJob {

	/**
	 * Together with jobGroup, this keys both the Quartz job and its trigger.
	 */
	String jobName();

	String jobGroup();

	String cron();

	/**
	 * False keeps a firing from starting while the previous one still runs.
	 */
	boolean concurrent();

	/**
	 * The work that each firing runs.
	 */
	void execute();
}
