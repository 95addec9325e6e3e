// Stand-in for the Baidu Map SDK's MKOfflineMapListener (com.baidu.mapapi.map.offline): told of offline-map events; for MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state is the city id.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
