/*
 * Despite its name, holds a family: id, name, creator id and a list of HousesEntity, each with its
 * own rooms. The presenter's getRoomList posts a list of these. Unlike HousesEntity and
 * RoomsEntity, this class does not implement Serializable.
 */
package com.calsalio.ib.devicesdk.base.device.detail.bean;

import java.util.List;

public class RoomBean {

    /**
     * familyId : 8
     * familyName : jjcs
     * createUserId : 8
     * houses : []
     */

    /// `家庭id`
    private int familyId;

    /// `家庭名称`
    private String familyName;

    /// `家庭创建者`
    private String createUserId;

    /// `房间`
    private List<HousesEntity> houses;

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setHouses(List<HousesEntity> houses) {
        this.houses = houses;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<HousesEntity> getHouses() {
        return houses;
    }


    /**
     * Nests each house's toString, which in turn prints its rooms, so one call shows the whole
     * family tree.
     */
    @Override
    public String toString() {
        return "RoomBean{" +
                "familyId=" + familyId +
                ", familyName='" + familyName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", houses=" + houses +
                '}';
    }
}
