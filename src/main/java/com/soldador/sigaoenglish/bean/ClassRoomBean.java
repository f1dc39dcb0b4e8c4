/*
 * Connection details for entering a live room, all kept as strings with plain getters and setters.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * 直播间入口信息
 */
public class ClassRoomBean extends BaseData {
    private String host;
    /**
     * Port is a string, so a caller that needs a number must parse it, for example "8080" to 8080.
     */
    private String port;
    private String roomId;
    private String nickname;
    /**
     * Held in memory as given, with no encoding or checks.
     */
    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
