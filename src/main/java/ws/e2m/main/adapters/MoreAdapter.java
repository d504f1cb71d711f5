/*
 * Holds MoreItemNew items in a plain ArrayAdapter that starts empty and adds no behaviour.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MoreAdapter extends ArrayAdapter<MoreItemNew> {

	public MoreAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

}
