/*
 * Holds one recent account for the afinal SQLite layer. token, time and accountView can be set but
 * have no getter in this class, while uid, uname and loginType can be read back.
 */
package com.dalvadex.login.common.db.entities;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 最近登录的账号，保存在表 DHUserInfo 中，主键为 uid
 */
@Table(name = "DHUserInfo")
public class UserInfo implements Serializable {
    /**
     * Declared explicitly, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @Id(column = "uid")
    private String uid;
    private String uname;
    private String token;
    private long time;
    private int loginType;
    private String accountView;

    public UserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccountView(String accountView) {
        this.accountView = accountView;
    }
}
