/*
 * Lists the cities that can be downloaded for offline maps, using data already held by the hosting
 * OfflineMapActivity: list_all holds every supported city and list_cur holds the current city.
 * onCreateView inflates the layout, then InitialData takes the activity's MKOfflineMap and builds
 * both lists, and InitialFunction wires up the search box. Typing filters list_all by substring or
 * by the start of the AbCharacterParser spelling. Clearing the box rebuilds the full list. Tapping
 * a row's icon hides it and starts that city's download through the shared MKOfflineMap.
 * getActivity is cast, so the host must be OfflineMapActivity.
 */
package com.alrilio.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbCharacterParser;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.alrilio.driver.R;
import com.alrilio.driver.activity.OfflineMapActivity;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapCityFragment extends Fragment {
    /**
     * The activity's own MKOfflineMap object, so downloads started here go through the same
     * instance the activity holds.
     */
    public MKOfflineMap mOffline = null;
    private EditText edit_cityName;
    private View view;
    private ListView lv_otherCity;//已支持下载的城市
    private ListView lv_curCity;//当前城市
    private MyBaseAdapter<MKOLSearchRecord> adapter_otherCity;
    private MyBaseAdapter<MKOLSearchRecord> adapter_curCity;
    private OfflineMapActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_offlinemap_city, null);
        InitialData();
        InitialFunction();
        return view;
    }

    /**
     * Must run after view is inflated, because both list builders look up their ListViews inside
     * it.
     */
    public void InitialData() {
        activity = (OfflineMapActivity) getActivity();
        mOffline = activity.mOffline;
        getOfflineMap();
        getCurrentMap();
    }

    /**
     * Builds a new adapter over the full list_all on every call, which is how an empty search box
     * restores all cities. When list_all is null nothing is built, and filterData makes the same
     * null check before it touches adapter_otherCity.
     */
    public void getOfflineMap() {
        if (activity.list_all != null) {
            lv_otherCity = (ListView) view.findViewById(R.id.lv_otherCity);
            System.out.println("共获取支持离线的图的城市" + activity.list_all.size() + "个。");
            adapter_otherCity = new MyBaseAdapter<MKOLSearchRecord>(getActivity(), R.layout.listview_cell_offlinemap, activity.list_all) {
                @Override
                protected void initialData(int position, View converView, ViewGroup parent) {
                    listViewGetItem(position, converView, parent, getItem(position));
                }
            };
            lv_otherCity.setAdapter(adapter_otherCity);
        }
    }

    /**
     * Any exception while building the current-city list is caught and ignored. In that case the
     * list is left without an adapter.
     */
    public void getCurrentMap() {
        try {
            lv_curCity = (ListView) view.findViewById(R.id.lv_curCity);
            adapter_curCity = new MyBaseAdapter<MKOLSearchRecord>(getActivity(), R.layout.listview_cell_offlinemap, activity.list_cur) {
                @Override
                protected void initialData(int position, View converView, ViewGroup parent) {
                    ImageView iv_ico = (ImageView) converView.findViewById(R.id.iv_ico);
                    // The icon is hidden only when list_download_ed holds an entry with this row's
                    // cityID and a ratio of 100. The loop breaks on that match, so the VISIBLE set
                    // by earlier non-matching entries is overridden.
                    if (activity.list_download_ed.size() > 0) {
                        for (MKOLUpdateElement mkolUpdateElement : activity.list_download_ed) {
                            if (getItem(position).cityID == mkolUpdateElement.cityID && mkolUpdateElement.ratio == 100) {
                                iv_ico.setVisibility(View.INVISIBLE);
                                break;
                            } else {
                                iv_ico.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The shared binder then fills in the name and size and sets the click
                    // listener, so both lists react to taps the same way.
                    listViewGetItem(position, converView, parent, getItem(position));
                }
            };
            lv_curCity.setAdapter(adapter_curCity);
        } catch (Exception e) {

        }
    }

    /**
     * Binds one row. The click listener is set again on each bind, so a recycled row starts the
     * download for the city it now shows.
     */
    public void listViewGetItem(int position, View converView, ViewGroup arg2, final MKOLSearchRecord mkolSearchRecord) {
        TextView tv_cityName = (TextView) converView.findViewById(R.id.tv_cityName);
        TextView tv_citySize = (TextView) converView.findViewById(R.id.tv_citySize);
        final ImageView iv_ico = (ImageView) converView.findViewById(R.id.iv_ico);
        tv_cityName.setText(mkolSearchRecord.cityName);
        tv_citySize.setText(RandomUtil.formatDataSize(mkolSearchRecord.size));
        iv_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("点击了城市离线地图：ID为 " + mkolSearchRecord.cityID);
                try {
                    // The icon is hidden before the start call, so a second tap is not possible
                    // while the row stays bound.
                    iv_ico.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "开始下载", 500).show();
                    // Downloads are keyed by cityID, the same key the current-city binder compares
                    // against list_download_ed.
                    mOffline.start(mkolSearchRecord.cityID);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "下载失败", 500).show();
                }
            }
        });
    }

    public void InitialFunction() {
        edit_cityName = (EditText) view.findViewById(R.id.edit_cityName);
        edit_cityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchContent = edit_cityName.getText().toString();
                // 得到输入框中输入信息的字符个数
                int length = searchContent.length();
                // Any text filters the list, and empty text rebuilds it from list_all. Because the
                // full list is rebuilt rather than filtered, an empty filter never reaches
                // filterData.
                if (length > 0) {
                    // 过滤数据
                    filterData(searchContent);
                } else {
                    getOfflineMap();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageView iv_delContent = (ImageView) view.findViewById(R.id.iv_delContent);
        iv_delContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty box, which brings back the
                // full city list.
                edit_cityName.setText("");
            }
        });
    }

    /**
     * A city matches if the filter appears anywhere in its name, or if the spelling from
     * getSelling starts with the filter. For example, "州" matches every name that contains that
     * character.
     */
    private void filterData(String filterStr) {
        if (activity.list_all != null) {
            AbCharacterParser characterParser = AbCharacterParser.getInstance();
            List<MKOLSearchRecord> filterDateList = new ArrayList<MKOLSearchRecord>();
            // An empty filter would leave the result list empty, but the text watcher only calls
            // this method with non-empty text.
            if (!TextUtils.isEmpty(filterStr)) {
                for (MKOLSearchRecord city : activity.list_all) {
                    String name = city.cityName;
                    if (name.indexOf(filterStr) != -1
                            || characterParser.getSelling(name).startsWith(
                            filterStr)) {
                        filterDateList.add(city);
                    }
                }
            }
            // Only the adapter's list is replaced. list_all stays whole, so every new filter
            // starts again from all cities.
            adapter_otherCity.setList(filterDateList);
            adapter_otherCity.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        edit_cityName = null;
        view = null;
        mOffline = null;
        lv_otherCity = null;
        lv_curCity = null;
        adapter_otherCity = null;
        adapter_curCity = null;
        activity = null;
    }
}
