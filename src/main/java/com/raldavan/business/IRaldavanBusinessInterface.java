/*
 * Groups the callback interfaces that network requests report back through. A screen registers
 * itself on RaldavanHttpUtil for one kind of request before making it, and the result arrives as a
 * code plus parsed models. Where the screens read these codes, 1 means success, 0 means the server
 * refused and sent a message to show, and anything else is shown as a network error. For the
 * pay-info and catalog callbacks, the screens treat a null model as a failed request.
 */
package com.raldavan.business;

import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind.model.CatalogModel;
import com.raldavan.kind.model.ConfirmItemModel;
import com.raldavan.kind.model.InitModel;
import com.raldavan.kind.model.OrderItemModel;
import com.raldavan.kind.model.PayChannelItemModel;
import com.raldavan.kind.model.UserRoleModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.kind.model.YearResponeModel;

import java.util.List;

/**
 * 网络请求的回调接口
 */
public class IRaldavanBusinessInterface {

    /** 通用返回 */
    public interface IHttpCallback {
        /**
         * ErrorCode decides how obj must be cast. In the login and purchase-record screens, 1
         * means obj is the result model or list, and 0 means obj is the server's message text.
         */
        void onHttpReturn(int ErrorCode, Object obj);
    }

    /** 服务器列表 */
    public interface IHttpInitServerCallback {
        void onHttpInitServerCallback(int returnCode);
    }

    /** 初始化 */
    public interface IHttpInitCallback {
        void onHttpInitCallback(int returnCode, InitModel initModel);
    }

    /** 年份 */
    public interface IHttpYearCallback {
        void onHttpYearCallback(int returnCode, YearResponeModel yearResponeModel);
    }

    /** 按年期刊列表 */
    public interface IHttpYearContextCallback {
        void onHttpYearContextCallback(int returnCode, YearContextResponeModel yearContextResponeModel);
    }

    /** 目录 */
    public interface IHttpCatalogCallback {
        void onHttpCatalogCallback(int returnCode, CatalogModel catalogModel);
    }

    /** 意见反馈 */
    public interface IHttpFeedbackCallback {
        void onHttpFeedbackCallback(int returnCode, int status);
    }

    /** 创建订单 */
    public interface IHttpOrderCallback {
        /**
         * item is only read when status is 1. On 0, message carries the server's explanation.
         */
        void onHttpOrderCallback(int status, String message, OrderItemModel item);
    }

    /** 订单确认 */
    public interface IHttpConfirmCallback {
        /**
         * Same contract as the order callback: item is read only on status 1, and its finish field
         * tells paid from unpaid.
         */
        void onHttpConfirmCallback(int status, String message, ConfirmItemModel item);
    }

    /** 用户角色 */
    public interface IHttpUserRoleCallback {
        void onHttpUserRoleCallback(int returnCode, UserRoleModel userRoleModel);
    }

    /** 购买项目和支付渠道 */
    public interface IHttpPayInfoCallback {
        /**
         * Both lists come from one reply. The store screen reads channels only after checking that
         * buypackages is non-null.
         */
        void onHttpPayInfoCallback(int returnCode, List<BuypackageItemModel> buypackages, List<PayChannelItemModel> channels);
    }

}
