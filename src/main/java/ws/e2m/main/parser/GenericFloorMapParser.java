/*
 * Stores the floor map records, then downloads each map's image into a folder named from the event
 * id and map id, such as "12_7". Maps with a blank image path are stored but not downloaded.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/** The "FloorMaps" section: the floor maps, each image downloaded to where the map screen reads it. */
public class GenericFloorMapParser {

	public void doParseFloorMap(DataBaseHandler db, JSONObject json, String eventID) {
		for (DynamicFloorMap map : new SectionReader(db, json, eventID).lastModified("FLOORMAP").storeModels(
				"DFloorMap", "FloorMapID", DynamicFloorMap.class)) {
			if (!UtilClass.isNullOrBlank(map.ImageFilePath)) {
				// A path that starts with "http" is used as it is. Any other path is joined to
				// HttpManager.baseUrl, so "maps/a.png" becomes baseUrl + "/maps/a.png" and is
				// saved as FloorMapName + ".png".
				String url = map.ImageFilePath.startsWith("http") ? map.ImageFilePath
						: HttpManager.baseUrl + "/" + map.ImageFilePath;
				new HttpManager().downloadFromUrl(url, UtilClass.getInstance().setCSDirpath(eventID + "_" + map.FloorMapID),
						map.FloorMapName + "." + map.ImageFilePath.substring(map.ImageFilePath.lastIndexOf(".") + 1).trim());
			}
		}
	}
}
