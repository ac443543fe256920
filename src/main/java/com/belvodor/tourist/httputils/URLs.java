/*
 * Collects the app's HTTP endpoint addresses as string constants. Each constant is built once,
 * when the class is initialized, by appending a path to URL_HOST. URL_HOST and IMAGE_HTTP are read
 * from system properties with fallbacks, so another server takes effect only if its property is
 * set before this class is first loaded. Paths fall under a few prefixes: pub/, apiv1/pub/,
 * user/guest/, meicheng/ and wechat/. Some constants end in a slash, so any text added after them
 * becomes a new path segment.
 */
package com.belvodor.tourist.httputils;

import java.io.Serializable;

/**
 * Has no instance fields, so a serialized instance carries no data; every value lives in static
 * finals fixed at class initialization.
 */
public class URLs implements Serializable {

    /**
     * 正式oneSpringURL
     */
    public static final String URL_HOST = System.getProperty("tourist.host", "http://api.tourapp.example/pdinf/");

    /**
     * Read from the tourist.images property with its own fallback, independent of URL_HOST, so
     * images can come from a different host than the API.
     */
    public static final String IMAGE_HTTP = System.getProperty("tourist.images", "http://img.tourapp.example/");//图片地址
    /**
     * This suffix and IMAGE_QUALITY are plain strings not joined to any host here, so they stay
     * the same whichever properties are set.
     */
    public static final String IMAGE_200H="@200h";
    public static final String IMAGE_QUALITY="@75Q";
    
    /**
     * Every endpoint below joins URL_HOST and a path with no leading slash, so URL_HOST must end
     * in '/': a property of h/ gives h/apiv1/pub/getBanners, while h alone would give
     * hapiv1/pub/getBanners.
     */
    public static final String Banners_HTTP = URL_HOST+"apiv1/pub/getBanners"; //加载广告页
    public static final String Recommends_HTTP = URL_HOST+"apiv1/pub/getRecommends"; //加载推荐页数据
    /**
     * Regist_HTTP, LoginCode_HTTP and LoginPwd_HTTP all resolve to the same pub/guestLogin path;
     * only the constant names differ.
     */
    public static final String Regist_HTTP = URL_HOST+"pub/guestLogin";  //用户注册
    public static final String RegistXieYi_HTTP = URL_HOST+"pub/reg/protocol";  //注册协议
    public static final String DaoYouFuWuXieYi_HTTP = URL_HOST+"pub/guideServiceProtocol";  //导游服务协议
    public static final String QQBindState_HTTP = URL_HOST+"pub/queryQQBindState";  //QQ绑定状态查询
    public static final String WeChatBindState_HTTP = URL_HOST+"pub/queryWechatBindState";  //微信绑定状态查询
    public static final String WeiBoBindState_HTTP = URL_HOST+"pub/queryWeiBoBindState";  //微博绑定状态查询
    public static final String QueryMobileIsBind_HTTP = URL_HOST+"pub/queryMobileIsBind";  //手机号码绑定状态查询
    public static final String BindQQ_HTTP = URL_HOST+"pub/bindQQ";  //QQ绑定
    public static final String BindWechat_HTTP = URL_HOST+"pub/bindWechat";  //微信绑定
    public static final String BindWeiBo_HTTP = URL_HOST+"pub/bindWeiBo";  //微博绑定
    public static final String LoginCode_HTTP = URL_HOST+"pub/guestLogin";  //登录
    public static final String LoginPwd_HTTP = URL_HOST+"pub/guestLogin";  //登录
    public static final String LoginOut_HTTP = URL_HOST+"user/guest/loginOut";  //退出登录
    
    /**
     * Ends with a slash, so appended text becomes the last path segment; GetRouteDetails_HTTP,
     * MyCustomDeatail_HTTP, MyOrderDetail_HTTP, MeiChengDetail_HTTP and GuiderDetail_HTTP end the
     * same way.
     */
    public static final String GuiderIntroduction_HTTP = URL_HOST+"pub/guider/detailforintroduce/";  //查询介绍详情
    
    public static final String MeiChengmoreImagePath_HTTP = URL_HOST+"meicheng/detailimglistbytravelid";  //获取更多美程的图(游记请求)
    public static final String ThememoreImagePath_HTTP = URL_HOST+"pub/route/detail/activityimginfo";  //获取更多主题行程的图
    
