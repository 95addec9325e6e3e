/*
 * Home screen fragment. A button opens the sliding menu, other buttons open feature screens, and a
 * switch sets the driver's work state in Wilddog under drivers/<driver_id>. When the view is
 * built, readWorkState reads is_offline once to set the switch. The listener is detached while
 * doing so, so only the user's own toggles reach onCheckedChanged, which writes both status and
 * is_offline. onDestroyView clears the view fields, so a late Wilddog reply does nothing.
 */
package com.alrilio.driver.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ab.view.slidingmenu.SlidingMenu;
import com.alrilio.driver.PayActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.TraceActivity;
import com.alrilio.driver.activity.AboutActivity;
import com.alrilio.driver.activity.BuDangActivity;
import com.alrilio.driver.activity.CreateOrderActivity;
import com.alrilio.driver.activity.MyFriendsActivity;
import com.alrilio.driver.activity.NearbyDriverActivity;
import com.alrilio.driver.activity.OfflineMapActivity;
import com.alrilio.driver.activity.QuestionActivity;
import com.alrilio.driver.activity.RegulationsActivity;
import com.alrilio.driver.activity.UnavengedOrderActivity;
import com.alrilio.driver.activity.VersionActivity;
import com.alrilio.driver.activity.WithHomeDriverActivity;
import com.alrilio.driver.config.SystemData;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页：打开侧边菜单、切换工作状态（上班空闲 / 休息），以及各功能页面的入口。
 */
public class IndexFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 工作状态：0 空闲（上班），2 休息。OrderService 按 is_offline 决定是否接单。
	 */
	private static final String STATUS_FREE = "0";
	private static final String STATUS_REST = "2";

	/**
	 * Only the constructor taking a SlidingMenu sets this field. The menu button depends on it.
	 */
	private SlidingMenu menu;
	private Button mBtnMenu;
	private Switch mSwWork;

	public IndexFragment() {
		super();
	}

	public IndexFragment(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		mBtnMenu = (Button) view.findViewById(R.id.btn_indexMenu);
		mSwWork = (Switch) view.findViewById(R.id.sw_indexWork);
		mBtnMenu.setOnClickListener(this);
		mSwWork.setOnCheckedChangeListener(this);
		view.findViewById(R.id.btn_indexNearbyDriver).setOnClickListener(this);
		view.findViewById(R.id.btn_indexMyFriends).setOnClickListener(this);
		view.findViewById(R.id.btn_indexWithHomeDriver).setOnClickListener(this);
		view.findViewById(R.id.btn_indexUnavengedOrder).setOnClickListener(this);
		view.findViewById(R.id.btn_indexCreateOrder).setOnClickListener(this);
		view.findViewById(R.id.btn_indexBuDang).setOnClickListener(this);
		view.findViewById(R.id.btn_indexPay).setOnClickListener(this);
		view.findViewById(R.id.btn_indexOfflineMap).setOnClickListener(this);
		view.findViewById(R.id.btn_indexTrace).setOnClickListener(this);
		view.findViewById(R.id.btn_indexQuestion).setOnClickListener(this);
		view.findViewById(R.id.btn_indexRegulations).setOnClickListener(this);
		view.findViewById(R.id.btn_indexAbout).setOnClickListener(this);
		view.findViewById(R.id.btn_indexVersion).setOnClickListener(this);
		// The switch is set from the server each time the view is created, not kept from an
		// earlier view.
		readWorkState();
		return view;
	}

	/**
	 * 读取司机当前的工作状态，显示在开关上
	 */
	private void readWorkState() {
		Wilddog isOffline = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/" + SystemData.getUserInfo(getActivity()).getDriver_id() + "/is_offline");
		isOffline.addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// The reply may arrive after onDestroyView has cleared the switch. In that case it
				// is ignored.
				if (mSwWork == null) {
					return;
				}
				// Only a stored "0" means free. "2", any other value or a missing node shows the
				// rest state.
				boolean free = snapshot.getValue() != null && STATUS_FREE.equals(snapshot.getValue().toString());
				// Showing the stored state writes nothing back.
				mSwWork.setOnCheckedChangeListener(null);
				mSwWork.setChecked(free);
				mSwWork.setText(free ? R.string.index_work_free : R.string.index_work_rest);
				// The listener is reattached after the text is set, so later taps by the user
				// write to the server again.
				mSwWork.setOnCheckedChangeListener(IndexFragment.this);
			}

			// If the read is cancelled, the switch keeps its layout default.
			@Override
			public void onCancelled(WilddogError arg0) {

			}
		});
	}

	/**
	 * 切换工作状态：上班为空闲 "0"，下班为休息 "2"
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String status = isChecked ? STATUS_FREE : STATUS_REST;
		Wilddog drivers = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
		Map<String, Object> workState = new HashMap<String, Object>();
		// Both children get the same value, for example {"status":"0","is_offline":"0"} when
		// switched on and "2" when switched off. updateChildren changes only these two keys and
		// leaves the driver's other data alone.
		workState.put("status", status);
		workState.put("is_offline", status);
		drivers.child(SystemData.getUserInfo(getActivity()).getDriver_id()).updateChildren(workState);
		// The label changes at once, without waiting for the write to be confirmed.
		mSwWork.setText(isChecked ? R.string.index_work_free : R.string.index_work_rest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only this case uses menu. Every other case starts the matching activity.
		case R.id.btn_indexMenu:
			menu.showMenu();
			break;
		case R.id.btn_indexNearbyDriver:
			startActivity(new Intent(getActivity(), NearbyDriverActivity.class));
			break;
		case R.id.btn_indexMyFriends:
			startActivity(new Intent(getActivity(), MyFriendsActivity.class));
			break;
		case R.id.btn_indexWithHomeDriver:
			startActivity(new Intent(getActivity(), WithHomeDriverActivity.class));
			break;
		case R.id.btn_indexUnavengedOrder:
			startActivity(new Intent(getActivity(), UnavengedOrderActivity.class));
			break;
		case R.id.btn_indexCreateOrder:
			startActivity(new Intent(getActivity(), CreateOrderActivity.class));
			break;
		case R.id.btn_indexBuDang:
			startActivity(new Intent(getActivity(), BuDangActivity.class));
			break;
		case R.id.btn_indexPay:
			startActivity(new Intent(getActivity(), PayActivity.class));
			break;
		case R.id.btn_indexOfflineMap:
			startActivity(new Intent(getActivity(), OfflineMapActivity.class));
			break;
		case R.id.btn_indexTrace:
			startActivity(new Intent(getActivity(), TraceActivity.class));
			break;
		case R.id.btn_indexQuestion:
			startActivity(new Intent(getActivity(), QuestionActivity.class));
			break;
		case R.id.btn_indexRegulations:
			startActivity(new Intent(getActivity(), RegulationsActivity.class));
			break;
		case R.id.btn_indexAbout:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.btn_indexVersion:
			startActivity(new Intent(getActivity(), VersionActivity.class));
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the switch is what the Wilddog callback checks to know that the view is gone.
		mBtnMenu = null;
		mSwWork = null;
	}
}
