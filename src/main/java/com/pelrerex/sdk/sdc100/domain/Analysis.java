/*
 * Read-only sleep report figures: every field is private with only a getter, and there is no
 * constructor or setter here, so the values come from whatever builds the object. Any field never
 * given a value stays 0, 0f or null, so a zero cannot be told apart from a value that was never
 * supplied.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 睡眠分析：时长以分钟计，百分比为0-100，时间戳以秒计
 */
public class Analysis extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Night averages, held independently of the max and min fields below and of Detail's arrays;
	 * nothing in this class derives one from another.
	 */
	private int averageBreathRate;
	private int averageHeartBeatRate;
	private int fallAlseepAllTime;
	private int wakeAndLeaveBedBeforeAllTime;
	/**
	 * Event tallies (the Times fields) sit apart from the matching AllTime durations, so three
	 * leave-bed events pair with leaveBedAllTime for their total length.
	 */
	private int leaveBedTimes;
	private int trunOverTimes;
	private int bodyMovementTimes;
	private int breathPauseTimes;
	/**
	 * Four stage shares, stored as separate ints; nothing here ties them to each other or to the
	 * AllTime durations below.
	 */
	private int deepSleepPerc;
	private int inSleepPerc;
	private int lightSleepPerc;
	private int wakeSleepPerc;
	/**
	 * Whole-report length next to the wake count; the per-stage AllTime fields that follow are
	 * kept apart from it and are not summed into it here.
	 */
	private int duration;
	private int wakeTimes;
	private int lightSleepAllTime;
	private int inSleepAllTime;
	private int deepSleepAllTime;
	private int wakeAllTime;
	private int breathPauseAllTime;
	private int leaveBedAllTime;
	private int maxHeartBeatRate;
	private int maxBreathRate;
	private int minHeartBeatRate;
	private int minBreathRate;
	/**
	 * Durations with heart or breath rate in its fast or slow range, one field per rate and
	 * direction.
	 */
	private int heartBeatRateFastAllTime;
	private int heartBeatRateSlowAllTime;
	private int breathRateFastAllTime;
	private int breathRateSlowAllTime;
	/**
	 * A single score for the report; this class sets no scale or bounds for it.
	 */
	private int sleepScore;
	/**
	 * Per-point series: one float curve and several int status arrays, whose lengths are not
	 * checked against each other or against Detail's arrays.
	 */
	private float[] sleepCurveArray;
	private int[] sleepCurveStatusArray;
	private int[] breathRateStatusAry;
	private int[] heartRateStatusAry;
	private int[] leftBedStatusAry;
	private int[] turnOverStatusAry;
	/**
	 * Fall-asleep and wake-up moments as int seconds; (wakeupTimeStamp - fallsleepTimeStamp) / 60
	 * gives the minutes between them, e.g. 28800 s apart gives 480.
	 */
	private int fallsleepTimeStamp;
	private int wakeupTimeStamp;
	/**
	 * The flag's values are defined outside this class; it is only stored and returned.
	 */
	private int reportFlag;
	/**
	 * Fourteen md_ float scales, each read as it is; one left unset reads 0f.
	 */
	private float md_body_move_decrease_scale;
	private float md_leave_bed_decrease_scale;
	private float md_wake_cnt_decrease_scale;
	private float md_start_time_decrease_scale;
	private float md_fall_asleep_time_decrease_scale;
	private float md_perc_deep_decrease_scale;
	private float md_sleep_time_decrease_scale;
	private float md_sleep_time_increase_scale;
	private float md_breath_stop_decrease_scale;
	private float md_heart_low_decrease_scale;
	private float md_heart_high_decrease_scale;
	private float md_breath_low_decrease_scale;
	private float md_breath_high_decrease_scale;
	private float md_perc_effective_sleep_decrease_scale;
	/**
	 * bmCnt is held apart from bodyMovementTimes, and this class does not relate the two.
	 */
	private int bmCnt;
	/**
	 * ahIndex is the only float in its group of counts and durations, so it can hold a fraction
	 * such as 2.5.
	 */
	private float ahIndex;
	private int ahiMaxDur;
	/**
	 * The csa and osa figures come as matching triples: total duration, count and maximum
	 * duration.
	 */
	private int csaDur;
	private int csaCnt;
	private int csaMaxDur;
	private int osaDur;
	private int osaCnt;
	private int osaMaxDur;
	/**
	 * Kept as a String rather than an array; any parsing is left to the caller.
	 */
	private String ahiArrayStr;

	public int getAverageBreathRate() {
		return averageBreathRate;
	}

	public int getAverageHeartBeatRate() {
		return averageHeartBeatRate;
	}

	public int getFallAlseepAllTime() {
		return fallAlseepAllTime;
	}

	public int getWakeAndLeaveBedBeforeAllTime() {
		return wakeAndLeaveBedBeforeAllTime;
	}

	public int getLeaveBedTimes() {
		return leaveBedTimes;
	}

	public int getTrunOverTimes() {
		return trunOverTimes;
	}

	public int getBodyMovementTimes() {
		return bodyMovementTimes;
	}

	public int getBreathPauseTimes() {
		return breathPauseTimes;
	}

	public int getDeepSleepPerc() {
		return deepSleepPerc;
	}

	public int getInSleepPerc() {
		return inSleepPerc;
	}

	public int getLightSleepPerc() {
		return lightSleepPerc;
	}

	public int getWakeSleepPerc() {
		return wakeSleepPerc;
	}

	public int getDuration() {
		return duration;
	}

	public int getWakeTimes() {
		return wakeTimes;
	}

	public int getLightSleepAllTime() {
		return lightSleepAllTime;
	}

	public int getInSleepAllTime() {
		return inSleepAllTime;
	}

	public int getDeepSleepAllTime() {
		return deepSleepAllTime;
	}

	public int getWakeAllTime() {
		return wakeAllTime;
	}

	public int getBreathPauseAllTime() {
		return breathPauseAllTime;
	}

	public int getLeaveBedAllTime() {
		return leaveBedAllTime;
	}

	public int getMaxHeartBeatRate() {
		return maxHeartBeatRate;
	}

	public int getMaxBreathRate() {
		return maxBreathRate;
	}

	public int getMinHeartBeatRate() {
		return minHeartBeatRate;
	}

	public int getMinBreathRate() {
		return minBreathRate;
	}

	public int getHeartBeatRateFastAllTime() {
		return heartBeatRateFastAllTime;
	}

	public int getHeartBeatRateSlowAllTime() {
		return heartBeatRateSlowAllTime;
	}

	public int getBreathRateFastAllTime() {
		return breathRateFastAllTime;
	}

	public int getBreathRateSlowAllTime() {
		return breathRateSlowAllTime;
	}

	public int getSleepScore() {
		return sleepScore;
	}

	/**
	 * Array getters return the held array itself, not a copy, so a caller that writes into it
	 * changes this report for every other reader.
	 */
	public float[] getSleepCurveArray() {
		return sleepCurveArray;
	}

	public int[] getSleepCurveStatusArray() {
		return sleepCurveStatusArray;
	}

	public int[] getBreathRateStatusAry() {
		return breathRateStatusAry;
	}

	public int[] getHeartRateStatusAry() {
		return heartRateStatusAry;
	}

	public int[] getLeftBedStatusAry() {
		return leftBedStatusAry;
	}

	public int[] getTurnOverStatusAry() {
		return turnOverStatusAry;
	}

	public int getFallsleepTimeStamp() {
		return fallsleepTimeStamp;
	}

	public int getWakeupTimeStamp() {
		return wakeupTimeStamp;
	}

	public int getReportFlag() {
		return reportFlag;
	}

	public float getMd_body_move_decrease_scale() {
		return md_body_move_decrease_scale;
	}

	public float getMd_leave_bed_decrease_scale() {
		return md_leave_bed_decrease_scale;
	}

	public float getMd_wake_cnt_decrease_scale() {
		return md_wake_cnt_decrease_scale;
	}

	public float getMd_start_time_decrease_scale() {
		return md_start_time_decrease_scale;
	}

	public float getMd_fall_asleep_time_decrease_scale() {
		return md_fall_asleep_time_decrease_scale;
	}

	public float getMd_perc_deep_decrease_scale() {
		return md_perc_deep_decrease_scale;
	}

	public float getMd_sleep_time_decrease_scale() {
		return md_sleep_time_decrease_scale;
	}

	public float getMd_sleep_time_increase_scale() {
		return md_sleep_time_increase_scale;
	}

	public float getMd_breath_stop_decrease_scale() {
		return md_breath_stop_decrease_scale;
	}

	public float getMd_heart_low_decrease_scale() {
		return md_heart_low_decrease_scale;
	}

	public float getMd_heart_high_decrease_scale() {
		return md_heart_high_decrease_scale;
	}

	public float getMd_breath_low_decrease_scale() {
		return md_breath_low_decrease_scale;
	}

	public float getMd_breath_high_decrease_scale() {
		return md_breath_high_decrease_scale;
	}

	public float getMd_perc_effective_sleep_decrease_scale() {
		return md_perc_effective_sleep_decrease_scale;
	}

	public int getBmCnt() {
		return bmCnt;
	}

	public float getAhIndex() {
		return ahIndex;
	}

	public int getAhiMaxDur() {
		return ahiMaxDur;
	}

	public int getCsaDur() {
		return csaDur;
	}

	public int getCsaCnt() {
		return csaCnt;
	}

	public int getCsaMaxDur() {
		return csaMaxDur;
	}

	public int getOsaDur() {
		return osaDur;
	}

	public int getOsaCnt() {
		return osaCnt;
	}

	public int getOsaMaxDur() {
		return osaMaxDur;
	}

	public String getAhiArrayStr() {
		return ahiArrayStr;
	}
}
