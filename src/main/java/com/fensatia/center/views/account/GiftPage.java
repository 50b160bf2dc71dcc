/*
 * Shows a gift page with two tabs, all gifts and my gifts, over one ListView that takes turns with
 * loading, retry and empty panels. onShow and the all tab call getGiftTotal, and the mine tab
 * calls getGiftMine. Each sets lastRequest, shows the loading panel and posts an async request,
 * and its callback parses the gifts JSON string into beans and calls changeView. All-gifts beans
 * get a listener that posts a claim and then reloads the all list. Mine beans get one that copies
 * their code to the clipboard. The retry panel reloads whichever tab carries the highlight color.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.adapter.GiftGetItemAdapter;
import com.fensatia.center.adapter.GiftUseItemAdapter;
import com.fensatia.center.base.ContentPage;
import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.beans.GiftResult;
import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IGiftListener;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftPage implements View.OnClickListener,ContentPage{

    private Activity mActivity;
    private View content;

    /**
     * Highlight color for the selected tab, read from gamble_nav in the constructor; the retry
     * branch of onClick compares tab colors against it to choose which list to reload.
     */
    private int color=0;
    /** The list asked for last, VIEW_GIFT_ALL or VIEW_GIFT_MINE; only its answer is shown. */
    private int lastRequest;

    private TextView tv_gift_all;//全部礼包
    private TextView tv_gift_mine;//我的礼包

    private LinearLayout ll_loading;
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_reloading;
    private LinearLayout ll_no_data;

    private ListView listView;
    /**
     * The most recently parsed lists. Each successful non-empty answer replaces them; otherwise
     * they are kept, and changeView attaches them to the ListView.
     */
    private ArrayList<GiftGetBean> giftGetBeans;
    private ArrayList<GiftUseBean> giftUseBeans;

    /**
     * Panel codes for changeView; the last two also serve as lastRequest values.
     */
    private static final int VIEW_LOADING=0;
    private static final int VIEW_RELOADING=1;
    private static final int VIEW_NO_DATA=2;
    private static final int VIEW_GIFT_ALL=3;
    private static final int VIEW_GIFT_MINE=4;

    GiftPage(Activity activity){
        this.mActivity=activity;
        content= LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_gift"),null);

        tv_gift_all=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_all"));
        tv_gift_mine=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_mine"));

        //加载
        ll_loading=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_ll_loading"));
        // The cast requires the drawable of gamble_loading_img to be an AnimationDrawable; any
        // other drawable type throws ClassCastException here.
        animationDrawable=(AnimationDrawable)((ImageView)content.findViewById(ResourceUtil.getInstance().getViewId("gamble_loading_img"))).getDrawable();
        //重新加载
        ll_reloading=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_ll_reloading"));
        //无数据
        ll_no_data=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_ll_no_data"));

        listView=content.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_list"));

        color=mActivity.getResources().getColor(ResourceUtil.getInstance().getColorId("gamble_nav"));

        tv_gift_all.setOnClickListener(this);
        tv_gift_mine.setOnClickListener(this);
        ll_reloading.setOnClickListener(this);

        // Only the all tab is highlighted at the start, to match onShow loading the all list.
        tv_gift_all.setTextColor(color);
    }

    @Override
    public void onShow() {
        // Each time the page is shown, the all-gifts list is requested again.
        initView();
    }

    /**
    * @description 初始化
    * @return void
    */
    private void initView(){
        getGiftTotal();
    }

    /**
    * @description 改变界面
    * @return void
    */
    private void changeView(int viewName){
        // The animation is stopped and all four panels hidden first, so at most one is visible
        // after any call; an unknown code leaves all of them hidden.
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        ll_loading.setVisibility(View.GONE);
        ll_reloading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        switch (viewName){
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if(animationDrawable!=null&&!animationDrawable.isRunning()){
                    animationDrawable.start();
                }

                break;
            case VIEW_RELOADING:
                ll_reloading.setVisibility(View.VISIBLE);
                break;
            case VIEW_NO_DATA:
                ll_no_data.setVisibility(View.VISIBLE);
                break;

            case VIEW_GIFT_ALL:
                if(giftGetBeans!=null){
                    // A new adapter is built from the current bean list on each switch, so the
                    // ListView shows the list that was parsed last.
                    listView.setAdapter(new GiftGetItemAdapter(mActivity,giftGetBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;

            case VIEW_GIFT_MINE:
                if(giftUseBeans!=null){
                    listView.setAdapter(new GiftUseItemAdapter(mActivity,giftUseBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
    * @description 查询全部礼包
    * @return void
    */
    private void getGiftTotal(){
        // Set before the request is sent, so if the user taps the mine tab while this request is
        // pending, this answer is stale when it arrives.
        lastRequest=VIEW_GIFT_ALL;
        changeView(VIEW_LOADING);
        Map<String,String> params=new HashMap<String,String>();
        params.put("ct","cdk");
        params.put("ac","v_list");
        params.put("game_id_proxy",AppConfig.getConfig("Gamble_GameID"));
        HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, GiftResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                GiftResult giftResult=(GiftResult)response;
                // A late answer to an earlier request is dropped.
                if(lastRequest!=VIEW_GIFT_ALL){
                    return;
                }
                if(giftResult.getCode()==0){
                    // The gifts field is a JSON array carried as a string; an empty string or the
                    // literal text null means there are no gifts and shows the empty panel.
                    if(!TextUtils.isEmpty(giftResult.getGifts())&&!"null".equals(giftResult.getGifts())){
                        // The list is replaced, not appended to, so a reload after a claim drops
                        // the old beans.
                        giftGetBeans=new ArrayList<GiftGetBean>();
                        JsonArray jsonArray= GSONUtil.convertToModel(giftResult.getGifts(),JsonArray.class);
                        for(JsonElement jsonElement:jsonArray){
                            Logger.error("GambleCenter_Common","Gift:"+jsonElement.getAsJsonObject().toString());
                            // Declared final so the claim listener below can read this bean's id
                            // when it fires later.
                            final GiftGetBean giftGetBean=GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(),GiftGetBean.class);
                            // The listener posts cdk/send with the game ID, the user ID and this
                            // gift's id when its bean's send action is triggered.
                            giftGetBean.setGiftListener(new IGiftListener() {
                                @Override
                                public void onSend() {
                                    //发起网络请求领取礼包
                                    Map<String,String> params=new HashMap<String,String>();
                                    params.put("ct","cdk");
                                    params.put("ac","send");
                                    params.put("game_id_proxy",AppConfig.getConfig("Gamble_GameID"));
                                    params.put("user_id",SdkController.userID);
                                    params.put("id",giftGetBean.getId());
                                    HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                                        @Override
                                        public <T extends ResponseBeanCenter> void onSuccess(T response) {
                                            if(response.getCode()==0){
                                                ToastUtil.show(mActivity,"领取成功,请查收!");
                                            }else{
                                                ToastUtil.show(mActivity,"领取失败:"+response.getMsg());
                                            }
                                            // After either outcome the all list is requested
                                            // again, which sets lastRequest back to VIEW_GIFT_ALL
                                            // and shows the loading panel.
                                            getGiftTotal();
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                                            ToastUtil.show(mActivity,"发起网络请求失败: "+error);
                                        }
                                    });
                                }
                            });
                            giftGetBeans.add(giftGetBean);
                        }
                    }else{
                        changeView(VIEW_NO_DATA);
                        return;
                    }

                    changeView(VIEW_GIFT_ALL);
                }else{
                    // A nonzero code shows the retry panel; tapping it goes through the retry
                    // branch of onClick.
                    ToastUtil.show(mActivity,"加载礼包信息失败:"+response.getMsg());
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String error) {
                Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                ToastUtil.show(mActivity,"发起网络请求失败: "+error);
                changeView(VIEW_RELOADING);
            }
        });
    }

    /**
    * @description 查询我的礼包
    * @return void
    */
    private void getGiftMine(){
        lastRequest=VIEW_GIFT_MINE;
        changeView(VIEW_LOADING);
        Map<String,String> params=new HashMap<String,String>();
        params.put("ct","cdk");
        params.put("ac","my");
        params.put("game_id_proxy", AppConfig.getConfig("Gamble_GameID"));
        params.put("user_id",SdkController.userID);
        HttpConnector.requestPostAsync(mActivity, "https://api.sdkhost.example/", params, GiftResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                GiftResult giftResult=(GiftResult)response;
                // Example: tap mine, then all, before the mine answer arrives. lastRequest is then
                // VIEW_GIFT_ALL, so this answer returns here and the all list is shown.
                if(lastRequest!=VIEW_GIFT_MINE){
                    return;
                }
                if(giftResult.getCode()==0){
                    if(!TextUtils.isEmpty(giftResult.getGifts())&&!"null".equals(giftResult.getGifts())){
                        giftUseBeans=new ArrayList<GiftUseBean>();
                        JsonArray jsonArray= GSONUtil.convertToModel(giftResult.getGifts(),JsonArray.class);
                        // An array with no elements also shows the empty panel; by this point
                        // giftUseBeans has already been replaced by the new empty list.
                        if(jsonArray.size()<=0){
                            changeView(VIEW_NO_DATA);
                            return;
                        }
                        for(JsonElement jsonElement:jsonArray){
                            Logger.error("GambleCenter_Common","Gift:"+jsonElement.getAsJsonObject().toString());
                            final GiftUseBean giftUseBean=GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(),GiftUseBean.class);
                            giftUseBean.setGiftListener(new IGiftListener() {
                                @Override
                                public void onSend() {
                                    //一键复制礼包码
                                    ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies this bean's code as plain text labeled cd-key,
                                    // replacing whatever the clipboard held.
                                    clip.setPrimaryClip(ClipData.newPlainText("cd-key", giftUseBean.getCdk()));
                                    ToastUtil.show(mActivity,"复制礼包码成功!");
                                }
                            });
                            giftUseBeans.add(giftUseBean);
                        }
                    }else{
                        changeView(VIEW_NO_DATA);
                        return;
                    }

                    changeView(VIEW_GIFT_MINE);
                }else{
                    ToastUtil.show(mActivity,"查询我的礼包失败:"+response.getMsg());
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String error) {
                Logger.error("GambleCenter_Common","官网SDK发起网络请求失败: "+error);
                ToastUtil.show(mActivity,"发起网络请求失败: "+error);
                changeView(VIEW_RELOADING);
            }
        });
    }

    @Override
    public View getContent() {
        return this.content;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks set the colors before requesting, because the retry branch decides by color.
        // For example, after tapping mine, a failed load followed by a retry calls getGiftMine
        // again.
        if(v.getId()==tv_gift_all.getId()){
            tv_gift_all.setTextColor(color);
            tv_gift_mine.setTextColor(Color.BLACK);
            getGiftTotal();
        }else if(v.getId()==tv_gift_mine.getId()){
            tv_gift_all.setTextColor(Color.BLACK);
            tv_gift_mine.setTextColor(color);
            getGiftMine();
        }else if(v.getId()==ll_reloading.getId()){
            // Only the mine tab's color is checked, so any state where it lacks the highlight
            // color reloads the all list.
            if(tv_gift_mine.getCurrentTextColor()==color){
                getGiftMine();
            }else{
                getGiftTotal();
            }
        }
    }
}
