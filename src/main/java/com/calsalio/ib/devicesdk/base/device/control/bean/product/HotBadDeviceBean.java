/*
 * Holds a device status snapshot that Gson fills field by field from JSON keys, and that Java
 * serialization can also carry because the class implements Serializable. Every value is a boxed
 * Integer except type, which is a String, and availableTimestamp, which is a Long. A key missing
 * from the JSON therefore leaves its field null rather than zero, so readers must null-check
 * before unboxing. Fields are public with no getters or setters, and the only behaviour is
 * toString, which prints every field for logging. Most names come in left and right forms ending
 * in L or R, and many are also numbered 1 to 3.
 */
package com.calsalio.ib.devicesdk.base.device.control.bean.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until Gson
 * or a caller assigns it.
 */
public class HotBadDeviceBean implements Serializable {

    /**
     * The only String field; toString wraps it in single quotes, unlike every other value.
     */
    @SerializedName("type")
    public String type;
    @SerializedName("tempSetL1")
    public Integer tempSetL1;
    @SerializedName("tempSetL2")
    public Integer tempSetL2;
    @SerializedName("tempSetL3")
    public Integer tempSetL3;
    @SerializedName("tempSetR1")
    public Integer tempSetR1;
    @SerializedName("tempSetR2")
    public Integer tempSetR2;
    @SerializedName("tempSetR3")
    public Integer tempSetR3;
    /**
     * The two heatClockMode fields close the group declared above toString; toString prints this
     * whole group last, after the fields declared below it.
     */
    @SerializedName("heatClockModeL")
    public Integer heatClockModeL;
    @SerializedName("heatClockModeR")
    public Integer heatClockModeR;

    /**
     * Builds one line by string concatenation, where a null field prints as the word null. An
     * empty bean therefore yields HotBadDeviceBean{type='null', heaterWarningL1=null, ...
     * heatClockModeR=null}.
     */
    @Override
    public String toString() {
        // Order is type first, then the fields declared below this method in declaration order,
        // then the six tempSet and two heatClockMode fields. A newly added field does not appear
        // in the output unless a line is added here by hand.
        return "HotBadDeviceBean{" +
                "type='" + type + '\'' +
                ", heaterWarningL1=" + heaterWarningL1 +
                ", currentWarningR1=" + currentWarningR1 +
                ", sleepWarningR=" + sleepWarningR +
                ", isHeatingR2=" + isHeatingR2 +
                ", isHeatingR3=" + isHeatingR3 +
                ", isHeatingL2=" + isHeatingL2 +
                ", isHeatingL3=" + isHeatingL3 +
                ", isHeatingL1=" + isHeatingL1 +
                ", sleepWarningL=" + sleepWarningL +
                ", isHeatingR1=" + isHeatingR1 +
                ", sleepDeviceStatusL=" + sleepDeviceStatusL +
                ", sleepDeviceStatusR=" + sleepDeviceStatusR +
                ", tempGetL1=" + tempGetL1 +
                ", tempGetR3=" + tempGetR3 +
                ", tempGetR2=" + tempGetR2 +
                ", tempGetR1=" + tempGetR1 +
                ", tempGetL3=" + tempGetL3 +
                ", tempGetL2=" + tempGetL2 +
                ", rssi=" + rssi +
                ", rtBreathrateR=" + rtBreathrateR +
                ", rtOnthebedR=" + rtOnthebedR +
                ", rtHeartrateR=" + rtHeartrateR +
                ", rtBodyMovementR=" + rtBodyMovementR +
                ", rtSleepStageStatusR=" + rtSleepStageStatusR +
                ", breathrateR=" + breathrateR +
                ", bodyMovementTypeR=" + bodyMovementTypeR +
                ", onthebedR=" + onthebedR +
                ", sleepStageStatusR=" + sleepStageStatusR +
                ", heartrateR=" + heartrateR +
                ", bodyMovementR=" + bodyMovementR +
                ", bodyMovementTimeR=" + bodyMovementTimeR +
                ", ntcWarningR3=" + ntcWarningR3 +
                ", ntcWarningR2=" + ntcWarningR2 +
                ", warning=" + warning +
                ", ntcWarningR1=" + ntcWarningR1 +
                ", ntcWarningL3=" + ntcWarningL3 +
                ", ntcWarningL2=" + ntcWarningL2 +
                ", ntcWarningL1=" + ntcWarningL1 +
                ", currentWarningL1=" + currentWarningL1 +
                ", modeLeft=" + modeLeft +
                ", heatClockStartTimeR=" + heatClockStartTimeR +
                ", heatClockOpenL=" + heatClockOpenL +
                ", heatClockOpenR=" + heatClockOpenR +
                ", inActivationTime=" + inActivationTime +
                ", isPermanentActivation=" + isPermanentActivation +
                ", heatLastTimeL=" + heatLastTimeL +
                ", heatLastOpenR=" + heatLastOpenR +
                ", heatLastTimeR=" + heatLastTimeR +
                ", mattressStatus=" + mattressStatus +
                ", heaterWarningR2=" + heaterWarningR2 +
                ", heaterWarningR1=" + heaterWarningR1 +
                ", heaterWarningR3=" + heaterWarningR3 +
                ", switchL=" + switchL +
                ", heaterWarningL2=" + heaterWarningL2 +
                ", switchR=" + switchR +
                ", heaterWarningL3=" + heaterWarningL3 +
                ", mainboardTempWarning=" + mainboardTempWarning +
                ", currentWarningL2=" + currentWarningL2 +
                ", currentWarningL3=" + currentWarningL3 +
                ", availableTimestamp=" + availableTimestamp +
                ", heatLastOpenL=" + heatLastOpenL +
                ", currentWarningR2=" + currentWarningR2 +
                ", modeRight=" + modeRight +
                ", heatClockStartTimeL=" + heatClockStartTimeL +
                ", currentWarningR3=" + currentWarningR3 +
                ", realtimeReport=" + realtimeReport +
                ", rtBodyMovementL=" + rtBodyMovementL +
                ", rtBreathrateL=" + rtBreathrateL +
                ", rtHeartrateL=" + rtHeartrateL +
                ", rtOnthebedL=" + rtOnthebedL +
                ", rtSleepStageStatusL=" + rtSleepStageStatusL +
                ", breathrateL=" + breathrateL +
                ", bodyMovementL=" + bodyMovementL +
                ", bodyMovementTimeL=" + bodyMovementTimeL +
                ", onthebedL=" + onthebedL +
                ", heartrateL=" + heartrateL +
                ", bodyMovementTypeL=" + bodyMovementTypeL +
                ", sleepStageStatusL=" + sleepStageStatusL +
                ", tempSetL1=" + tempSetL1 +
                ", tempSetL2=" + tempSetL2 +
                ", tempSetL3=" + tempSetL3 +
                ", tempSetR1=" + tempSetR1 +
                ", tempSetR2=" + tempSetR2 +
                ", tempSetR3=" + tempSetR3 +
                ", heatClockModeL=" + heatClockModeL +
                ", heatClockModeR=" + heatClockModeR +
                '}';
    }

