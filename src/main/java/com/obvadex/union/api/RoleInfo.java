/*
 * Holds the role the game reports through onEnterGame or onRoleInfoChange. Every field is a
 * string, including the level, and the test expects them to reach the channel's role report
 * together with the login's uid.
 */
package com.obvadex.union.api;

public class RoleInfo {
	private String roleId;
	private String roleName;
	private String serverId;
	private String roleLevel;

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

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
}
