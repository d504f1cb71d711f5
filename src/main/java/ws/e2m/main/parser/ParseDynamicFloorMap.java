package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the floor map answer, already decrypted as a whole by the caller, so its values are
 * plain: a "FloorMapSet" with the floor maps (InstanceSet), their booths (BoothSet) and what
 * stands in each booth (MappingSet). Each floor map image is downloaded to the place the map
 * screen reads it from.
 */
public class ParseDynamicFloorMap {

	/**
	 * Never returns null. When FloorMapSet is present, all three list holders are set, so callers
	 * may walk the booths and mappings once they found floor maps. Exceptions are swallowed.
	 */
	public DynamicFloor doParse(String eventID, String json) {
		DynamicFloor floor = new DynamicFloor();
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject set = new JSONObject(json).optJSONObject("FloorMapSet");
				if (set != null) {
					floor.LastUpdatedDate = plain(set, "LastUpdatedDate");
					floor.Deleted = plain(set, "Deleted");
					floor.dynaFloormapList = new DynamicFloorMap();
					floor.dynaBoothList = new DynamicBooth();
					floor.dynaMappingList = new DynamicMapping();
					ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
					for (int i = 0; records != null && i < records.size(); i++) {
						DynamicFloorMap map = new DynamicFloorMap();
						map.EventId = eventID;
						map.FloorMapID = plain(records.get(i), "FloorMapID");
						map.FloorMapName = plain(records.get(i), "FloorMapName");
						map.ImageFilePath = plain(records.get(i), "ImageFilePath");
						if (!UtilClass.isNullOrBlank(map.ImageFilePath)) {
							new HttpManager().downloadFromUrl(map.ImageFilePath,
									UtilClass.getInstance().setCSDirpath(eventID + "_" + map.FloorMapID),
									map.FloorMapName + "." + map.ImageFilePath.substring(map.ImageFilePath.lastIndexOf(".") + 1).trim());
						}
						floor.dynaFloormapList.getFloormapList().add(map);
					}
					records = ResponseKey.records(set, "BoothSet");
					for (int i = 0; records != null && i < records.size(); i++) {
						DynamicBooth booth = new DynamicBooth();
						booth.EventId = eventID;
						booth.BoothID = plain(records.get(i), "BoothID");
						booth.FloorMapID = plain(records.get(i), "FloorMapID");
						booth.BoothName = plain(records.get(i), "BoothName");
						booth.Coordinates = plain(records.get(i), "Coordinates");
						floor.dynaBoothList.getBoothList().add(booth);
					}
					records = ResponseKey.records(set, "MappingSet");
					for (int i = 0; records != null && i < records.size(); i++) {
						DynamicMapping mapping = new DynamicMapping();
						mapping.EventID = eventID;
						mapping.BoothID = plain(records.get(i), "BoothID");
						mapping.EntityID = plain(records.get(i), "EntityID");
						mapping.EntityType = plain(records.get(i), "EntityType");
						floor.dynaMappingList.getMappingList().add(mapping);
					}
				}
			} catch (Exception e) {
			}
		}
		return floor;
	}

	private static String plain(JSONObject o, String name) {
		String v = o.optString(name);
		return UtilClass.isNullOrBlank(v) ? null : v;
	}
}
