/*
 * Wraps a list of role items that starts empty, not null.
 */
package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户角色列表
 */
public class UserRoleModel {

    public List<UserRoleItemModel> data = new ArrayList<UserRoleItemModel>();

}
