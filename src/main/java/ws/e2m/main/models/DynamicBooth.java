package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicBooth {
	public String BoothID;
	public String BoothName;
	public String Coordinates;
	public String EventId;
	public String FloorMapID;

	// When used as DynamicFloor's list holder, the parsed rows are collected here.
	private final ArrayList<DynamicBooth> boothList = new ArrayList<DynamicBooth>();

	public ArrayList<DynamicBooth> getBoothList() {
		return boothList;
	}
}
