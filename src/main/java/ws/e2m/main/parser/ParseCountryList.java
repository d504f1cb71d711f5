package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Country;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the plain "CountrySet" answer of CountryInfo (ID, CountryName, CallingCode) and replaces
 * the stored countries with it.
 */
public class ParseCountryList {

	public ArrayList<Country> countryList;

	/**
	 * lastModifiedDate is unused: the list keeps no revision and comes whole each time. Blank json
	 * or a missing CountrySet store nothing. Exceptions are swallowed.
	 */
	public void doParse(String json, String lastModifiedDate, DataBaseHandler db) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject set = new JSONObject(json).optJSONObject("CountrySet");
				ArrayList<JSONObject> records = set == null ? null : ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					countryList = new ArrayList<Country>(records.size());
					for (JSONObject r : records) {
						Country c = new Country();
						c.CountryID = r.optString("ID");
						c.CountryName = r.optString("CountryName");
						c.CallingCode = r.optString("CallingCode");
						countryList.add(c);
					}
					db.ExecuteRequest("DELETE FROM Country");
					db.insertorupdateCountry(countryList);
				}
			} catch (Exception e) {
			}
		}
	}
}