    public static final String FindRouteIdGuider_HTTP = URL_HOST+"pub/guider/getGuiderList";  //根据路线id查询导游列表
    	
    public static final String RouteCalendar_HTTP = URL_HOST+"pub/route/getRoutePriceAndDate";  //主题行程价格日历
    public static final String GetRouteDetails_HTTP = URL_HOST+"pub/route/detail/";  //获取主题行程详情接口
    public static final String GetRouteList_HTTP = URL_HOST+"pub/route/getRouteList";  //获取主题行程列表接口
    public static final String UploadFile_HTTP = URL_HOST+"pub/uploadFile";  //上传图片
    public static final String SendOrderInfo_HTTP = URL_HOST+"user/guest/sendorderinfo";  //提交定制信息
    public static final String CommitCustomContact_HTTP = URL_HOST+"user/guest/saveLinkManForMade";  //提交定制信息联系人
    public static final String NickNmaeList_HTTP = URL_HOST+"pub/getNickNameList";  //获取昵称列表
    
    
    public static final String GetAreaCode_HTTP = URL_HOST+"pub/getAreaCodeJson";  //获取区域码(到区)
    public static final String ArbitrationAffirm_HTTP = URL_HOST+"user/guest/ArbitrationAffirm";  //仲裁确认
    /**
     * Resolves to the same path as QueRenXiaDan_HTTP, user/guest/myCustMadeAnswerAffirm.
     */
    public static final String CancelCustom_HTTP = URL_HOST+"user/guest/myCustMadeAnswerAffirm";  //取消定制
    public static final String CancelOrder_HTTP = URL_HOST+"user/guest/Cancel";  //取消订单
    /**
     * The two wechat/ paths are also built on URL_HOST, so they follow the same host property as
     * every other endpoint.
     */
    public static final String UniFiedOrder_HTTP = URL_HOST+"wechat/unifiedorder";  //微信支付统一下单接口
    public static final String OrderQuery_HTTP = URL_HOST+"wechat/orderquery";  //订单查询
    public static final String explain_HTTP = URL_HOST+"pub/route/feeinfojson";  //查询主题行程费用说明
    /**
     * Built like its neighbours even though its name has no _HTTP suffix.
     */
    public static final String payJudge = URL_HOST+"pub/payJudge";  //支付规则判定
    public static final String YuDingXuZhi_HTTP = URL_HOST+"pub/Clause";  //预定须知

    public static final String getGuiderWork_HTTP = URL_HOST+"pub/getGuideWork";  //    获取导游作品
    /***************************************  常用联系人接口  *****************************************************/
    public static final String getTourContacts_HTTP = URL_HOST+"user/guest/queryLinkMans"; // 获取常用联系人列表接口
    /**
     * The contact endpoints share the user/guest/ prefix and differ only in the last path word.
     */
    public static final String addTourContact_HTTP = URL_HOST+"user/guest/addLinkMan"; // 提交添加新常用联系人请求
    public static final String updateTourContact_HTTP = URL_HOST+"user/guest/updateLinkMan"; // 提交修改常用成员请求
    public static final String deleteTourContact_HTTP = URL_HOST+"user/guest/delLinkMan"; // 提交删除常用成员请求
   
    /***************************************  我的接口  *****************************************************/
    public static final String CollectRoute_HTTP = URL_HOST+"user/guest/myFavorite";  //加载本人收藏列表
    public static final String MyCustom_HTTP = URL_HOST+"user/guest/myCustMadeList";  //加载定制旅行列表
    public static final String MyCustomDeatail_HTTP = URL_HOST+"guest/myCustMadeInfo/";  //加载定制旅行详情列表
    public static final String MyOrder_HTTP = URL_HOST+"user/guest/myOrderList";  //加载我的订单列表
    public static final String MyOrderDetail_HTTP = URL_HOST+"user/guest/ordersDetail/";  //加载订单详情列表
    public static final String ChaKanDingDan_HTTP = URL_HOST+"user/guest/findOrderByRefId";  //查看订单
    public static final String SendOrder_HTTP = URL_HOST+"user/guest/route/sendRouteOrderInfo";  //下单主题行程
    public static final String GetOrderInfo_HTTP = URL_HOST+"user/guest/getMyOrderInfoByMadeId";  //获取我的订单列表(锦囊主题)
    public static final String SendToGuider_HTTP = URL_HOST+"user/guest/sendOrderToGuider";  //发送给导游
    
