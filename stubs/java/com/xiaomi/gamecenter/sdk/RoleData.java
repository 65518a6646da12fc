// Stand-in for the Xiaomi game center SDK's role report.
package com.xiaomi.gamecenter.sdk;

/**
 * Fields are only stored here; submitRoleData in this stub ignores them.
 */
public class RoleData {
    private String level;
    private String roleId;
    private String serverId;
    private String roleName;
    private String serverName;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
