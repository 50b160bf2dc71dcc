/*
 * Builds the account-center page shown inside AccountCenter: a header with the session key, the
 * user ID, a customer-service text and a balance line, above a grid of action tiles. The
 * constructor inflates the layout, fills the header from SdkController's static session fields,
 * builds the grid and starts the service-info request. Grid taps go back to the owning
 * AccountCenter as renewView codes, or close it and log out. Each check method posts an async
 * request with ct/ac parameters to one endpoint and updates views from its callback.
 * checkRedBagMode can rebuild the grid and toggle the balance line after the page exists.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.adapter.AccountCenterAdapter;
import com.fensatia.center.base.ContentPage;
import com.fensatia.center.beans.PlatformBalanceBean;
import com.fensatia.center.beans.RedBagModeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.beans.ServerInfoResult;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AccountPage implements ContentPage {
    /**
     * The same object as mActivity, kept under its AccountCenter type so the grid listeners can
     * call renewView and finish on it.
     */
    private AccountCenter accountCenter;
    /**
     * Root view inflated from gamble_account_page; getContent hands it to the host, and every view
     * field below is looked up inside it.
     */
    private View content;

    private Activity mActivity;
    private TextView tv_userName;
    private TextView tv_userID;
    private TextView tv_serverInfo;
    private TextView tv_platformBalance;
    private GridView gridView;

    /**
     * isRedBagMode only sets the first grid layout; checkRedBagMode can replace it later. Each
     * view is found by a resource name resolved at runtime through ResourceUtil.
     */
    AccountPage(AccountCenter activity,boolean isRedBagMode){
        this.mActivity=activity;
        this.accountCenter=activity;
        content= LayoutInflater.from(activity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_account_page"),null);
        tv_userName=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_tv_account"));
        tv_userID=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_tv_id"));
        tv_serverInfo=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_tv_server"));
        tv_platformBalance=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_iv_platform_balance"));
        gridView=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_gridview"));

        // The static session fields are read once, here, so later changes to
        // SdkController.sessionKey or userID appear only on a newly built page.
        tv_userName.setText("账号:"+SdkController.sessionKey);
        tv_userID.setText("ID:"+SdkController.userID);

        setGridView(isRedBagMode);

        // Started last, after every view field is assigned, because its callback writes into
        // tv_serverInfo whenever the answer arrives.
        checkServerInfo();
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * Nothing is refreshed on show; the header and grid keep what the constructor and any later
     * check call set.
     */
    @Override
    public void onShow() {
    }

    /**
     * 初始化GridView
     */
    private void setGridView(boolean isRedBagMode){

        // Labels and icon names are kept in two parallel lists and passed to AccountCenterAdapter
        // as arrays, so index i of one must name the same tile as index i of the other.
        LinkedList<String> nameList=new LinkedList<>();
        nameList.add("修改密码");
        nameList.add("手机绑定");
        nameList.add("实名认证");
        nameList.add("礼包中心");
        nameList.add("切换账号");
        LinkedList<String> iconList=new LinkedList<>();
        iconList.add("gamble_icon_updatepwd");
        iconList.add("gamble_icon_bind_phone");
        iconList.add("gamble_icon_real_name");
        iconList.add("gamble_icon_gift");
        iconList.add("gamble_icon_switch");
        // Red-bag mode puts one tile at the front of both lists, which moves every other tile up
        // by one: 5 tiles become 6, and switch-account moves from position 4 to 5.
        if(isRedBagMode){
            nameList.addFirst("红包中心");
            iconList.addFirst("gamble_icon_redbag");
        }



        // A new adapter is set on each call, so when checkRedBagMode calls this again the tiles
        // are replaced rather than added to.
        AccountCenterAdapter adapter=new AccountCenterAdapter(mActivity,nameList.toArray(new String[0]),iconList.toArray(new String[0]));
        gridView.setAdapter(adapter);

        // The column count follows the orientation requested on SdkController's activity, not this
        // page's. Landscape gives 3 columns, so 6 red-bag tiles fill two rows of 3. Any other
        // value, including unspecified or sensor orientations, gives 2 columns.
        if(SdkController.getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            gridView.setNumColumns(3);
        }else{
            gridView.setNumColumns(2);
        }

        // The two listeners differ only by the one-position shift. The renewView codes stay the
        // same, for example VIEW_PASSWORD is position 1 here and position 0 below. Any change to the list
        // order in this method must be matched in both switches.
        if(isRedBagMode){
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position with no case, such as 5 in this listener, does nothing.
                    switch (position){
                        case 0:
                            accountCenter.renewView(AccountCenter.VIEW_RED_BAG);
                            break;
                        case 1:
                            accountCenter.renewView(AccountCenter.VIEW_PASSWORD);
                            break;
                        case 2:
                            Logger.error("GambleCenter_Common",SdkController.mobile);
                            accountCenter.renewView(AccountCenter.VIEW_PHONE);
                            break;
                        case 3:
                            accountCenter.renewView(AccountCenter.VIEW_IDENTIFY);
                            break;
                        case 4:
                            accountCenter.renewView(AccountCenter.VIEW_GIFT);
                            break;
                        case 5:
                            // The account center is closed first, and logout is then given
                            // SdkController's activity rather than the one being finished.
                            accountCenter.finish();
                            GambleCenter.getInstance().logout(SdkController.getActivity(),true);
                            break;
                    }
                }
            });
        }else{
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position){
                        case 0:
                            accountCenter.renewView(AccountCenter.VIEW_PASSWORD);
                            break;
                        case 1:
                            Logger.error("GambleCenter_Common",SdkController.mobile);
                            accountCenter.renewView(AccountCenter.VIEW_PHONE);
                            break;
                        case 2:
                            accountCenter.renewView(AccountCenter.VIEW_IDENTIFY);
                            break;
                        case 3:
                            accountCenter.renewView(AccountCenter.VIEW_GIFT);
                            break;
                        case 4:
                            accountCenter.finish();
                            GambleCenter.getInstance().logout(SdkController.getActivity(),true);
                            break;
                    }
                }
            });
        }
    }

    /**
    * @description 查询是否红包模式
    * @return void
    */
    public void checkRedBagMode(){
        // Asks the server whether red-bag mode is on for the configured game ID. The local
        // Gamble_RedBagMode config must also parse as true before either branch below acts.
        Map<String,String> params=new HashMap<String, String>();
        params.put("ct","red_packet");
        params.put("ac","is_state");
        params.put("game_id_proxy",AppConfig.getConfig("Gamble_GameID"));
        HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, RedBagModeResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {

                RedBagModeResult result=(RedBagModeResult) response;
                // A nonzero code, an is_red_packet other than "0" or "1", or a false config leaves
                // the page, GambleCenter and FloatBallManager as they were. equals is called on
                // the server value, so getIs_red_packet must not return null here.
                if(result.getCode()==0){
                    if(result.getIs_red_packet().equals("0")&& Boolean.parseBoolean(AppConfig.getConfig("Gamble_RedBagMode"))){
                        setGridView(false);
                        GambleCenter.getInstance().setRedBagMode(false);
                        FloatBallManager.getInstance().setRedBagMode(false);
                        FloatBallManager.getInstance().displayFull(mActivity);
                        tv_platformBalance.setVisibility(View.GONE);
                    }else if(result.getIs_red_packet().equals("1")&&Boolean.parseBoolean(AppConfig.getConfig("Gamble_RedBagMode"))){
                        // The branch condition has already found the config flag true, so each
                        // parseBoolean call in this branch passes true.
                        setGridView(Boolean.parseBoolean(AppConfig.getConfig("Gamble_RedBagMode")));
                        GambleCenter.getInstance().setRedBagMode(Boolean.parseBoolean(AppConfig.getConfig("Gamble_RedBagMode")));
                        FloatBallManager.getInstance().setRedBagMode(Boolean.parseBoolean(AppConfig.getConfig("Gamble_RedBagMode")));
                        FloatBallManager.getInstance().displayFull(mActivity);
                        tv_platformBalance.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFail(String error) {
                Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                ToastUtil.show(mActivity,"发起网络请求失败: "+error);
            }
        });
    }

    /**
	* @description 获取客服信息
	* @return void
	*/
    public void checkServerInfo(){
        // Requests the customer-service text; unlike the other two checks, it sends no game ID or
        // user ID.
        Map<String,String> params=new HashMap<String,String>();
        params.put("ct","user");
        params.put("ac","get_basics");
        HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, ServerInfoResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {

                ServerInfoResult result=(ServerInfoResult)response;
                if(result.getCode()==0){
                    Logger.info("GambleCenter_Common","查询客服信息结果:"+result.getMessage());
                    // The server's message is shown unchanged as the customer-service text.
                    tv_serverInfo.setText(result.getMessage());
                }else{
                    // On a nonzero code tv_serverInfo keeps its layout text and only a toast is
                    // shown.
                    ToastUtil.show(mActivity,"查询客服信息失败:"+response.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                ToastUtil.show(mActivity,"发起网络请求失败: "+error);
            }
        });
    }

    /**
    * @description 查询平台余额
    * @return void
    */
    public void checkPlatformBalance(){
        // Sends the current user ID from SdkController. This method only writes the balance text;
        // the line's visibility is set by checkRedBagMode.
        Map<String,String> params=new HashMap<String,String>();
        params.put("ct","wallet");
        params.put("ac","my");
        params.put("user_id", SdkController.userID);
        HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, PlatformBalanceBean.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {

                PlatformBalanceBean result=(PlatformBalanceBean)response;
                if(result.getCode()==0){
                    Logger.info("GambleCenter_Common","查询红包结果:"+result.getMoney());
                    // The amount is joined in as returned; for example, a getMoney of 12.5 gives
                    // the text 我的奖金: 12.5 红包.
                    tv_platformBalance.setText("我的奖金: "+result.getMoney()+" 红包");
                }else{
                    ToastUtil.show(mActivity,"查询红包余额失败:"+response.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                ToastUtil.show(mActivity,"发起网络请求失败: "+error);
            }
        });
    }
}
