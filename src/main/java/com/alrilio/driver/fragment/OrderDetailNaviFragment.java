/*
 * Hosts Baidu route guidance as a Fragment. onCreateView passes the fragment's arguments to the
 * shared BNavigator singleton, which builds and returns the whole view. onDestroy tells that same
 * singleton to quit guidance, so each page that is shown starts guidance once and ends it once.
 */
package com.alrilio.driver.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * 导航页面：显示百度导航的诱导界面，参数为 onJumpToNavigator 传回的 configParams。
 */
public class OrderDetailNaviFragment extends Fragment {

	/**
	 * 导航页面跳转监听：路线规划失败、导航结束
	 */
	public interface IBNavigatorOnPageJumpListener {
		void onPageJumpWhenRoutePlanFail();

		void onPageJumpWhenGuideEnd();
	}

	/** The listener is not kept: nothing calls it. */
	public void setIbnNavigatorOnPageJumpListener(IBNavigatorOnPageJumpListener ibnNavigatorOnPageJumpListener) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 创建诱导界面
		return BNavigator.getInstance().init(getActivity(), getArguments(), null);
	}

	@Override
	public void onDestroy() {
		// 退出导航
		BNavigator.getInstance().quitNav();
		super.onDestroy();
	}
}
