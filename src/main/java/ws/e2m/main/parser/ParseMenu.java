package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "MenuSet" response in which every value is encrypted with the decrypted field key.
 */
public class ParseMenu {
	
    public String deleted;
    public String lastModifiedDate;
    public List<MenuList> list;
    public String eventID;

    /**
     * Exceptions are swallowed. list stays null when "InstanceSet" is missing.
     */
    public void doParse(String responseString, String url, String httpContentEncoding, String eventId, String fetched_key)
    {
    	try {
			if (!UtilClass.isNullOrBlank(responseString)) 
			{
				JSONObject object =new JSONObject(responseString);
				JSONObject result = object.optJSONObject("MenuSet");
				
				if(result!=null)
				{
					this.eventID = eventId;
					// With a blank key nothing beyond eventID is parsed, and deleted,
					// lastModifiedDate and list stay unset.
					if(!UtilClass.isNullOrBlank(fetched_key))
					{
						// the field key itself arrives encrypted with the default key
						fetched_key = EncryptionDecryption.decryptString(fetched_key, "default");
					    
					   String str = result.optString("Deleted");
					   if(!UtilClass.isNullOrBlank(str))
					   {
						 this.deleted = EncryptionDecryption.decryptString(str, fetched_key);
						 System.out.println("-----Deleted-----"+this.deleted);
					   }
					   
					   str = result.optString("LastModifiedDate");
					   if(!UtilClass.isNullOrBlank(str))
					   {
						this.lastModifiedDate = EncryptionDecryption.decryptString(str, fetched_key);
						System.out.println("-----LastModified-----"+this.lastModifiedDate);
					   }
					
					   JSONArray MenuArray = result.optJSONArray("InstanceSet");
					   if(MenuArray!=null)
					   {
						   int count = MenuArray.length();
						   this.list = new ArrayList<MenuList>(count);
						   for(int i=0;i<count;i++)
						   {
							   JSONObject objPoi = MenuArray.optJSONObject(i);
							   if(objPoi!=null)
							   {
								   	MenuList poi = getMenu(objPoi,fetched_key);
								   	// Set after getMenu returns, because getMenu does not read the
								   	// event into the item.
								   	poi.EventID = this.eventID;
								   	this.list.add(poi);
									
							   }
						   }
					   }
					}
				}
			}
    	} catch (Exception e) {
		}
    }

    /**
     * Fields that arrive blank stay null. The icon download at the end needs MenuIconServerPath
     * already decrypted, and it reads this.eventID, which doParse sets first.
     */
    private MenuList getMenu(JSONObject objPoi, String fetched_key) {
    	MenuList mLocMenu = new MenuList();
    	
    	String str = objPoi.optString("Description");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			mLocMenu.Description = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = objPoi.optString("DisplayOrder");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			mLocMenu.DisplayOrder = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = objPoi.optString("ID");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			mLocMenu.ID = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = objPoi.optString("ParentID");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     mLocMenu.ParentID = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = objPoi.optString("PrivilegeCodes");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     mLocMenu.PrivilegeCodes = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = objPoi.optString("Text");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     mLocMenu.Text = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 str = objPoi.optString("MenuIconURI");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			mLocMenu.MenuIconServerPath	= EncryptionDecryption.decryptString(str, fetched_key); 		 
		 }
		 	///Bottom NavigationMenu
		 str=objPoi.optString("IsBottomMenu");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			// The "IsBottomMenu" value is stored in IsFooter.
			mLocMenu.IsFooter= EncryptionDecryption.decryptString(str, fetched_key);

		 }
		 str=objPoi.optString("BottomDisplayOrder");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			mLocMenu.BottomDisplayOrder=EncryptionDecryption.decryptString(str,fetched_key);
		 }
		 
		 if(!UtilClass.isNullOrBlank(mLocMenu.MenuIconServerPath))
		 {
		 // The local file name is the text after the last '/', trimmed. For example
		 // "icons/home.png" gives "home.png". With no '/', lastIndexOf returns -1 and the whole
		 // path is used.
		 mLocMenu.MenuIconLocalPath = new HttpManager().downloadFromUrl("https://cms.example/"+mLocMenu.MenuIconServerPath,
				 UtilClass.getInstance().setMenuIconsDirPath(eventID), mLocMenu.MenuIconServerPath.substring(mLocMenu.MenuIconServerPath.lastIndexOf('/')+1).trim());
		 }
			
		return mLocMenu;
	}
}