    @SerializedName("heaterWarningL1")
    public Integer heaterWarningL1;

    @SerializedName("currentWarningR1")
    public Integer currentWarningR1;
    @SerializedName("sleepWarningR")
    public Integer sleepWarningR;
    /**
     * The isHeating fields are Integers despite the is-prefix, so Gson fills them from JSON
     * numbers, and a JSON true or false fails to parse into them.
     */
    @SerializedName("isHeatingR2")
    public Integer isHeatingR2;
    @SerializedName("isHeatingR3")
    public Integer isHeatingR3;
    @SerializedName("isHeatingL2")
    public Integer isHeatingL2;
    @SerializedName("isHeatingL3")
    public Integer isHeatingL3;

    @SerializedName("isHeatingL1")
    public Integer isHeatingL1;

    @SerializedName("sleepWarningL")
    public Integer sleepWarningL;

    @SerializedName("isHeatingR1")
    public Integer isHeatingR1;

    @SerializedName("sleepDeviceStatusL")
    public Integer sleepDeviceStatusL;
    @SerializedName("sleepDeviceStatusR")
    public Integer sleepDeviceStatusR;
    /**
     * The six tempGet fields pair with the tempSet fields by name, but nothing in this class links
     * or compares them; each is filled only from its own JSON key.
     */
    @SerializedName("tempGetL1")
    public Integer tempGetL1;
    @SerializedName("tempGetR3")
    public Integer tempGetR3;
    @SerializedName("tempGetR2")
    public Integer tempGetR2;
    @SerializedName("tempGetR1")
    public Integer tempGetR1;
    @SerializedName("tempGetL3")
    public Integer tempGetL3;
    @SerializedName("tempGetL2")
    public Integer tempGetL2;
    /**
     * As with every Integer field, a JSON number with a non-zero fractional part, such as 1.5,
     * makes Gson parsing fail rather than being truncated.
     */
    @SerializedName("rssi")
    public Integer rssi;
    /**
     * The rt-prefixed fields and the unprefixed ones below, such as breathrateR, are separate
     * keys; the class keeps both values and derives neither from the other.
     */
    @SerializedName("rtBreathrateR")
    public Integer rtBreathrateR;
    @SerializedName("rtOnthebedR")
    public Integer rtOnthebedR;
    @SerializedName("rtHeartrateR")
    public Integer rtHeartrateR;
    @SerializedName("rtBodyMovementR")
    public Integer rtBodyMovementR;
    @SerializedName("rtSleepStageStatusR")
    public Integer rtSleepStageStatusR;
    @SerializedName("breathrateR")
    public Integer breathrateR;
    @SerializedName("bodyMovementTypeR")
    public Integer bodyMovementTypeR;
    @SerializedName("onthebedR")
    public Integer onthebedR;
    @SerializedName("sleepStageStatusR")
    public Integer sleepStageStatusR;
    @SerializedName("heartrateR")
    public Integer heartrateR;
    @SerializedName("bodyMovementR")
    public Integer bodyMovementR;
    @SerializedName("bodyMovementTimeR")
    public Integer bodyMovementTimeR;
    /**
     * The warning flags are plain Integers, not booleans, and the class defines no value meaning
     * set, so callers must choose what they test for.
     */
    @SerializedName("ntcWarningR3")
    public Integer ntcWarningR3;
    @SerializedName("ntcWarningR2")
    public Integer ntcWarningR2;
    /**
     * warning has no L or R side and no number suffix, so it holds a single value for the whole
     * bean.
     */
    @SerializedName("warning")
    public Integer warning;
    @SerializedName("ntcWarningR1")
    public Integer ntcWarningR1;
    @SerializedName("ntcWarningL3")
    public Integer ntcWarningL3;
    @SerializedName("ntcWarningL2")
    public Integer ntcWarningL2;
    @SerializedName("ntcWarningL1")
    public Integer ntcWarningL1;
    @SerializedName("currentWarningL1")
    public Integer currentWarningL1;
    /**
     * modeLeft and modeRight spell out the side instead of using the L or R suffix, so searching
     * by suffix misses them.
     */
    @SerializedName("modeLeft")
    public Integer modeLeft;
    /**
     * The clock and time fields are stored as whatever integer the JSON carries; no unit or
     * encoding is applied or checked here.
     */
    @SerializedName("heatClockStartTimeR")
    public Integer heatClockStartTimeR;
    @SerializedName("heatClockOpenL")
    public Integer heatClockOpenL;

