package com.dravovel.hfyt.mode;

import java.io.Serializable;

/**
 * 栏目
 * 
 * Catogery_item
 *
 */

public class CatogeryItem implements Serializable {

	/**
	 * Kept at 1L so instances serialized earlier still deserialize. Changing it makes them fail
	 * with InvalidClassException. Every field is a String, int or boolean, so the whole object
	 * serializes without extra work.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * No setter in this class checks its input, so null Strings and 0 heights are stored as given.
	 */
	private String providerId;//服务商Id
	private String providerName;//服务商名称
	private String providerType;//服务商类别
	private String providerCode;//服务商编码
	private String providerLogoUrl;//服务商LOGO地址
	private String providerColumnId;//服务商栏目Id
	/**
	 * Yes/no values such as isRecommend, isFixed and nineSpaceFlag are kept as the strings
	 * received, not as booleans, so callers compare their text.
	 */
	private String isRecommend;//是否推荐
	private String columnType;//栏目包含类型
	private String isFixed;//是否固定
	/**
	 * Unlike the string flags, this is a boolean whose accessors are isNew() and setNew().
	 * Bean-based mappers therefore see the property as "new", not "isNew".
	 */
	private boolean isNew ;//是否为新功能标
	private String remark;//说明
	private String androidLogoMinUrl;//android 小LOGO地址
	private String androidLogoUrl;//android 大LOGO地址
	private String androidLogoMaxUrl;//android 中LOGO地址
	/**
	 * Heights are ints and default to 0 when never set.
	 */
	private int logoH;//logo高度 
	private int androidLogoH;//android 大logo高度 
	private int androidLogoMinH;//android 小logo高度 
	private int androidLogoMaxH;//android 中logo高度 
	/**
	 * Starts false and changes only through setFlag.
	 */
	private boolean flag = false;
	
	private String nineSpaceFlag;//是否包含九宫格栏目标识
	private int nineSpaceIosLogoH;//九宫格栏目IOS LOGO高度
	private int nineSpaceSndroidLogoMinH;//九宫格栏目Android小LOGO高度
	private int nineSpaceAndroidLogoH;//九宫格栏目Android大LOGO高度
	private int nineSpaceAndroidLogoMaxH;//九宫格栏目Android中LOGO高度
	private String nineSpaceSndroidLogoMin;//九宫格栏目Android小LOGOURL
	private String nineSpaceSndroidLogo;//九宫格栏目Android大LOGOURL
	private String nineSpaceSndroidLogoMax;//九宫格栏目Android中LOGOURL
	private String nineSpaceIosLogo;//九宫格栏目IOS LOGOURL
	
	/**
	 * Defaults to 0 when never set, so items without a number all share the same sort position.
	 */
	private int serialNum;//排序用序号
	
