/*
 * Decodes an encrypted menu response into MenuList items, downloading each item's icon along the
 * way. doParse decrypts the supplied key, then uses it to decrypt the set-level values and every
 * InstanceSet entry. getMenu decrypts one entry and fetches its icon into a directory derived from
 * the event id. The event id must be stored before getMenu runs, since the icon path reads that
 * field.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseMenu {
	
    public String deleted;
    public String lastModifiedDate;
    public List<MenuList> list;
    public String eventID;

    /**
     * Nothing beyond eventID is parsed when fetched_key is blank. Exceptions are swallowed, so a
     * failure midway leaves list holding the items added so far.
     */
    public void doParse(String responseString, String entityID, String parentID, String eventId, String fetched_key)
    {
    	try {
			if (!UtilClass.isNullOrBlank(responseString)) 
			{
				JSONObject object =new JSONObject(responseString);
				JSONObject result = object.optJSONObject("MenuSet");
				
				if(result!=null)
				{
					this.eventID = eventId;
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
						   // list is replaced only when InstanceSet is an array, and otherwise
						   // keeps the previous parse's value.
						   this.list = new ArrayList<MenuList>(count);
						   for(int i=0;i<count;i++)
						   {
							   JSONObject menuObject = MenuArray.optJSONObject(i);
							   if(menuObject!=null)
							   {
								   	MenuList menu = getMenu(menuObject,fetched_key);
								   	// EventID is set after getMenu returns, so it always matches
								   	// the event passed to doParse.
								   	menu.EventID = this.eventID;
								   	this.list.add(menu);
									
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
     * Every field is decrypted with the already decrypted key, and fields missing from the entry
     * stay unset.
     */
    private MenuList getMenu(JSONObject menuObject, String fetched_key) {
    	MenuList menu = new MenuList();
    	
    	String str = menuObject.optString("Description");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.Description = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = menuObject.optString("DisplayOrder");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.DisplayOrder = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = menuObject.optString("ID");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.ID = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = menuObject.optString("ParentID");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     menu.ParentID = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = menuObject.optString("PrivilegeCodes");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     menu.PrivilegeCodes = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 
		 str = menuObject.optString("Text");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			     menu.Text = EncryptionDecryption.decryptString(str, fetched_key);
		 }
		 str = menuObject.optString("MenuIconURI");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.MenuIconServerPath	= EncryptionDecryption.decryptString(str, fetched_key); 		 
		 }
		 	///Bottom NavigationMenu
		 str=menuObject.optString("IsBottomMenu");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.IsFooter= EncryptionDecryption.decryptString(str, fetched_key);

		 }
		 str=menuObject.optString("BottomDisplayOrder");
		 if(!UtilClass.isNullOrBlank(str))
		 {
			menu.BottomDisplayOrder=EncryptionDecryption.decryptString(str,fetched_key);
		 }
		 
		 // The icon download runs inline, once per item with an icon path, using the server path
		 // appended to a fixed server prefix. The file name is the text after the last slash,
		 // trimmed, so icons/home.png is saved as home.png under the event's icon directory.
		 if(!UtilClass.isNullOrBlank(menu.MenuIconServerPath))
		 {
		 menu.MenuIconLocalPath = new HttpManager().downloadFromUrl("https://cms.example/"+menu.MenuIconServerPath,
				 UtilClass.getInstance().setMenuIconsDirPath(eventID), menu.MenuIconServerPath.substring(menu.MenuIconServerPath.lastIndexOf('/')+1).trim());
		 }
			
		return menu;
	}
}