    public static final String Evaluate_HTTP = URL_HOST+"user/guest/evaluate";  //评价
    public static final String QueRenDingDan_HTTP = URL_HOST+"user/guest/Affirm";  //确认订单
    public static final String QueRenXiaDan_HTTP = URL_HOST+"user/guest/myCustMadeAnswerAffirm";  //确认下单
    
    public static final String ShenQingTuiKuan_HTTP = URL_HOST+"user/guest/refund";  //申请退款
    public static final String TuiKuanQueRen_HTTP = URL_HOST+"user/guest/refundConfirm";  //退款确认
    
    /**
     * Same path as MyOrderDetail_HTTP but without the trailing slash, so the two produce different
     * addresses once text is appended.
     */
    public static final String ShowOrderDetail_HTTP = URL_HOST+"user/guest/ordersDetail";  //订单详情
    public static final String MyInfo_HTTP = URL_HOST+"user/guest/myinfo";  //我的信息
    public static final String MyPerInfo_HTTP = URL_HOST+"user/guest/myperInfo";  //我的信息
    public static final String UpdateInfo_HTTP = URL_HOST+"user/guest/myinfoForModify";  //修改信息
    /**
     * UpdatePwd_HTTP is under pub/, while modifyPwd_HTTP below is under user/guest/; they are
     * separate paths.
     */
    public static final String UpdatePwd_HTTP = URL_HOST+"pub/myinfoForModPwd";  //修改密码
    public static final String modifyPwd_HTTP = URL_HOST+"user/guest/modifyPwd";  //修改密码(登录后)
    public static final String UpdateVersion_HTTP = URL_HOST+"pub/appVersionInfo";  //获取更新信息
    public static final String SendRecommendsCode_HTTP = URL_HOST+"pub/sendSMS";  //手机短信验证码
    
    /*****************************************  我的美程接口  *******************************************************/
    public static final String AddMeichengList_HTTP = URL_HOST+"user/guest/addUpdateMeiChengBaseInfo"; ////提交美程
    public static final String MyMeiChengList_HTTP = URL_HOST+"user/guest/myMeiChengList"; ////获取我的美程
    public static final String MeichengEditList_HTTP = URL_HOST+"user/guest/editMeiChengdetail"; ////获取我的美程详情
    public static final String AddMeichengJiLu_HTTP = URL_HOST+"user/guest/addUpdateMeiChengNote"; ////添加游记信息
    public static final String BoundMeichengImage_HTTP = URL_HOST+"user/guest/addMeiChengNoteImgByNoteID"; ////绑定游记图片
    public static final String FindMeichengXc_HTTP = URL_HOST+"meicheng/detailimglistbynoteid"; ////查询美程行程
    public static final String DeleteMeicheng_HTTP = URL_HOST+"user/guest/delMeiChengByID"; ////删除美程
    public static final String DeleteMeichengXc_HTTP = URL_HOST+"user/guest/delMeiChengNoteByID"; ////删除美程笔记
    
    /*****************************************  美程接口  *******************************************************/
    public static final String search_HTTP = URL_HOST+"pub/query"; //   搜索
    public static final String MeiChengList_HTTP = URL_HOST+"meicheng/queryMeiChengList"; //   美程列表
    public static final String MeiChengDetail_HTTP = URL_HOST+"meicheng/detail/"; //   美程详情
    /*****************************************  功能接口  *******************************************************/
    public static final String GuiderDetail_HTTP = URL_HOST+"pub/guider/detail/"; //   导游详情
    public static final String GuiderPrivateCustom_HTTP = URL_HOST+"user/guest/sendorderinfoForGuider"; //   定制旅行
    public static final String LBS_HTTP = URL_HOST+"pub/guest/uploadlbsinfo"; //   LBS上传
    public static final String sendGuiderOrderInfo = URL_HOST+"user/guest/guider/sendGuiderOrderInfo";  //导游定制旅行
}
