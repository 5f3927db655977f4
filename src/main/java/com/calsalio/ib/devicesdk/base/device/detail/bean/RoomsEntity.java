/*
 * Models one room: id, name and creator id, plus a choose flag that starts false and appears in
 * toString. It is the leaf of the RoomBean, HousesEntity and RoomsEntity nesting.
 */
package com.calsalio.ib.devicesdk.base.device.detail.bean;

import java.io.Serializable;

public class RoomsEntity implements Serializable {

    /**
     * roomId : 15
     * roomName : 客厅2
     * createUserId : null
     */

    private int roomId;
    private String roomName;
    /**
     * A String, so it can hold the null shown in the sample.
     */
    private String createUserId;

    /**
     * Not in the sample payload; it stays false until setChooseRoom changes it.
     */
    private boolean isChooseRoom;


    @Override
    public String toString() {
        return "RoomsEntity{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", isChooseRoom=" + isChooseRoom +
                '}';
    }

    public boolean isChooseRoom() {
        return isChooseRoom;
    }

    /**
     * The accessors for this flag are named isChooseRoom and setChooseRoom, dropping the is from
     * the field name for the setter.
     */
    public void setChooseRoom(boolean chooseRoom) {
        isChooseRoom = chooseRoom;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCreateUserId() {
        return createUserId;
    }
}
