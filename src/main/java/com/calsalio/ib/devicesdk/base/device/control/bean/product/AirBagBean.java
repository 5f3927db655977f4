/*
 * Carries a flat snapshot of device fields for Gson: a Left block, then a Right block that mirrors
 * it, each with numbered slots for old and goal adjust values, airbags, airbag settings and
 * several warning kinds, followed by shared mode, clock and status fields. Except for version,
 * every field is a boxed Integer, so a key missing from the JSON leaves null rather than 0, and
 * unboxing it into an int throws NullPointerException. Each @SerializedName string equals its
 * field name, so the annotation, not the Java name, fixes the JSON key.
 */
package com.calsalio.ib.devicesdk.base.device.control.bean.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class shape, so adding, removing
 * or retyping a field makes previously serialized instances fail to load with
 * InvalidClassException.
 */
public class AirBagBean implements Serializable {


    /**
     * version is the only String field; Gson also accepts a JSON number here and keeps its text
     * form.
     */
    @SerializedName("version")
    public String version;
    /**
     * adjustOldLeft1 to 6 pair index by index with adjustGoalsLeft1 to 6 by name only; a sender
     * that omits one index leaves just that field null.
     */
    @SerializedName("adjustOldLeft1")
    public Integer adjustOldLeft1;
    @SerializedName("adjustOldLeft2")
    public Integer adjustOldLeft2;
    @SerializedName("adjustOldLeft3")
    public Integer adjustOldLeft3;
    @SerializedName("adjustOldLeft4")
    public Integer adjustOldLeft4;
    @SerializedName("adjustOldLeft5")
    public Integer adjustOldLeft5;
    @SerializedName("adjustOldLeft6")
    public Integer adjustOldLeft6;
    @SerializedName("adjustGoalsLeft1")
    public Integer adjustGoalsLeft1;
    @SerializedName("adjustGoalsLeft2")
    public Integer adjustGoalsLeft2;
    @SerializedName("adjustGoalsLeft3")
    public Integer adjustGoalsLeft3;
    @SerializedName("adjustGoalsLeft4")
    public Integer adjustGoalsLeft4;
    @SerializedName("adjustGoalsLeft5")
    public Integer adjustGoalsLeft5;
    @SerializedName("adjustGoalsLeft6")
    public Integer adjustGoalsLeft6;
    /**
     * adjustProgressLeft and adjustStatusLeft are single per-side values, not numbered like the
     * slots around them.
     */
    @SerializedName("adjustProgressLeft")
    public Integer adjustProgressLeft;
    @SerializedName("adjustStatusLeft")
    public Integer adjustStatusLeft;
    /**
     * Slots 1 to 6 repeat across the airbag, airbag setting and several warning groups with no
     * array form, so code that walks the indexes must name each field.
     */
    @SerializedName("airbagLeft1")
    public Integer airbagLeft1;
    @SerializedName("airbagLeft2")
    public Integer airbagLeft2;
    @SerializedName("airbagLeft3")
    public Integer airbagLeft3;
    @SerializedName("airbagLeft4")
    public Integer airbagLeft4;
    @SerializedName("airbagLeft5")
    public Integer airbagLeft5;
    @SerializedName("airbagLeft6")
    public Integer airbagLeft6;
    @SerializedName("airbagLeftSetting1")
    public Integer airbagLeftSetting1;
    @SerializedName("airbagLeftSetting2")
    public Integer airbagLeftSetting2;
    @SerializedName("airbagLeftSetting3")
    public Integer airbagLeftSetting3;
    @SerializedName("airbagLeftSetting4")
    public Integer airbagLeftSetting4;
    @SerializedName("airbagLeftSetting5")
    public Integer airbagLeftSetting5;
    @SerializedName("airbagLeftSetting6")
    public Integer airbagLeftSetting6;
    /**
     * Warning values are kept as whatever Integer the JSON holds, with no range check; a
     * fractional or out-of-int-range number makes Gson fail the whole parse, not just this field.
     */
    @SerializedName("aerationWarningLeft1")
    public Integer aerationWarningLeft1;
    @SerializedName("aerationWarningLeft2")
    public Integer aerationWarningLeft2;
    @SerializedName("aerationWarningLeft3")
    public Integer aerationWarningLeft3;
    @SerializedName("aerationWarningLeft4")
    public Integer aerationWarningLeft4;
    @SerializedName("aerationWarningLeft5")
    public Integer aerationWarningLeft5;
    @SerializedName("aerationWarningLeft6")
    public Integer aerationWarningLeft6;
    @SerializedName("airPathWarningLeft1")
    public Integer airPathWarningLeft1;
    @SerializedName("airPathWarningLeft2")
    public Integer airPathWarningLeft2;
    @SerializedName("airPathWarningLeft3")
    public Integer airPathWarningLeft3;
    @SerializedName("airPathWarningLeft4")
    public Integer airPathWarningLeft4;
    @SerializedName("airPathWarningLeft5")
    public Integer airPathWarningLeft5;
    @SerializedName("airPathWarningLeft6")
    public Integer airPathWarningLeft6;
    @SerializedName("pressureSensorWarningLeft1")
    public Integer pressureSensorWarningLeft1;
    @SerializedName("pressureSensorWarningLeft2")
    public Integer pressureSensorWarningLeft2;
    @SerializedName("pressureSensorWarningLeft3")
    public Integer pressureSensorWarningLeft3;
    @SerializedName("pressureSensorWarningLeft4")
    public Integer pressureSensorWarningLeft4;
    @SerializedName("pressureSensorWarningLeft5")
    public Integer pressureSensorWarningLeft5;
    @SerializedName("pressureSensorWarningLeft6")
    public Integer pressureSensorWarningLeft6;
    @SerializedName("solenoidValveWarningLeft1")
    public Integer solenoidValveWarningLeft1;
    @SerializedName("solenoidValveWarningLeft2")
    public Integer solenoidValveWarningLeft2;
    @SerializedName("solenoidValveWarningLeft3")
    public Integer solenoidValveWarningLeft3;
    @SerializedName("solenoidValveWarningLeft4")
    public Integer solenoidValveWarningLeft4;
    @SerializedName("solenoidValveWarningLeft5")
    public Integer solenoidValveWarningLeft5;
    @SerializedName("solenoidValveWarningLeft6")
    public Integer solenoidValveWarningLeft6;
    /**
     * pumpingWarningLeft has two indexes, not six, as does batteryValveTempWarningLeft below.
     */
    @SerializedName("pumpingWarningLeft1")
    public Integer pumpingWarningLeft1;
    @SerializedName("pumpingWarningLeft2")
    public Integer pumpingWarningLeft2;
    /**
     * The mainboard, control-box, sleep-bands and bodyAribag fields have one value per side.
     */
    @SerializedName("mainboardWarningLeft")
    public Integer mainboardWarningLeft;
    @SerializedName("mainboardTempWarningLeft")
    public Integer mainboardTempWarningLeft;
    @SerializedName("controlBoxTempWarningLeft")
    public Integer controlBoxTempWarningLeft;
    @SerializedName("batteryValveTempWarningLeft1")
    public Integer batteryValveTempWarningLeft1;
    @SerializedName("batteryValveTempWarningLeft2")
    public Integer batteryValveTempWarningLeft2;
    @SerializedName("sleepBandsWarningLeft")
    public Integer sleepBandsWarningLeft;
    @SerializedName("bodyAribagLeft")
    public Integer bodyAribagLeft;
    /**
     * slaveCommError has no Right counterpart and no side suffix, even though it sits at the end
     * of the Left block.
     */
    @SerializedName("slaveCommError")
    public Integer slaveCommError;
    /**
     * From here to bodyAribagRight the Right block repeats the Left block field for field in the
     * same order, so the two sides stay symmetric only if a key change is made on both.
     */
    @SerializedName("adjustOldRight1")
    public Integer adjustOldRight1;
    @SerializedName("adjustOldRight2")
    public Integer adjustOldRight2;
    @SerializedName("adjustOldRight3")
    public Integer adjustOldRight3;
    @SerializedName("adjustOldRight4")
    public Integer adjustOldRight4;
    @SerializedName("adjustOldRight5")
    public Integer adjustOldRight5;
    @SerializedName("adjustOldRight6")
    public Integer adjustOldRight6;
    @SerializedName("adjustGoalsRight1")
    public Integer adjustGoalsRight1;
    @SerializedName("adjustGoalsRight2")
    public Integer adjustGoalsRight2;
    @SerializedName("adjustGoalsRight3")
    public Integer adjustGoalsRight3;
    @SerializedName("adjustGoalsRight4")
    public Integer adjustGoalsRight4;
    @SerializedName("adjustGoalsRight5")
    public Integer adjustGoalsRight5;
    @SerializedName("adjustGoalsRight6")
    public Integer adjustGoalsRight6;
    @SerializedName("adjustProgressRight")
    public Integer adjustProgressRight;
    @SerializedName("adjustStatusRight")
    public Integer adjustStatusRight;
    /**
     * airbagRight1 to 6 and airbagRightSetting1 to 6 share slot numbers, but only their names link
     * slot n of one to slot n of the other.
     */
    @SerializedName("airbagRight1")
    public Integer airbagRight1;
    @SerializedName("airbagRight2")
    public Integer airbagRight2;
    @SerializedName("airbagRight3")
    public Integer airbagRight3;
    @SerializedName("airbagRight4")
    public Integer airbagRight4;
    @SerializedName("airbagRight5")
    public Integer airbagRight5;
    @SerializedName("airbagRight6")
    public Integer airbagRight6;
    @SerializedName("airbagRightSetting1")
    public Integer airbagRightSetting1;
    @SerializedName("airbagRightSetting2")
    public Integer airbagRightSetting2;
    @SerializedName("airbagRightSetting3")
    public Integer airbagRightSetting3;
    @SerializedName("airbagRightSetting4")
    public Integer airbagRightSetting4;
    @SerializedName("airbagRightSetting5")
    public Integer airbagRightSetting5;
    @SerializedName("airbagRightSetting6")
    public Integer airbagRightSetting6;
    @SerializedName("aerationWarningRight1")
    public Integer aerationWarningRight1;
    @SerializedName("aerationWarningRight2")
    public Integer aerationWarningRight2;
    @SerializedName("aerationWarningRight3")
    public Integer aerationWarningRight3;
    @SerializedName("aerationWarningRight4")
    public Integer aerationWarningRight4;
    @SerializedName("aerationWarningRight5")
    public Integer aerationWarningRight5;
    @SerializedName("aerationWarningRight6")
    public Integer aerationWarningRight6;
    @SerializedName("airPathWarningRight1")
    public Integer airPathWarningRight1;
    @SerializedName("airPathWarningRight2")
    public Integer airPathWarningRight2;
    @SerializedName("airPathWarningRight3")
    public Integer airPathWarningRight3;
    @SerializedName("airPathWarningRight4")
    public Integer airPathWarningRight4;
    @SerializedName("airPathWarningRight5")
    public Integer airPathWarningRight5;
    @SerializedName("airPathWarningRight6")
    public Integer airPathWarningRight6;
    @SerializedName("pressureSensorWarningRight1")
    public Integer pressureSensorWarningRight1;
    @SerializedName("pressureSensorWarningRight2")
    public Integer pressureSensorWarningRight2;
    @SerializedName("pressureSensorWarningRight3")
    public Integer pressureSensorWarningRight3;
    @SerializedName("pressureSensorWarningRight4")
    public Integer pressureSensorWarningRight4;
    @SerializedName("pressureSensorWarningRight5")
    public Integer pressureSensorWarningRight5;
    @SerializedName("pressureSensorWarningRight6")
    public Integer pressureSensorWarningRight6;
    @SerializedName("solenoidValveWarningRight1")
    public Integer solenoidValveWarningRight1;
    @SerializedName("solenoidValveWarningRight2")
    public Integer solenoidValveWarningRight2;
    @SerializedName("solenoidValveWarningRight3")
    public Integer solenoidValveWarningRight3;
    @SerializedName("solenoidValveWarningRight4")
    public Integer solenoidValveWarningRight4;
    @SerializedName("solenoidValveWarningRight5")
    public Integer solenoidValveWarningRight5;
    @SerializedName("solenoidValveWarningRight6")
    public Integer solenoidValveWarningRight6;
    @SerializedName("pumpingWarningRight1")
    public Integer pumpingWarningRight1;
    @SerializedName("pumpingWarningRight2")
    public Integer pumpingWarningRight2;
    @SerializedName("mainboardWarningRight")
    public Integer mainboardWarningRight;
    @SerializedName("mainboardTempWarningRight")
    public Integer mainboardTempWarningRight;
    @SerializedName("controlBoxTempWarningRight")
    public Integer controlBoxTempWarningRight;
    @SerializedName("batteryValveTempWarningRight1")
    public Integer batteryValveTempWarningRight1;
    @SerializedName("batteryValveTempWarningRight2")
    public Integer batteryValveTempWarningRight2;
    @SerializedName("sleepBandsWarningRight")
    public Integer sleepBandsWarningRight;
    @SerializedName("bodyAribagRight")
    public Integer bodyAribagRight;
    /**
     * The buzzer warnings come after the Right block, Right before Left, so a scan by position
     * finds them outside both side blocks.
     */
    @SerializedName("buzzerWarningRight")
    public Integer buzzerWarningRight;
    @SerializedName("buzzerWarningLeft")
    public Integer buzzerWarningLeft;
    /**
     * checkModeStatus and checkModeProgress are shared by both sides, unlike the per-side adjust
     * status and progress pairs.
     */
    @SerializedName("checkModeStatus")
    public Integer checkModeStatus;
    @SerializedName("checkModeProgress")
    public Integer checkModeProgress;
    /**
     * The sleepingPosition fields are per side, listed Right first, then Left.
     */
    @SerializedName("sleepingPositionRight")
    public Integer sleepingPositionRight;
    @SerializedName("sleepingPositionLeft")
    public Integer sleepingPositionLeft;
    /**
     * syncTimestamp is an Integer, so it holds values only up to 2147483647; a larger JSON number
     * makes Gson fail the parse, unlike the Long dataTimeStamp in DeviceRunData.
     */
    @SerializedName("syncTimestamp")
    public Integer syncTimestamp;
    /**
     * The OnOff fields are Integer, not Boolean, so a JSON true or false here makes Gson fail the
     * parse; the sender must send numbers.
     */
    @SerializedName("exhibitionModeOnOff")
    public Integer exhibitionModeOnOff;
    /**
     * The start and end times are plain Integer values with no unit or range enforced, and nothing
     * ties them to the day fields below.
     */
    @SerializedName("deepSleepClockStartTime")
    public Integer deepSleepClockStartTime;
    @SerializedName("deepSleepClockEndTime")
    public Integer deepSleepClockEndTime;
    /**
     * deepSleepClockDay1 to 7 are seven separate fields with no array form; each is null when its
     * key is absent.
     */
    @SerializedName("deepSleepClockDay1")
    public Integer deepSleepClockDay1;
    @SerializedName("deepSleepClockDay2")
    public Integer deepSleepClockDay2;
    @SerializedName("deepSleepClockDay3")
    public Integer deepSleepClockDay3;
    @SerializedName("deepSleepClockDay4")
    public Integer deepSleepClockDay4;
    @SerializedName("deepSleepClockDay5")
    public Integer deepSleepClockDay5;
    @SerializedName("deepSleepClockDay6")
    public Integer deepSleepClockDay6;
    @SerializedName("deepSleepClockDay7")
    public Integer deepSleepClockDay7;
    /**
     * deepSleepClockOnOff is one Integer, and nothing here checks it against the start, end or day
     * fields.
     */
    @SerializedName("deepSleepClockOnOff")
    public Integer deepSleepClockOnOff;
    /**
     * mode, warning and rssi are single values with no side suffix.
     */
    @SerializedName("mode")
    public Integer mode;
    @SerializedName("warning")
    public Integer warning;
    @SerializedName("rssi")
    public Integer rssi;
    /**
     * sleepholterStat has no side suffix, while the next field adds Right; both hold the 0 and 1
     * codes noted beside them, or null when the key is absent.
     */
    @SerializedName("sleepholterStat")
    public Integer sleepholterStat; /*佩戴检测（0:未佩戴、 1:佩戴中）*/

    @SerializedName("sleepholterStatRight")
    public Integer sleepholterStatRight; /*佩戴检测（0:未佩戴、 1:佩戴中）*/

}
