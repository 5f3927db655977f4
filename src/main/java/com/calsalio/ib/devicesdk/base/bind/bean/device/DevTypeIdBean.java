/*
 * Stores one device type row in the ActiveAndroid table devtypebean and uses showType to decide
 * whether its children are listed as products or grouped by brand. Neither list is a column.
 * getProduct and getBrand fill them lazily by querying the devTypeIdBean column of the child
 * tables for this row, then cache the result in the field. A list set through setProduct or
 * setBrand is returned as is, with no query. isExpanded is kept only in memory.
 */
package com.calsalio.ib.devicesdk.base.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "devtypebean")
public class DevTypeIdBean extends Model implements Serializable {
	@Column
	private int deviceTypeId;
	@Column
	private  String deviceTypeName;
	@Column
	private String deviceIcon;
	@Column
	private  long createTime;
	@Column
	private  long modifyTime;
	/**
	 * Any value other than 1, 2 or 3, including 0, turns on neither flag, and getProduct then
	 * loads products.
	 */
	@Column
	private int showType;//1、3：按品牌显示；2、3：合并显示
	@Column
	private int deviceTypeIdNew;
	@Column
	private String deviceTypeNameNew;
	@Column
	private int deviceSubTypeIdNew;
	@Column
	private String deviceSubTypeNameNew;
	private List<DevProductBean> product;

	/**
	 * Because the field is transient, Java serialization and Gson defaults skip it, but it is
	 * still stored in the devAllBean column.
	 */
	@Column(name = "devAllBean")
	private transient DevAllBean devAllBean;

	public int getDeviceTypeIdNew() {
		return deviceTypeIdNew;
	}

	public void setDeviceTypeIdNew(int deviceTypeIdNew) {
		this.deviceTypeIdNew = deviceTypeIdNew;
	}

	public String getDeviceTypeNameNew() {
		return deviceTypeNameNew;
	}

	public void setDeviceTypeNameNew(String deviceTypeNameNew) {
		this.deviceTypeNameNew = deviceTypeNameNew;
	}

	public int getDeviceSubTypeIdNew() {
		return deviceSubTypeIdNew;
	}

	public void setDeviceSubTypeIdNew(int deviceSubTypeIdNew) {
		this.deviceSubTypeIdNew = deviceSubTypeIdNew;
	}

	public String getDeviceSubTypeNameNew() {
		return deviceSubTypeNameNew;
	}

	public void setDeviceSubTypeNameNew(String deviceSubTypeNameNew) {
		this.deviceSubTypeNameNew = deviceSubTypeNameNew;
	}

	/**
	 * Returns the field as it stands, without the lazy database load that getProduct performs.
	 */
	public List<DevProductBean> getProductList() {
		return product;
	}

	/**
	 * Any exception from the query produces an empty list instead. Since getProduct caches that
	 * list, the query is not retried until setProduct(null) clears it.
	 */
	public List<DevProductBean> products(){
		List<DevProductBean> products = null;
		try {
			products = getMany(DevProductBean.class, "devTypeIdBean");

		}catch (Exception e){
			products = new ArrayList<>();
		}
		return products;
	}

	/**
	 * Unlike products(), this method lets a query failure propagate to the caller.
	 */
	public List<DevBrandBean> brands(){
		return getMany(DevBrandBean.class, "devTypeIdBean");
	}

	public DevAllBean getDevAllBean() {
		return devAllBean;
	}

	public void setDevAllBean(DevAllBean devAllBean) {
		this.devAllBean = devAllBean;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}
	private List<DevBrandBean> brand;// 品牌

	public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }
	public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Loads only when the list is unset and brands are not shown. For example, showType 2 or 0
     * queries products, while showType 1 or 3 returns null unless setProduct was called first.
     */
    public List<DevProductBean> getProduct() {
        if (product == null&&showType!=1&&showType!=3){
			product = products();
		}
        return product;
    }

	/**
	 * Uses the opposite condition to getProduct. With showType 1 or 3, the first call loads
	 * brands; with any other value, it returns whatever setBrand stored, which may be null.
	 */
	public List<DevBrandBean> getBrand() {
		if(brand == null&&(showType==1||showType==3)){
			brand = brands();
		}
        return brand;
    }

	public boolean isShowBrand(){
		if (showType==1||showType==3) {
			return true;
		}
		return false;
	}

	public boolean isMerge(){
		if (showType==2||showType==3) {
			return true;
		}
		return false;
	}

    public void setBrand(List<DevBrandBean> brand) {
        this.brand = brand;
    }

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	private boolean isExpanded;

	@Override
	public String toString() {
		return "DevTypeIdBean{" +
				"showType=" + showType +
				", deviceTypeId=" + deviceTypeId +
				", deviceTypeName='" + deviceTypeName + '\'' +
				", deviceIcon='" + deviceIcon + '\'' +
				", createTime=" + createTime +
				", modifyTime=" + modifyTime +
				", isExpanded=" + isExpanded +
				'}';
	}
}
