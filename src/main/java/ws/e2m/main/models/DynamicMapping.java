package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicMapping {
	public String BoothID;
	public String EntityID;
	public String EntityType;
	public String EventID;

	// When used as DynamicFloor's list holder, the parsed rows are collected here.
	private final ArrayList<DynamicMapping> mappingList = new ArrayList<DynamicMapping>();

	public ArrayList<DynamicMapping> getMappingList() {
		return mappingList;
	}
}
