package ws.e2m.main.models;

import android.view.View;

/** Implemented by screens that recolour their views with the current event's branding. */
public interface ChangeBrand {
	void branding(View view);
}
