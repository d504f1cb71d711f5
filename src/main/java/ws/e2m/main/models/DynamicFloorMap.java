package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicFloorMap {
	public String EventId;
	public String FloorMapID;
	public String FloorMapName;
	public String ImageFilePath;

	// When used as DynamicFloor's list holder, the parsed rows are collected here.
	private final ArrayList<DynamicFloorMap> floormapList = new ArrayList<DynamicFloorMap>();

	public ArrayList<DynamicFloorMap> getFloormapList() {
		return floormapList;
	}
}