	/**
	 * 获取
	 * @return 栏目providerId
	 */
	public String getProviderId() {
		return providerId;
	}
	/**
	 * 设置
	 * @param 栏目providerId 
	 */
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}
	/**
	 * 获取
	 * @return 栏目providerName
	 */
	public String getProviderName() {
		return providerName;
	}
	/**
	 * 设置
	 * @param 栏目providerName 
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	/**
	 * 获取
	 * @return 栏目providerType
	 */
	public String getProviderType() {
		return providerType;
	}
	/**
	 * 设置
	 * @param 栏目providerType 
	 */
	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}
	/**
	 * 获取
	 * @return 栏目providerCode
	 */
	public String getProviderCode() {
		return providerCode;
	}
	/**
	 * 设置
	 * @param 栏目providerCode 
	 */
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	/**
	 * 获取
	 * @return 栏目providerLogoUrl
	 */
	public String getProviderLogoUrl() {
		return providerLogoUrl;
	}
	/**
	 * 设置
	 * @param 栏目providerLogoUrl 
	 */
	public void setProviderLogoUrl(String providerLogoUrl) {
		this.providerLogoUrl = providerLogoUrl;
	}
	/**
	 * 获取
	 * @return 栏目providerColumnId
	 */
	public String getProviderColumnId() {
		return providerColumnId;
	}
	/**
	 * 设置
	 * @param 栏目providerColumnId 
	 */
	public void setProviderColumnId(String providerColumnId) {
		this.providerColumnId = providerColumnId;
	}
	/**
	 * 获取
	 * @return 栏目isRecommend
	 */
	public String getIsRecommend() {
		return isRecommend;
	}
	/**
	 * 设置
	 * @param 栏目isRecommend 
	 */
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}
	/**
	 * 获取
	 * @return 栏目columnType
	 */
	public String getColumnType() {
		return columnType;
	}
	/**
	 * 设置
	 * @param 栏目columnType 
	 */
	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	/**
	 * 获取
	 * @return 栏目isFixed
	 */
	public String getIsFixed() {
		return isFixed;
	}
	/**
	 * 设置
	 * @param 栏目isFixed 
	 */
	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}
	/**
	 * 获取
	 * @return 栏目isNew
	 */
	public boolean isNew() {
		return isNew ;
	}
	/**
	 * 设置
	 * @param 栏目isNew 
	 */
	public void setNew(boolean isNew ) {
		this.isNew  = isNew ;
	}
	/**
	 * 获取
	 * @return 栏目remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * 设置
	 * @param 栏目remark 
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * 获取
	 * @return 栏目androidLogoMinUrl
	 */
	public String getAndroidLogoMinUrl() {
		return androidLogoMinUrl;
	}
	/**
	 * 设置
	 * @param 栏目androidLogoMinUrl 
	 */
	public void setAndroidLogoMinUrl(String androidLogoMinUrl) {
		this.androidLogoMinUrl = androidLogoMinUrl;
	}
	/**
	 * 获取
	 * @return 栏目androidLogoUrl
	 */
	public String getAndroidLogoUrl() {
		return androidLogoUrl;
	}
	/**
	 * 设置
	 * @param 栏目androidLogoUrl 
	 */
	public void setAndroidLogoUrl(String androidLogoUrl) {
		this.androidLogoUrl = androidLogoUrl;
	}
	
	/**
	 * @return the androidLogoMaxUrl
	 */
	public String getAndroidLogoMaxUrl() {
		return androidLogoMaxUrl;
	}
	/**
	 * @param androidLogoMaxUrl the androidLogoMaxUrl to set
	 */
	public void setAndroidLogoMaxUrl(String androidLogoMaxUrl) {
		this.androidLogoMaxUrl = androidLogoMaxUrl;
	}
	/**
	 * 获取
	 * @return 栏目flag
	 */
	public boolean isFlag() {
		return flag;
	}
	/**
	 * 设置
	 * @param 栏目flag 
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	/**
	 * 获取
	 * @return 栏目logoH
	 */
	public int getLogoH() {
		return logoH;
	}
	/**
	 * 设置
	 * @param 栏目logoH 
	 */
	public void setLogoH(int logoH) {
		this.logoH = logoH;
	}
	/**
	 * 获取
	 * @return 栏目androidLogoH
	 */
	public int getAndroidLogoH() {
		return androidLogoH;
	}
	/**
	 * 设置
	 * @param 栏目androidLogoH 
	 */
	public void setAndroidLogoH(int androidLogoH) {
		this.androidLogoH = androidLogoH;
	}
	/**
	 * 获取
	 * @return 栏目androidLogoMinH
	 */
	public int getAndroidLogoMinH() {
		return androidLogoMinH;
	}
	/**
	 * 设置
	 * @param 栏目androidLogoMinH 
	 */
	public void setAndroidLogoMinH(int androidLogoMinH) {
		this.androidLogoMinH = androidLogoMinH;
	}
	/**
	 * 获取
	 * @return 栏目androidLogoMaxH
	 */
	public int getAndroidLogoMaxH() {
		return androidLogoMaxH;
	}
	/**
	 * 设置
	 * @param 栏目androidLogoMaxH 
	 */
	public void setAndroidLogoMaxH(int androidLogoMaxH) {
		this.androidLogoMaxH = androidLogoMaxH;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceFlag
	 */
	public String getNineSpaceFlag() {
		return nineSpaceFlag;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceFlag 
	 */
	public void setNineSpaceFlag(String nineSpaceFlag) {
		this.nineSpaceFlag = nineSpaceFlag;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceIosLogoH
	 */
	public int getNineSpaceIosLogoH() {
		return nineSpaceIosLogoH;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceIosLogoH 
	 */
	public void setNineSpaceIosLogoH(int nineSpaceIosLogoH) {
		this.nineSpaceIosLogoH = nineSpaceIosLogoH;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceSndroidLogoMinH
	 */
	public int getNineSpaceSndroidLogoMinH() {
		return nineSpaceSndroidLogoMinH;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceSndroidLogoMinH 
	 */
	public void setNineSpaceSndroidLogoMinH(int nineSpaceSndroidLogoMinH) {
		this.nineSpaceSndroidLogoMinH = nineSpaceSndroidLogoMinH;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceAndroidLogoH
	 */
	public int getNineSpaceAndroidLogoH() {
		return nineSpaceAndroidLogoH;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceAndroidLogoH 
	 */
	public void setNineSpaceAndroidLogoH(int nineSpaceAndroidLogoH) {
		this.nineSpaceAndroidLogoH = nineSpaceAndroidLogoH;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceAndroidLogoMaxH
	 */
	public int getNineSpaceAndroidLogoMaxH() {
		return nineSpaceAndroidLogoMaxH;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceAndroidLogoMaxH 
	 */
	public void setNineSpaceAndroidLogoMaxH(int nineSpaceAndroidLogoMaxH) {
		this.nineSpaceAndroidLogoMaxH = nineSpaceAndroidLogoMaxH;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceSndroidLogoMin
	 */
	public String getNineSpaceSndroidLogoMin() {
		return nineSpaceSndroidLogoMin;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceSndroidLogoMin 
	 */
	public void setNineSpaceSndroidLogoMin(String nineSpaceSndroidLogoMin) {
		this.nineSpaceSndroidLogoMin = nineSpaceSndroidLogoMin;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceSndroidLogo
	 */
	public String getNineSpaceSndroidLogo() {
		return nineSpaceSndroidLogo;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceSndroidLogo 
	 */
	public void setNineSpaceSndroidLogo(String nineSpaceSndroidLogo) {
		this.nineSpaceSndroidLogo = nineSpaceSndroidLogo;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceSndroidLogoMax
	 */
	public String getNineSpaceSndroidLogoMax() {
		return nineSpaceSndroidLogoMax;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceSndroidLogoMax 
	 */
	public void setNineSpaceSndroidLogoMax(String nineSpaceSndroidLogoMax) {
		this.nineSpaceSndroidLogoMax = nineSpaceSndroidLogoMax;
	}
	/**
	 * 获取
	 * @return 栏目nineSpaceIosLogo
	 */
	public String getNineSpaceIosLogo() {
		return nineSpaceIosLogo;
	}
	/**
	 * 设置
	 * @param 栏目nineSpaceIosLogo 
	 */
	public void setNineSpaceIosLogo(String nineSpaceIosLogo) {
		this.nineSpaceIosLogo = nineSpaceIosLogo;
	}
	/**
	 * @return the serialNum
	 */
	public int getSerialNum() {
		return serialNum;
	}
	/**
	 * @param serialNum the serialNum to set
	 */
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	@Override
	public String toString() {
		// Labelled Catogery_item and leaves out all nineSpace* fields, so log output never shows
		// them.
		return "Catogery_item [providerId=" + providerId + ", providerName="
				+ providerName + ", providerType=" + providerType
				+ ", providerCode=" + providerCode + ", providerLogoUrl="
				+ providerLogoUrl + ", providerColumnId=" + providerColumnId
				+ ", isRecommend=" + isRecommend + ", columnType=" + columnType
				+ ", isFixed=" + isFixed + ", isNew="+ isNew
				+ ", remark=" + remark + ", androidLogoMinUrl="
				+ androidLogoMinUrl + ", androidLogoUrl=" + androidLogoUrl
				+ ", androidLogoMaxUrl=" + androidLogoMaxUrl + ", logoH="
				+ logoH + ", androidLogoH=" + androidLogoH
				+ ", androidLogoMinH=" + androidLogoMinH + ", androidLogoMaxH="
				+ androidLogoMaxH + ", serialNum=" + serialNum + ", flag="
				+ flag + "]";
	}
	
}
