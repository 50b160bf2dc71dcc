/*
 * A page contract pairing a display hook, onShow, with getContent, which supplies the page's View.
 */
package com.fensatia.center.base;

import android.view.View;

public interface ContentPage{
	/** 持续化保存的Page也可以重写该方法，以供每次加载页面都有动作 */
	void onShow();
	
	View getContent();
}
