/*
 * A plain holder for the logged-in user's account and profile fields.
 */
package com.raldavan.kind.model;

/**
 * 登录用户
 */
public class UserModel {

    public int userid;
    public String userhash;
    public String username;
    public String nick;
    public int sex;
    public String phonenum;

}
