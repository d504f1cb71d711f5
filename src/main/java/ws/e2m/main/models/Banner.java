/*
 * Banner record that carries raw image bytes in blob next to its path string.
 */
package ws.e2m.main.models;

public class Banner {
	public String bannerID;
	public String BannerImagePathData;
	public byte[] blob;
	public String eventID;
	public String interval;
	public String name;
	public String url;
}
