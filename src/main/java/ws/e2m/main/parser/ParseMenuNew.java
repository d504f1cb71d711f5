/*
 * Streams a menu JSON response with Android's JsonReader into MenuList entries, one for each
 * element of MenuSet.InstanceSet. LastModifiedDate and Deleted from the same MenuSet object go
 * into public fields, which callers read after doParse returns. Each call replaces list only when
 * an InstanceSet is found; otherwise the earlier list stays. When an entry has a MenuIconURI, its
 * icon is downloaded during parsing and the local path returned is stored on the entry.
 */
package ws.e2m.main.parser;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseMenuNew {
	/**
	 * Created anew on each doParse call over the result string, so the nested loops below share
	 * one cursor.
	 */
	private JsonReader reader;
	public List<MenuList> list;
	public String lastModifiedDate;
	public String deleted;
	public String eventID;

	public void doParse(String result,String deleteKey,String lastModifDate,String eventId,String encKey) {
			try {
				if (!UtilClass.isNullOrBlank(result)) {
					InputStream stream = new ByteArrayInputStream(result.getBytes());
					reader = new JsonReader(new InputStreamReader(stream));
					// Lenient mode lets the reader accept input that strict JSON rejects, such as
					// unquoted names or single-quoted strings.
					reader.setLenient(true);
					reader.beginObject();

					// Only a top-level MenuSet member is read; every other top-level value is
					// skipped whole, so a response without MenuSet leaves all fields untouched.
					while (reader.hasNext()) {
						String meth = reader.nextName();
						if (meth.equalsIgnoreCase("MenuSet")) {
							eventID = eventId;
							reader.beginObject();
							while (reader.hasNext()) {
								meth = reader.nextName();
								if (meth.equalsIgnoreCase("InstanceSet")) {
									// A fresh list is made each time InstanceSet appears, so a
									// repeated key keeps only the last array.
									list = new ArrayList<MenuList>();
									reader.beginArray();
									String str;
									while (reader.hasNext()) {
										MenuList menulist=new MenuList();
										menulist.EventID = eventId;
										reader.beginObject();
										while (reader.hasNext()) {
											meth = reader.nextName();
											if (meth.equalsIgnoreCase("Description")) {
												// A blank string leaves the MenuList default in
												// place. nextString also accepts a numeric token and
												// returns its text, so a DisplayOrder of 3 becomes
												// "3".
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.Description = str;
											} else if (meth.equalsIgnoreCase("DisplayOrder")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.DisplayOrder = str;
											} else if (meth.equalsIgnoreCase("ID")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.ID = str;
											} else if (meth.equalsIgnoreCase("ParentID")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.ParentID = str;
											} else if (meth.equalsIgnoreCase("PrivilegeCodes")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.PrivilegeCodes = str;
											} else if (meth.equalsIgnoreCase("Text")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.Text = str;
											} else if (meth.equalsIgnoreCase("MenuIconURI")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.MenuIconServerPath = str;
											}else if (meth.equalsIgnoreCase("IsBottomMenu")) {
												// IsBottomMenu must be a JSON boolean and is stored
												// as the text "true" or "false". A quoted string
												// here throws, which ends the parse in the catch
												// below.
												str = ""+reader.nextBoolean();
												if (!UtilClass.isNullOrBlank(str))
													menulist.IsFooter = str;
											}else if (meth.equalsIgnoreCase("BottomDisplayOrder")) {
												str = reader.nextString();
												if (!UtilClass.isNullOrBlank(str))
													menulist.BottomDisplayOrder = str;
											} else {
												// An unknown member is skipped with its whole value
												// so the reader stays aligned on the next name.
												reader.skipValue();
											}
											if(!UtilClass.isNullOrBlank(menulist.MenuIconServerPath)){
												// The file name is the text after the last slash, so
												// icons/menu/home.png gives home.png. The file is
												// saved in the event's menu icon directory and the
												// path returned is kept.
												String baseurl = "https://cms.conference.example/"+menulist.MenuIconServerPath;
												String fileName = menulist.MenuIconServerPath.substring(menulist.MenuIconServerPath.lastIndexOf('/')+1);
												HttpManager http = new HttpManager();
												menulist.MenuIconLocalPath = http.downloadFromUrl(baseurl,UtilClass.getInstance().setMenuIconsDirPath(eventId),fileName.trim());
											}
										}
										reader.endObject();
										list.add(menulist);
									}
									reader.endArray();
								}  else if (meth.equalsIgnoreCase("LastModifiedDate")) {
									String dateStr = reader.nextString();
									if (!UtilClass.isNullOrBlank(dateStr)) {
										lastModifiedDate = dateStr;
										System.out.println("-----LastModified-----"+ lastModifiedDate);
									}
								} else if (meth.equalsIgnoreCase("Deleted")) {
									String isDeleted = reader.nextString();
									if (!UtilClass.isNullOrBlank(isDeleted)) {
										deleted = isDeleted;
										System.out.println("-----Deleted-----"+ deleted);
									}
								} else if (meth.equalsIgnoreCase("StatusCode")) {
									// StatusCode is printed but not stored in any field.
									String statusCodes = reader.nextString();
									System.out.println("statusCode:=" + statusCodes);
								} else {
									reader.skipValue();
								}
							}
						} else {
							reader.skipValue();
						}
					}
				}
		} catch (Exception e) {
			// A parse or download failure ends the whole parse here. list keeps the entries
			// completed before it, and fields already set stay set.
			e.printStackTrace();
		}
	}
}
