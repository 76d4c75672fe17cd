/*
 * Builds the full endpoint address strings that the rest of the program reads, each formed by
 * joining one of two base addresses with a fixed path. Both bases come from JVM system properties,
 * with a built-in default used when a property is unset. All strings are computed once, when the
 * companion object is first initialized, and never change afterwards. Endpoints built on the first
 * base mostly sit under "/index.php/api/". Those built on the second base mostly sit under
 * "/index.php/erect/", except the two login paths and the image upload path, which reuse
 * "/index.php/api/" paths.
 */
package com.ct.HaoHuang.http

/**
 * Holds no instance state; every value lives in the companion object, so callers read it as
 * HttpUrl.name without creating an instance.
 */
class HttpUrl {


    /**
     * Kotlin runs the initializers here in the order they are written, inside the JVM's one-time
     * class initialization. The system properties are therefore read only once. If "haohuang.url"
     * or "haohuang.url2" is set after any HttpUrl member has been accessed, it has no effect.
     * Every endpoint is a read-only String val. No query parameters are added, except the fixed
     * app_id and article_id pairs on the two article addresses. Some names map to the same string:
     * pointsOrderBuy and pointsBuy both join URL with "/index.php/api/plus.points.order/buy".
     */
    companion object {

        val URL = System.getProperty("haohuang.url") ?: "https://api-one.example"

        /**
         * Second base, read from "haohuang.url2" by the same null-then-default rule and joined the
         * same way, with no slash handling. It feeds every name starting with "az" and also
         * uploadImg2. azPasswordLogin, azCodeLogin and uploadImg2 use the same paths as
         * passwordLogin, codeLogin and uploadImg, so the chosen base is the only difference in
         * what they request. Like URL, it must stay declared above the values that concatenate it.
         */
        val URL2 = System.getProperty("haohuang.url2") ?: "https://api-two.example"

        /**
         * 协议
         */
        val article = URL + "/index.php/api/plus.article.article/detailText?app_id=10001&article_id=2"

        /**
         * 协议
         */
        val userArticle = URL + "/index.php/api/plus.article.article/detailText?app_id=10001&article_id=3"

        /**
         * 上传图片
         */
        val uploadImg = URL + "/index.php/api/file.upload/image"

        /**
         * 上传文件
         */
        val uploadFiles = URL + "/index.php/api/file.upload/files"


        /**
         * 获取logo
         */
        val getLogo = URL + "/index.php/api/user.user/getLogo"

        /**
         * 修改密码
         */
        val updatePwd = URL + "/index.php/api/user.userWeb/updatePwd"

        /**
         * 获取安装包信息
         */
        val updateApp = URL + "/index.php/api/index/updateApp"

        /**
         * 注册
         */
        val userRegister = URL + "/index.php/api/user.userWeb/register"

        /**
         * 发送验证码
         */
        val sendCode = URL + "/index.php/api/user.userWeb/sendCode"

        /**
         * 注销账号
         */
        val closeUser = URL + "/index.php/api/user.userWeb/closeUser"

        /**
         * 验证码登录
         */
        val codeLogin = URL + "/index.php/api/user.userWeb/login"

        /**
         * 账号密码登录
         */
        val passwordLogin = URL + "/index.php/api/user.userWeb/loginByPwd"
        /**
         * 个人详情
         */
        val detail = URL + "/index.php/api/user.userWeb/detail"

        /**
         * 广告列表
         */
        val adGetList = URL + "/index.php/api/page.ad/getList"


        /**
         * 公告列表
         */
        val noticeList = URL + "/index.php/api/page.notice/list"

        /**
         * 公告详情
         */
        val noticeDetail = URL + "/index.php/api/page.notice/detail"

        /**
         * 首页公告列表
         */
        val noticeListTop = URL + "/index.php/api/page.notice/listTop"

        /**
         * 首页广告/招商列表
         */
        val storeList = URL + "/index.php/api/store.store/list"


        /**
         * 首页广告/招商列表（新）
         */
        val getStoreList = URL + "/index.php/api/store.store/getStoreList"

        /**
         * 获取品牌（不分页）
         *
         */
        val storeAll = URL + "/index.php/api/store.store/all"


        /**
         * 获取门店城市
         *
         */
        val storeGetCitys = URL + "/index.php/api/store.store/getCitys"

        /**
         * 区域列表
         */
        val areaList = URL + "/index.php/api/supplier.area/list"


        /**
         * 区域切换中列表列表
         */
        val getAreaStoreList = URL + "/index.php/api/supplier.area/getAreaStoreList"


        /**
         * 获取品牌门店
         */
        val getAreaRegionList = URL + "/index.php/api/supplier.area/getAreaRegionList"

        /**
         * 品牌详情
         */
        val storeDetail = URL + "/index.php/api/store.store/detail"

        /**
         * 获取品牌所有类型证书（不分页）
         */
        val getProjectList = URL + "/index.php/api/store.store/getProjectList"

        /**
         * 上传资料(加盟报名)分类
         */
        val materialsCategory = URL + "/index.php/api/supplier.materialsCategory/index"


        /**
         * 全科类型申请加盟上传资料(加盟报名)
         * 专业类型申请加盟上传资料(加盟报名)
         */
        val addStoreAd = URL + "/index.php/api/store.storeAd/addStoreAd"


        /**
         * 申请选址
         */
        val addOrder = URL + "/index.php/api/store.storeAdOrder/addOrder"

        /**
         * 订单详情
         */
        val orderDetail = URL + "/index.php/api/store.storeAdOrder/orderDetail"

        /**
         * 提交订单
         */
        val submitOrderStatus = URL + "/index.php/api/store.storeAdOrder/submitOrderStatus"
        /**
         * 上传资料类型
         */
        val getAdService = URL + "/index.php/api/store.storeAd/getAdService"
        /**
         * 加盟费（不分页）
         */
        val materialsAll = URL + "/index.php/api/supplier.materials/all"

        /**
         * 查看申请记录/查看合作协议
         */
        val storeAdList = URL + "/index.php/api/store.storeAd/list"
        /**
         * 获取附近门店
         */
        val storeNearby = URL + "/index.php/api/store.store/nearby"

        /**
         * 修改品牌状态
         */
        val changeStoreStatus = URL + "/index.php/api/store.store/changeStoreStatus"

        /**
         * 查看合作协议的    查看工程量员数
         */
        val getMyStoreAd = URL + "/index.php/api/store.storeAd/getMyStoreAd"


        /**
         * 查看申请记录  取消申请
         */
        val deleteMyStoreAd = URL + "/index.php/api/store.storeAd/deleteMyStoreAd"

        /**
         * 查看申请记录详情
         */
        val storeAdDetail = URL + "/index.php/api/store.storeAd/detail"


        /**
         * 查看合作协议 服务种类介绍
         */
        val storeAdDetailCategory = URL + "/index.php/api/store.storeAd/category"

        /**
         * 查看合作协议的 图片
         */
        val storeAdDetailadPicture = URL + "/index.php/api/store.storeAd/adPicture"
        /**
         * 获客服
         */
        val customerService = URL + "/index.php/api/store.customerService/detail"

        /**
         * 客服发送信息
         */
        val customerServiceaddMsg = URL + "/index.php/api/store.customerService/addMsg"

        /**
         * 发表留言板
         */
        val postMsg = URL + "/index.php/api/user.user/postMsg"

        /**
         * 留言列表
         */
        val getMsgByOrder = URL + "/index.php/api/user.user/getMsgByOrder"


        /**
         * 业务员分享
         */
        val getCustomerList = URL + "/index.php/api/user.user/getCustomerList"

        /**
         * 查看进度
         */
        val getMyOrderLog = URL + "/index.php/api/store.storeAdOrder/getMyOrderLog"


        /**
         * 我的  运行中
         */
        val runningOrderList = URL + "/index.php/api/store.storeAdOrder/runningOrderList"


        /**
         * 我的  历史订单
         */
        val myOrderList = URL + "/index.php/api/store.storeAdOrder/myOrderList"


        /**
         * 更改状态
         */
        val changeOrderStatus = URL + "/index.php/api/store.storeAdOrder/changeOrderStatus"

        /**
         * 根据地图上门店获取相应订单日志
         */

        val getLogs = URL + "/index.php/api/store.storeAd/getLogs"

        /**
         * 根据地图上门店获取进度日志
         */
        val getOrderLog = URL + "/index.php/api/store.storeAdOrder/getOrderLog"
        /**
         * 我的订单分期还款
         */
        val getOrderMakeSchedule = URL + "/index.php/api/store.storeAdOrder/getOrderMakeSchedule"

        /**
         * 分期还款提交
         */
        val doPay = URL + "/index.php/api/store.storeAdOrderPay/doPay"

        /**
         * 提交评论
         */
        val addComment = URL + "/index.php/api/store.storeAdComment/add"

        /**
         * 查看进度  完成订单
         */
        val completeOrderStatus = URL + "/index.php/api/store.storeAdOrder/completeOrderStatus"


        /**
         * 培训类型
         */
        val trainCategory = URL + "/index.php/api/store.train/category"

        /**
         * 培训列表
         */
        val trainList = URL + "/index.php/api/store.train/list"


        /**
         * 培训详情
         */
        val trainDetail = URL + "/index.php/api/store.train/detail"


        /**
         * 提交评论
         */
        val addCommentOrder = URL + "/index.php/api/user.comment/order"


        /**
         * 商城Index
         */
        val shopIndex = URL + "/index.php/api/index/index"

        /**
         * 商品列表
         */
        val productLists = URL + "/index.php/api/product.product/lists"

        /**
         * 优惠券列表
         */
        val couponLists = URL + "/index.php/api/user.coupon/lists"

        /**
         * 地址列表
         */
        val addressLists = URL + "/index.php/api/user.address/lists"


        /**
         * 地址删除
         */
        val addressDelete = URL + "/index.php/api/user.address/delete"


        /**
         * 设置默认地址
         */
        val addressSetDefault = URL + "/index.php/api/user.address/setDefault"


        /**
         * 地址编辑
         *  */
        val addressEdit = URL + "/index.php/api/user.address/edit"


        /**
         * 新增地址
         *  */
        val addressAdd = URL + "/index.php/api/user.address/add"


        /**
         * 获取地址
         */
        val addressgetRegion = URL + "/index.php/api/user.address/getRegion"


        /**
         * 获取默认的地址
         */
        val addressDefault = URL + "/index.php/api/user.address/default"


        /**
         *  获取推荐商品(无分页)
         */
        val indexRecommendProduct = URL + "/index.php/api/product.product/indexRecommendProduct"


        /**
         * 商品详情
         */
        val productdetail = URL + "/index.php/api/product.product/detail"


        /**
         *加入购物车
         */
        val carAdd = URL + "/index.php/api/order.cart/add"


        /**
         * 立即购买
         */
        val orderBuy = URL + "/index.php/api/order.order/buy"


        /**
         * 兑换商品
         */
        val pointsOrderBuy = URL + "/index.php/api/plus.points.order/buy"


        /**
         * 供应商首页
         */
        val supplierIndex = URL + "/index.php/api/supplier.index/index"


        /**
         * 购物车结算
         */
        val orderCart = URL + "/index.php/api/order.order/cart"

        /**
         * 钱包
         */
        val balanceIndex = URL + "/index.php/api/balance.log/index"

        /**
         * 账单列表
         */
        val balanceLists = URL + "/index.php/api/balance.log/lists"
        /**
         * 充值计划
         */
        val balancePlan = URL + "/index.php/api/balance.plan/index"

        /**
         * 充值提交
         */
        val balanceSubmit = URL + "/index.php/api/balance.plan/submit"


        /**
         * 积分明细
         */
        val pointsLists = URL + "/index.php/api/points.log/index"

        /**
         * 积分兑换详情
         */
        val pointsDetail = URL + "/index.php/api/plus.points.product/detail"
        /**
         * 积分兑换
         */
        val pointsBuy = URL + "/index.php/api/plus.points.order/buy"

        /**
         * 积分商品首页
         */
        val pointsIndex = URL + "/index.php/api/plus.points.product/index"
        /**
         * 确认支付
         */
        val orderDoPay = URL + "/index.php/api/order.order/doPay"

        /**
         * 购物车列表
         */
        val carLists = URL + "/index.php/api/order.cart/lists"

        /**
         * 删除购物车
         */
        val carDelete = URL + "/index.php/api/order.cart/delete"

        /**
         * 加减购物车
         */
        val carSub = URL + "/index.php/api/order.cart/sub"

        /**
         * 商品推荐（有分页）
         */
        val getRecommendList = URL + "/index.php/api/product.product/getRecommendList"

        /**
         * 商品拼团（有分页）
         */
        val getAssembleList = URL + "/index.php/api/product.product/getAssembleList"


        /**
         * 我的订单
         */
        val orderList = URL + "/index.php/api/user.order/lists"
        /**
         * 确认收货
         */
        val orderReceipt = URL + "/index.php/api/user.order/receipt"


        /**
         * 订单详情
         */
        val orderListDetail = URL + "/index.php/api/user.order/detail"

        /**
         * 订单物流
         */
        val orderExpressl = URL + "/index.php/api/user.order/express"
        /**
         * 绑定用户手机
         */
        val bindMobile = URL + "/index.php/api/user.userWeb/bindMobile"


        /**
         * 修改用户信息
         */
        val updatainfo = URL + "/index.php/api/user.user/updatainfo"


        /**
         * 取消订单
         */
        val cancel = URL+"/index.php/api/user.order/cancel"

        /**
         * 爱装密码登录
         */
        val azPasswordLogin = URL2 + "/index.php/api/user.userWeb/loginByPwd"


        /**
         * 爱装验证码登录
         */
        val azCodeLogin = URL2 + "/index.php/api/user.userWeb/login"


        /**
         * 爱装借款
         */
        val azLoan = URL2 + "/index.php/erect/user/loan"
        /**
         * 爱装借款列表
         */
        val azLoanList = URL2 + "/index.php/erect/user/loan_list"

        /**
         * 爱装注册时的提示
         */
        val azBanner = URL2 + "/index.php/erect/user/banner"

        /**
         * 爱装首页最新消息
         */
        val azMessageInfo = URL2 + "/index.php/erect/service/message_info"

        /**
         * 施工未接单
         */
        val azNoOrder = URL2 + "/index.php/erect/staff/no_order"

        /**
         * 施工待上门
         */
        val azNoMeet = URL2 + "/index.php/erect/staff/meet_order"


        /**
         * 施工提交报价
         */
        val azPriceApply = URL2 + "/index.php/erect/staff/price_apply"

        /**
         * 施工待提交补账
         */
        val azNoSubHemorrhage = URL2 + "/index.php/erect/staff/sub_hemorrhage"


        /**
         * 施工提交完成
         */
        val azComplete = URL2 + "/index.php/erect/staff/complete_order_sub"

        /**
         * 施工完成订单
         */
        val azCompleteList = URL2 + "/index.php/erect/staff/complete_order"


        /**
         * 施工工长指导费申请
         */
        val azZhiDao = URL2 + "/index.php/erect/staff/zhidao"

        /**
         * 施工名字计提成等
         */
        val azGetUserinfo = URL2 + "/index.php/erect/user/get_userinfo"

        /**
         * 施工打卡
         */
        val azDaKa = URL2 + "/index.php/erect/staff/daka"


        /**
         * 施工打卡列表
         */
        val azDakaList = URL2 + "/index.php/erect/staff/daka_List"

        /**
         * 施工订单备注
         */
        val azOrderRemark = URL2 + "/index.php/erect/staff/order_remark"


        /**
         * 客服
         */
        val azCustomer = URL2 + "/index.php/erect/place/customer"


        /**
         * 品牌首页
         */
        val azBrandIndex = URL2 + "/index.php/erect/place/brand_index"

        /**
         * 门店首页
         */
        val azStoreIndex = URL2 + "/index.php/erect/place/store_index"

        /**
         * 工程首页
         */
        val azProjectIndex = URL2 + "/index.php/erect/place/project_index"

        /**
         * 物料首页
         */
        val azWliaoIndex = URL2 + "/index.php/erect/place/wliao_list"

        /**
         * 获取服务列表
         */
        val azServiceIndex = URL2 + "/index.php/erect/place/service_list"


        /**
         * 广告下单
         */

        val azAdIndex = URL2 + "/index.php/erect/place/Ad_index"

        /**
         * 图片
         */
        val azPicture = URL2 + "/index.php/erect/place/picture"

        /**
         * 广告图片
         */
        val azAdPicture = URL2 + "/index.php/erect/place/adPicture"

        /**
         * 物料订单详情
         */
        val azWliaoInfo = URL2 + "/index.php/erect/place/wliao_info_list"


        /**
         * 物料提交
         */
        val azSubmitOrder = URL2 + "/index.php/erect/place/submitOrder"



        /**
         * 项目经理待下单
         */
        val azServiceNoOrder = URL2 + "/index.php/erect/service/no_order"


        /**
         * 项目经理主任
         */
        val azServiceDirector = URL2 + "/index.php/erect/service/director"

        /**
         * 项目经理品牌审核
         */
        val azServiceBrand = URL2 + "/index.php/erect/service/brand"


        /**
         * 项目经理审核门店
         */
        val azServiceShop = URL2 + "/index.php/erect/service/shop"


        /**
         * 项目经理协调员
         */
        val azServiceCoordinator = URL2 + "/index.php/erect/service/coordinator"

        /**
         * 项目经理开始配单
         */
        val azServiceDistribute = URL2 + "/index.php/erect/service/distribute"

        /**
         * 项目经理配单日志
         */
        val azServiceDistributeLog = URL2 + "/index.php/erect/service/distribute_log"

        /**
         * 项目经理订单详情
         */
        val azServiceOrderInfo = URL2 + "/index.php/erect/service/order_info"


        /**
         * 项目经理取消接单
         */
        val azServiceCancelDistribute = URL2 + "/index.php/erect/service/cancel_distribute"

        /**
         * 项目经理工程消息
         */
        val azServiceMessage = URL2 + "/index.php/erect/service/message"

        /**
         * 项目经理提交验收
         */
        val azServiceSubInspectione = URL2 + "/index.php/erect/service/sub_inspection"


        /**
         * 项目经理工程验收列表
         */
        val azServiceInspectionList = URL2 + "/index.php/erect/service/inspection_list"


        /**
         * 总监派单待分配
         */
        val azDirectorNoOrder = URL2 + "/index.php/erect/director/no_order"

        /**
         * 总监派单取消派单
         */
        val azDirectorCancel = URL2 + "/index.php/erect/director/cancel_distribute"

        /**
         * 总监派单
         */
        val azDirectorDistribute = URL2 + "/index.php/erect/director/distribute"


        /**
         * 总监派单工程内部人员
         */
        val azDirectorStaff = URL2 + "/index.php/erect/director/staff"

        /**
         * 总监派单外部工程人员
         */
        val azDirectorExternal = URL2 + "/index.php/erect/director/external"

        /**
         * 总监派单日志
         */
        val azDirectorDistributeLog = URL2 + "/index.php/erect/director/distribute_log"

        /**
         * 总监派单查看任务
         */
        val azDirectorTaskList = URL2 + "/index.php/erect/director/task_list"


        /**
         * 工程人员查看任务
         */
        val azStaffTaskList = URL2 + "/index.php/erect/staff/task_list"



        /**
         * 爱装上传图片
         */
        val uploadImg2 = URL2 + "/index.php/api/file.upload/image"


    }
}
