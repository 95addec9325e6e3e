/*
 * Shows the offline maps known to the SDK (list_download_ed) and the one being downloaded
 * (list_download_ing). Both lists are fields of OfflineMapActivity, so the activity and the city
 * fragment read the same data. Tapping a known map asks for confirmation, removes it through the
 * shared MKOfflineMap, and asks the activity to refresh both pages. Tapping the downloading entry
 * switches between pause and resume, based on status 1 and 2. updateDownloadingView takes progress
 * updates: it shows just the element it is given and reloads the known list from getAllUpdateInfo.
 */
package com.alrilio.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.alrilio.driver.R;
import com.alrilio.driver.activity.OfflineMapActivity;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;

public class OfflineMapDownloadFragment extends Fragment {
    private ListView lv_download_ed, lv_download_ing;
    private MKOfflineMap mOffline = null;//用于管理相关操作的类
    private MyBaseAdapter<MKOLUpdateElement> adapter_download_ed = null;
    private MyBaseAdapter<MKOLUpdateElement> adapter_download_ing = null;
    private View view;
    private OfflineMapActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_offlinemap_download, null);
        activity = (OfflineMapActivity) getActivity();
        mOffline = activity.mOffline;
        initView();
        return view;
    }

    public void initView() {
        lv_download_ed = (ListView) view.findViewById(R.id.lv_download_ed);
        // Makes sure the adapter is built over a real list even before the activity has filled one
        // in.
        if (activity.list_download_ed == null) {
            activity.list_download_ed = new ArrayList<>();
        }

        adapter_download_ed = new MyBaseAdapter<MKOLUpdateElement>(getActivity(), R.layout.listview_cell_offlinemap, activity.list_download_ed) {
            @Override
            protected void initialData(int position, View converView, ViewGroup parent) {
                TextView tv_cityName = (TextView) converView.findViewById(R.id.tv_cityName);
                TextView tv_citySize = (TextView) converView.findViewById(R.id.tv_citySize);
                ImageView iv_ico = (ImageView) converView.findViewById(R.id.iv_ico);
                MKOLUpdateElement mkolUpdateElement = getItem(position);
                tv_cityName.setText(mkolUpdateElement.cityName);
                // A ratio of 100 shows "完成" (done). Any other ratio shows the formatted size.
                if (mkolUpdateElement.ratio == 100) {
                    tv_citySize.setText("完成");
                } else {
                    tv_citySize.setText(RandomUtil.formatDataSize(mkolUpdateElement.size));
                }
                // The icon is hidden in both lists here. Starting a download from an icon only
                // happens in the city fragment.
                iv_ico.setVisibility(View.INVISIBLE);
            }
        };
        lv_download_ed.setAdapter(adapter_download_ed);
        lv_download_ed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new CustomDialog(activity, "温馨提示", "确定要删除该离线地图吗？", "确定", "取消")
                        .setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                            @Override
                            public void onClickOK(View v) {
                                try {

                                    // The item is read from the adapter when OK is pressed, using
                                    // the position the row had when it was tapped.
                                    MKOLUpdateElement mkolUpdateElement = adapter_download_ed.getItem(position);
                                    int id = mkolUpdateElement.cityID;
                                    mOffline.remove(id);
                                    Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT).show();
                                    // Both pages are refreshed on success and on failure, so they
                                    // show whatever mOffline holds after the remove attempt.
                                    activity.RefreshCityPager();
                                    activity.RefreshDownloadPager();
                                } catch (Exception e) {
                                    System.out.println("删除时出现错误。");
                                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                                    activity.RefreshCityPager();
                                    activity.RefreshDownloadPager();
                                }
                            }

                            @Override
                            public void onClickCannel(View v) {

                            }
                        }).show();

            }
        });

        lv_download_ing = (ListView) view.findViewById(R.id.lv_download_ing);
        // The downloading list starts empty each time the view is built. updateDownloadingView
        // fills it.
        activity.list_download_ing = new ArrayList<>();
        adapter_download_ing = new MyBaseAdapter<MKOLUpdateElement>(activity, R.layout.listview_cell_offlinemap, activity.list_download_ing) {
            @Override
            protected void initialData(int position, View converView, ViewGroup parent) {
                TextView tv_cityName = (TextView) converView.findViewById(R.id.tv_cityName);
                TextView tv_citySize = (TextView) converView.findViewById(R.id.tv_citySize);
                ImageView iv_ico = (ImageView) converView.findViewById(R.id.iv_ico);
                MKOLUpdateElement mkolUpdateElement = getItem(position);
                tv_cityName.setText(mkolUpdateElement.cityName);
                // "%d%%" prints the ratio followed by a literal percent sign, so a ratio of 45
                // gives the formatted size followed by " : 45%".
                String size = String.format("%s : %d%%",
                        RandomUtil.formatDataSize(mkolUpdateElement.size),
                        mkolUpdateElement.ratio);
                tv_citySize.setText(size);
                iv_ico.setVisibility(View.INVISIBLE);
            }
        };
        lv_download_ing.setAdapter(adapter_download_ing);
        lv_download_ing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final MKOLUpdateElement mkolUpdateElement = adapter_download_ing.getItem(position);
                System.out.println("状态" + mkolUpdateElement.status);
                // A working entry is paused only if it has not reached 100. The status is changed
                // locally right away, so the next tap resumes it even before a new progress
                // element arrives.
                if (mkolUpdateElement.status == 1) {
                    //已开启工作状态
                    if (mkolUpdateElement.ratio != 100) {
                        mOffline.pause(mkolUpdateElement.cityID);
                        Toast.makeText(activity, "暂停下载", 500).show();
                        mkolUpdateElement.status = 2;
                    }
                } else if (mkolUpdateElement.status == 2) {
                    //处于下载暂停状态
                    mOffline.start(mkolUpdateElement.cityID);
                    Toast.makeText(activity, "继续下载", 500).show();
                    mkolUpdateElement.status = 1;
                }
            }
        });
    }

    /**
     * Needs initView to have run first, because it uses both adapters. It writes both lists back
     * to the activity, so the city fragment's completion check sees the same data.
     */
    public void updateDownloadingView(MKOLUpdateElement update) {
        // A new list is made on every call and holds only the element passed in, so exactly one
        // download is shown at a time.
        activity.list_download_ing = new ArrayList<>();
        activity.list_download_ing.add(update);
        adapter_download_ing.setList(activity.list_download_ing);
        adapter_download_ing.notifyDataSetChanged();
        // The known list is re-read from the SDK, so finished and removed maps show up without
        // this fragment tracking them itself.
        activity.list_download_ed = mOffline.getAllUpdateInfo();
        adapter_download_ed.setList(activity.list_download_ed);
        adapter_download_ed.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOffline = null;
        adapter_download_ed = null;
        adapter_download_ing = null;
        lv_download_ed = null;
        lv_download_ing = null;
        activity = null;
        view = null;
    }
}
