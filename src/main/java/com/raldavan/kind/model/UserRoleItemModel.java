/*
 * Pairs a magazine id with the int end date of the user's role.
 */
package com.raldavan.kind.model;

/**
 * 用户角色，enddate为订阅截止日期 yyyyMMdd
 */
public class UserRoleItemModel {

    public int magazineid;
    public int enddate;

}