    @SerializedName("heatClockOpenR")
    public Integer heatClockOpenR;

    @SerializedName("inActivationTime")
    public Integer inActivationTime;

    /**
     * Like the isHeating fields, this is an Integer, so a JSON boolean fails to parse into it.
     */
    @SerializedName("isPermanentActivation")
    public Integer isPermanentActivation;

    @SerializedName("heatLastTimeL")
    public Integer heatLastTimeL;

    @SerializedName("heatLastOpenR")
    public Integer heatLastOpenR;

    @SerializedName("heatLastTimeR")
    public Integer heatLastTimeR;

    @SerializedName("mattressStatus")
    public Integer mattressStatus;

    @SerializedName("heaterWarningR2")
    public Integer heaterWarningR2;

    @SerializedName("heaterWarningR1")
    public Integer heaterWarningR1;

    @SerializedName("heaterWarningR3")
    public Integer heaterWarningR3;

    @SerializedName("switchL")
    public Integer switchL;

    @SerializedName("heaterWarningL2")
    public Integer heaterWarningL2;

    @SerializedName("switchR")
    public Integer switchR;

    @SerializedName("heaterWarningL3")
    public Integer heaterWarningL3;

    @SerializedName("mainboardTempWarning")
    public Integer mainboardTempWarning;

    @SerializedName("currentWarningL2")
    public Integer currentWarningL2;

    @SerializedName("currentWarningL3")
    public Integer currentWarningL3;

    /**
     * The only Long field, so values above Integer.MAX_VALUE (2147483647), for example 13-digit
     * numbers, fit without overflow.
     */
    @SerializedName("availableTimestamp")
    public Long availableTimestamp;

    @SerializedName("heatLastOpenL")
    public Integer heatLastOpenL;

    @SerializedName("currentWarningR2")
    public Integer currentWarningR2;

    @SerializedName("modeRight")
    public Integer modeRight;

    @SerializedName("heatClockStartTimeL")
    public Integer heatClockStartTimeL;

    @SerializedName("currentWarningR3")
    public Integer currentWarningR3;

    @SerializedName("realtimeReport")
    public Integer realtimeReport;

    @SerializedName("rtBodyMovementL")
    public Integer rtBodyMovementL;

    @SerializedName("rtBreathrateL")
    public Integer rtBreathrateL;

    @SerializedName("rtHeartrateL")
    public Integer rtHeartrateL;

    @SerializedName("rtOnthebedL")
    public Integer rtOnthebedL;

    @SerializedName("rtSleepStageStatusL")
    public Integer rtSleepStageStatusL;

    @SerializedName("breathrateL")
    public Integer breathrateL;

    @SerializedName("bodyMovementL")
    public Integer bodyMovementL;

    @SerializedName("bodyMovementTimeL")
    public Integer bodyMovementTimeL;

    @SerializedName("onthebedL")
    public Integer onthebedL;

    @SerializedName("heartrateL")
    public Integer heartrateL;

    @SerializedName("bodyMovementTypeL")
    public Integer bodyMovementTypeL;

    @SerializedName("sleepStageStatusL")
    public Integer sleepStageStatusL;
}
