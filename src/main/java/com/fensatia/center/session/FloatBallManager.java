/*
 * Wraps the float-ball service in a lazily created singleton. init starts FloatBallService and
 * binds to it, and the connection callback stores the bound service and calls its init with the
 * saved activity and red-bag flag. Every display method forwards to that service and does nothing
 * until the binding has connected. destroy tears the service down, unbinds it, stops it and drops
 * the singleton, so the next caller gets a fresh manager that must be initialised again.
 */
package com.fensatia.center.session;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fensatia.center.service.FloatBallService;
import com.fensatia.center.utils.Logger;

/**
 * 浮球管理类，提供启动与关闭浮球功能、悬浮窗显示与隐藏
 */
public class FloatBallManager {

	private static FloatBallManager instance = null;
	private FloatBallService service = null;
	private Activity mContext = null;
	private Intent serviceIntent = null;
	private boolean isRedBagMode = false;

	private FloatBallManager() {
	}

	public static FloatBallManager getInstance() {
		if (instance == null) {
			synchronized (FloatBallManager.class) {
				instance = new FloatBallManager();
			}
		}
		return instance;
	}

	/**
	 * 初始化浮球，bindService并start service
	 * @param context
	 */
	public void init(Activity context, boolean redBagFlag) {
		this.mContext = context;
		// Only an init made while no service is connected starts and binds it; later calls just
		// replace the activity that the callbacks and setRedBagMode use.
		if (service == null) {
			synchronized (FloatBallManager.class) {
				this.isRedBagMode = redBagFlag;
				serviceIntent = new Intent(mContext, FloatBallService.class);
				mContext.startService(serviceIntent);//启动服务
				// Bound through the application, so destroy can unbind it from whichever activity is current.
				mContext.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);//进行联服，如果服务为空服务创建
			}
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((FloatBallService.FloatBallBinder) binder).getService();
			// Runs asynchronously after bindService, so display calls made right after init still
			// see a null service and have no effect.
			service.init(mContext, isRedBagMode);
		}

		public void onServiceDisconnected(ComponentName name) {
			// Clearing service turns every forwarding method into a no-op and makes isDisappear
			// report true until the service reconnects.
			service = null;
		}
	};

	/**
	 * 弹出对应窗口
	 * @param context
	 */
	public void displayFull(Activity context) {
		Logger.log("GambleCenter_Common","displayFull: "+(service==null));
		if(service!=null) service.displayFull(context);
	}

	/**
	 * 浮窗最小化，让浮球呈现
	 */
	public void displaySmall() {
		if(service!=null) service.displaySmall();
	}

	/**
	 * 让浮球消失
	 */
	public void disappear() {
		if(service!=null) service.disappear();
	}

	/**
	 * 销毁浮球，解绑服务、清楚缓存
	 */
	public void destroy() {
		// Does nothing before init. Clearing instance makes the next getInstance build a new
		// manager.
		if(serviceIntent!=null){
			if(service!=null) service.destroy();
			mContext.getApplicationContext().unbindService(serviceConnection);
			mContext.stopService(serviceIntent);
			instance = null;
		}
	}

	public boolean isDisappear(){
		return service==null ? true : service.isDisappear();
	}

	/**
	 * 让弹窗消失
	 */
	public void hidePopupWindow(){
		if(service!=null) service.hidePopupWindow();
	}

	/**
	 * 设置红包模式
	 * @param redBagMode
	 */
	public void setRedBagMode(boolean redBagMode) {
		// Uses the activity from the latest init, since this method takes no activity of its own.
		if(service!=null) service.setRedBagImage(mContext, redBagMode);
	}

	/**
	 * 显示红包页面
	 */
	public void showRedBag(){
		if(service!=null)service.showRedBagPage(mContext);
	}
}
