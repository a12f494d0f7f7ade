/*
 * Read-only holder for the role data the game page submits: log type, server id and name, and role
 * id, name and level, all Strings. With getters only, each field stays null unless it is set by
 * reflection.
 */
package com.fenledor.main.lycj_ucgame.bean;

/**
 * 游戏页面 submitChannelData 传来的角色数据
 */
public class SubmitDataBean {
    private String log_type;
    private String server_id;
    private String server_name;
    private String roleid;
    private String rolename;
    private String rolelevel;

    public String getLog_type() {
        return log_type;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }
}
