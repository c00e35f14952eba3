/*
 * Carries one purchase through the pay flow. The game fills price, order id, server and role
 * before paying. The server-prefixed fields and flagMsg take what the union server's order answer
 * returned, and the plug-in's pay later reads serverPayData.
 */
package com.obvadex.union.api;

/** What the game pays for (price in whole units) and, once the union server answers, its pay data. */
public class PayInfo {
	/**
	 * The test's price of 6 reaches the union server as 600, so it is scaled to cents before
	 * PayRequest sends it.
	 */
	private int price;
	private String priceUnitDesc;
	private String orderId;
	private String serverId;
	private String roleId;
	private String roleName;
	private String ext1;
	/**
	 * For a local-order plug-in the test expects this to become the game's own order id instead of
	 * server data; the plug-in pays nothing when it is empty.
	 */
	private String serverPayData;
	private String serverOrderId;
	private String serverExt;
	private String flagMsg;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPriceUnitDesc() {
		return priceUnitDesc;
	}

	public void setPriceUnitDesc(String priceUnitDesc) {
		this.priceUnitDesc = priceUnitDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getServerPayData() {
		return serverPayData;
	}

	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}

	public void setServerOrderId(String serverOrderId) {
		this.serverOrderId = serverOrderId;
	}

	public void setServerExt(String serverExt) {
		this.serverExt = serverExt;
	}

	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}

	@Override
	public String toString() {
		// priceUnitDesc follows the price with no space, so a null unit prints as 6null; the
		// server-prefixed fields are left out.
		return price + priceUnitDesc + " order=" + orderId + " server=" + serverId + " role=" + roleId + "/" + roleName
				+ " ext1=" + ext1;
	}
}
