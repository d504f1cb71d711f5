/*
 * Converts the stored colour strings into Android colour ints, with each getter falling back to
 * its own fixed opaque default.
 */
package ws.e2m.main.models;

import android.graphics.Color;

/** An event's brand colours as "#RRGGBB" strings; the getters give colour ints for views. */
public class Branding {
	public String topBar;
	public String headerBar;
	public String font;
	public String iconback;
	public String iconGrayback;

	/**
	 * Null or blank values, and strings Color.parseColor rejects such as "#12", all yield
	 * fallback; trimming first lets " #1F3A5F " parse normally.
	 */
	private static int color(String value, int fallback) {
		if (value == null || value.trim().length() == 0)
			return fallback;
		try {
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	public int getTopBar() {
		return color(topBar, 0xFF1F3A5F);
	}

	public int getHeaderBar() {
		return color(headerBar, 0xFF2E5A88);
	}

	public int getFont() {
		return color(font, 0xFF2E5A88);
	}

	public int getIconback() {
		return color(iconback, 0xFF2E5A88);
	}

	public int getIconGrayback() {
		return color(iconGrayback, 0xFF9E9E9E);
	}
}
