/*
 * Removes the menus listed as deleted by ID and downloads each menu's icon before the upsert. This
 * way the stored MenuIconLocalPath holds the result of the download.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/** The "Menus" section into Menu, each icon fetched into the event's menu icon folder as ParseMenu does. */
public class GenericMenuParser {

	public void doParseMenu(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MENU").delete("Menu", "ID");
		ArrayList<MenuList> menus = section.models(MenuList.class);
		for (MenuList menu : menus) {
			String icon = menu.MenuIconServerPath;
			if (!UtilClass.isNullOrBlank(icon)) {
				// The file is named after the last path segment, so "icons/home.png" is saved as
				// "home.png". Menus with a blank icon path keep the MenuIconLocalPath they already
				// had.
				menu.MenuIconLocalPath = new HttpManager().downloadFromUrl("https://cms.example/" + icon,
						UtilClass.getInstance().setMenuIconsDirPath(eventID),
						icon.substring(icon.lastIndexOf('/') + 1).trim());
			}
		}
		if (!menus.isEmpty()) {
			db.insertorupdateMenu(menus);
		}
	}
}
