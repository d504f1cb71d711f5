/*
 * Reads a JSON payload holding a "TopicSet" object into Topic models, in the same flow as the
 * speaker and sponsor parsers. It decrypts ek into a master key, decrypts the set-level Deleted
 * and LastModifiedDate values, then creates one Topic per instance object and stamps it with the
 * event ID. Callers read the public fields after doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Topic;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseTopic
{
	public String eventID;
	
	public String parentID;
	
	public String entityID;
	
	public String deleted;
	
	public String lastModifiedDate;
	
	public ArrayList<Topic> topicList;
	
	public ParseTopic()
	{
		
	}
	
	/**
	 * Exceptions are caught silently, leaving in place any fields set before the failure; without
	 * a TopicSet or a non-blank key nothing is assigned.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek)
	{
		if (!UtilClass.isNullOrBlank(json))
		{
			try
			{
				JSONObject js = new JSONObject(json);
				JSONObject topicSet = js.optJSONObject("TopicSet");
				if (topicSet != null && !UtilClass.isNullOrBlank(ek))
				{
					eventID = eID;
					parentID = pID;
					entityID = ID;
					
					String masterKey = null;
					masterKey = EncryptionDecryption.decryptString(ek, "default");
					
					String temp = topicSet.optString("Deleted");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						deleted = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----Deleted-----" + deleted);
					}
					
					temp = topicSet.optString("LastModifiedDate");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						lastModifiedDate = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----LastModified-----" + lastModifiedDate);
					}
					
					// A single-object InstanceSet falls through to the else branch and yields a
					// one-element list.
					JSONArray instanceSet = topicSet.optJSONArray("InstanceSet");
					
					if (instanceSet != null)
					{
						JSONObject instance = null;
						int length = instanceSet.length();
						topicList = new ArrayList<Topic>(length);
						for (int i = 0; i < length; i++)
						{
							instance = instanceSet.optJSONObject(i);
							if (instance != null)
							{
								Topic p = getTopic(instance,masterKey);
								p.eventID = eID;
								topicList.add(p);
							}
						}
					}
					else
					{
						JSONObject instance = topicSet.optJSONObject("InstanceSet");
						if (instance != null)
						{
							topicList = new ArrayList<Topic>(1);
							
							Topic p = getTopic(instance,masterKey);
							p.eventID = eID;
							topicList.add(p);
						}
					}
				}
			}
			catch (Exception e)
			{
			
			}
		}
	}
	
	/**
	 * Returns a new Topic without reading instance or masterKey, so each list entry carries only
	 * the eventID that doParse assigns.
	 */
	private Topic getTopic(JSONObject instance, String masterKey)
	{
		Topic p = new Topic();
		
		return p;
		
	}

}
