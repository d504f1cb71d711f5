package ws.e2m.main.models;

import android.support.v4.app.Fragment;

/** Told when a refresh has brought new data for the fragment on screen. */
public interface UpdateDataListener {
	void onDataUpdated(Fragment fragment);
}
