/*
 * Models one house of a family: its id, its name, its default time zone text and the list of
 * RoomsEntity it contains. RoomBean holds a list of these, so the data nests family, then house,
 * then room. All fields are plain getters and setters.
 */
package com.calsalio.ib.devicesdk.base.device.detail.bean;

import java.io.Serializable;
import java.util.List;

public class HousesEntity implements Serializable {
    /**
     * houseId : 15
     * houseName : 客厅2
     * timeZone : +00:00
     * createUserId : 8
     * rooms : []
     */

    /// `家id`
    private int houseId;

    /// `家名称`
    private String houseName;

    /// `默认时区` eg：`"+00:00"`
    private String timeZone;

    /**
     * Stored as a String although the sample shows a number, so a numeric value must arrive as
     * text or be converted by the parser.
     */
    private String createUserId;

    /// `房间`
    private List<RoomsEntity> rooms;

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getRooms.
     */
    public void setRooms(List<RoomsEntity> rooms) {
        this.rooms = rooms;
    }

    public int getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<RoomsEntity> getRooms() {
        return rooms;
    }

    /**
     * rooms is printed through each RoomsEntity's own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "HousesEntity{" +
                "houseId=" + houseId +
                ", houseName='" + houseName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", rooms=" + rooms +
                '}';
    }
}
