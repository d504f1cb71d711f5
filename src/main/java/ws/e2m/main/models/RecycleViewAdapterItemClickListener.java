package ws.e2m.main.models;

import android.view.View;

/** Click callback of the agenda speaker list: a row is either a session or a speaker. */
public interface RecycleViewAdapterItemClickListener {
	void onItemClick(View v, int position, Session session);

	void onItemClick(View v, int position, Speaker speaker);
}
