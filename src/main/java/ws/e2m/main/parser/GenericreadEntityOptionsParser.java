/*
 * Syncs an event's entity options from a JSON object into the database and fetches their images to
 * local files. doParse records the response's last-modified date, deletes the options listed in
 * Deleted, builds EntityOptions from Data through getEntityOptions and upserts them.
 * getEntityOptions finds the image folder from the eventID field, which doParse sets first. It
 * then replaces each ImageURI with a local file path, downloading only files not already on disk.
 */
package ws.e2m.main.parser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericreadEntityOptionsParser {
	
	/**
	 * Holds the options from the last parse that found Data; callers can read it after doParse
	 * returns.
	 */
	public ArrayList<EntityOptions> entityList;
	public String lastModifiedDate;
	public String deleted;
	private String eventID;

	
	public void doParse(DataBaseHandler dbHandler, JSONObject root,
			String strEventID) {
		
		String strDataType = root.optString("DataType");
		// Must be set before getEntityOptions runs, because that method builds the image folder
		// path from this field.
		eventID=strEventID;
		if (!UtilClass.isNullOrBlank(strDataType)) {
			System.out.println(strDataType);
		}
		
		lastModifiedDate = root.optString("LastModifiedDate");
		
		// The date is stored under the "OPTN" key only when it is non-blank and differs from the
		// blank-date marker.
		if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			dbHandler.insertLastUpdateTime("OPTN", lastModifiedDate, strEventID, null);
		}
		
		
		String strDeleted = root.optString("Deleted");
		if (!UtilClass.isNullOrBlank(strDeleted)) {
			deleted = UtilClass.removeCommaAtEnd(strDeleted);
			System.out.println("-----Deleted-----" + deleted);
			
			// IDs that reduce to nothing, such as ",,", give an empty list, and then the delete is
			// skipped instead of running with IN ().
			String idList = UtilClass.isNullOrBlank(deleted) ? "" : toSqlInList(deleted);
			if (idList.length() > 0) {
				String deleteQuery = "DELETE FROM EntityOptions WHERE EventID=\""
						+ strEventID + "\" AND ID IN (" + idList + ")";
				dbHandler.ExecuteRequest(deleteQuery);
			}
		}
		
		// Any exception here is printed; options added before it stay in entityList and are still
		// stored below.
		try{
			// "Data" may be an array or a single object
			JSONArray entityArray = root.optJSONArray("Data");
			if (entityArray != null) {
				int noofrecords = entityArray.length();
				entityList = new ArrayList<EntityOptions>(noofrecords);
				for (int i = 0; i < noofrecords; i++) {
					JSONObject JSONEntityOptions = entityArray.optJSONObject(i);
					if (JSONEntityOptions != null) {
						EntityOptions entity = getEntityOptions(JSONEntityOptions);
						entity.eventID = strEventID;
						entityList.add(entity);
					}
				}
				System.out.println("entityList size== "+entityList.size());

			} else {
				JSONObject JSONEntityOptions = root.optJSONObject("Data");
				if (JSONEntityOptions != null) {
					entityList = new ArrayList<EntityOptions>(1);
					EntityOptions entity = getEntityOptions(JSONEntityOptions);
					entity.eventID = strEventID;
					entityList.add(entity);

				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		if(entityList!=null && !entityList.isEmpty()){
			dbHandler.insertorupdateEntityOptions(entityList);
		}
		
	}
	/**
	 * Quotes IDs the same way as the tutorial parser: "5, 9" becomes '5','9', blank pieces are
	 * dropped and a quote inside an ID is doubled.
	 */
	private static String toSqlInList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(value.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	private EntityOptions getEntityOptions(JSONObject JSONData) {
		EntityOptions entity = new EntityOptions();
		
		String strID = JSONData.optString("ID");
		if (!UtilClass.isNullOrBlank(strID)) {
			entity.ID = strID;
		}
		
		String strName = JSONData.optString("Name");
		if (!UtilClass.isNullOrBlank(strName)) {
			entity.Name = strName;
		}
		
		String strParentID = JSONData.optString("ParentID");
		if (!UtilClass.isNullOrBlank(strParentID)) {
			entity.ParentID = strParentID;
		}
		
		String strDescription = JSONData.optString("Description");
		if (!UtilClass.isNullOrBlank(strDescription)) {
			entity.Description = strDescription;
		}
		
		String strDisplayOrder = JSONData.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(strDisplayOrder)) {
			entity.DisplayOrder = strDisplayOrder;
		}
		
		String strEntityType = JSONData.optString("EntityType");
		if (!UtilClass.isNullOrBlank(strEntityType)) {
			entity.EntityType = strEntityType;
		}
		
		String strImageURI = JSONData.optString("ImageURI");
		if (!UtilClass.isNullOrBlank(strImageURI)) {
			entity.ImageURI = strImageURI;
		}
		
		String strIsActive = JSONData.optString("IsActive");
		if (!UtilClass.isNullOrBlank(strIsActive)) {
			entity.IsActive = strIsActive;
		}
		
		String strOptionCode = JSONData.optString("OptionCode");
		if (!UtilClass.isNullOrBlank(strOptionCode)) {
			entity.OptionCode = strOptionCode;
		}
		
		String strOptionType = JSONData.optString("OptionType");
		if (!UtilClass.isNullOrBlank(strOptionType)) {
			entity.OptionType = strOptionType;
		}
		
		String strNameOff = JSONData.optString("NameOff");
		if (!UtilClass.isNullOrBlank(strNameOff)) {
			entity.NameOff = strNameOff;
		}

		// The image name is the text after the last slash, so "icons/opt.png" gives "opt.png",
		// kept in the event's icon folder; a file already there is reused instead of downloaded
		// again.
		if (!UtilClass.isNullOrBlank(entity.ImageURI)) {
			
			String imageName = entity.ImageURI.substring(entity.ImageURI
					.lastIndexOf('/') + 1);
			String fromurl = entity.ImageURI;

			String folderPath=UtilClass.getInstance().setSessionIconsDirPath(eventID);
					File file = new File(folderPath, imageName);
				if (!file.exists()) {
					entity.ImageURI = new HttpManager().downloadFromUrl("https://cms.example/" + fromurl,
							folderPath, imageName.trim());
				} else {
					entity.ImageURI = file.getAbsolutePath();
				}
				
				// These option codes also have a "_Deselect" variant of the image
				if("1".equalsIgnoreCase(entity.OptionCode) ||
				"8".equalsIgnoreCase(entity.OptionCode) ||
				"9".equalsIgnoreCase(entity.OptionCode) ||
				"10".equalsIgnoreCase(entity.OptionCode) ||
				"11".equalsIgnoreCase(entity.OptionCode)){
					
					
					// The suffix goes before the last dot in both the file name and the URL:
					// "opt.png" becomes "opt_Deselect.png" and "icons/opt.png" becomes
					// "icons/opt_Deselect.png"; a name with no dot gets no deselect image, and
					// ImageURI2 stays unset.
					String DeselectimageName=null;
					String DeselectfromUrl=null;
					
					int index=imageName.lastIndexOf(".");
					if(index>-1){
					DeselectimageName = imageName.substring(0,index)+"_Deselect"+ imageName.substring(index);
					}
					
					if(DeselectimageName!=null){
					File deselectfile = new File(folderPath, DeselectimageName);
					
					if (!deselectfile.exists()) {
						
						// The URL is derived only when the local deselect file is missing, because
						// an existing file is used directly.
						int urlIndex=fromurl.lastIndexOf(".");
						if(urlIndex>-1){
						DeselectfromUrl = fromurl.substring(0,urlIndex)+"_Deselect"+ fromurl.substring(urlIndex);
						}
						
						if(DeselectfromUrl!=null){
						entity.ImageURI2 = new HttpManager().downloadFromUrl("https://cms.example/" + DeselectfromUrl,
								folderPath, DeselectimageName.trim());
					}
					} else {
						entity.ImageURI2 = deselectfile.getAbsolutePath();
					}
					}
				}
		}
		
		return entity;
	}

}
