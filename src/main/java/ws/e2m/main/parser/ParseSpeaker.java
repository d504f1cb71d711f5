/*
 * Turns a JSON payload holding a "SpeakerSet" object into Speaker models, decrypting each value
 * with a key recovered from the ek argument. doParse checks the input and records the caller's
 * IDs. It then decrypts the set-level Deleted and LastModifiedDate values and passes each instance
 * object to getSpeaker, stamping each result with the event ID. Results are left in public fields,
 * so callers read eventID, deleted, lastModifiedDate and speakerList after doParse returns; a
 * later call overwrites only the fields it reaches.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Speaker;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSpeaker
{

	/**
	 * Set from eID only when the payload has a SpeakerSet and a non-blank key; otherwise it keeps
	 * its previous value.
	 */
	public String eventID;
	
	public String parentID;
	
	public String entityID;
	
	/**
	 * Decrypted with the master key; unchanged when the Deleted value is absent or blank.
	 */
	public String deleted;
	
	public String lastModifiedDate;
	
	/**
	 * Sized to the instance count and replaced only when InstanceSet is found; otherwise it keeps
	 * its previous value, which is null on a fresh parser.
	 */
	public ArrayList<Speaker> speakerList;
	
	public ParseSpeaker()
	{
		
	}
	
	/**
	 * ek is itself encrypted: decrypting it with the fixed "default" key gives the master key used
	 * for every other value. Any exception from JSON parsing or decryption is caught and printed,
	 * so fields assigned before the failure keep their new values and the rest stay as before.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek)
	{
		if (!UtilClass.isNullOrBlank(json))
		{
			try
			{
				JSONObject js = new JSONObject(json);
				JSONObject speakerSet = js.optJSONObject("SpeakerSet");
				// Without a SpeakerSet object or a non-blank key nothing is assigned, not even the
				// ID fields.
				if (speakerSet != null && !UtilClass.isNullOrBlank(ek))
				{
					eventID = eID;
					parentID = pID;
					entityID = ID;
					
					String masterKey = null;
					masterKey = EncryptionDecryption.decryptString(ek, "default");
					
					String temp = speakerSet.optString("Deleted");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						deleted = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----Deleted-----" + deleted);
					}
					
					temp = speakerSet.optString("LastModifiedDate");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						lastModifiedDate = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----LastModified-----" + lastModifiedDate);
					}
					
					// InstanceSet may be an array of objects or a single object. optJSONArray
					// returns null for a single object, so the else branch reads it again as an
					// object. For example, an array of three objects gives a list of three, while
					// one bare object gives a list of one.
					JSONArray instanceSet = speakerSet.optJSONArray("InstanceSet");
					
					if (instanceSet != null)
					{
						JSONObject instance = null;
						int length = instanceSet.length();
						speakerList = new ArrayList<Speaker>(length);
						for (int i = 0; i < length; i++)
						{
							instance = instanceSet.optJSONObject(i);
							// Array entries that are not objects are skipped, so the list can hold
							// fewer items than length.
							if (instance != null)
							{
								Speaker speaker = getSpeaker(instance,masterKey);
								speaker.eventID = eID;
								speakerList.add(speaker);
							}
						}
					}
					else
					{
						JSONObject instance = speakerSet.optJSONObject("InstanceSet");
						if (instance != null)
						{
							speakerList = new ArrayList<Speaker>(1);
							
							Speaker speaker = getSpeaker(instance,masterKey);
							speaker.eventID = eID;
							speakerList.add(speaker);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one Speaker by decrypting each present field with encKey. optString yields an empty
	 * string for a missing key, and the blank check then leaves that field unset. The nested
	 * SocialLinks object supplies facebook, linkedIn and twitter in the same way.
	 */
	private Speaker getSpeaker(JSONObject instance, String encKey)
	{
		Speaker speaker = new Speaker();
		
		String temp = instance.optString("City");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.city = EncryptionDecryption.decryptString(temp, encKey);
		}
		
		temp = instance.optString("Company");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.company = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("Designation");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.designation = EncryptionDecryption.decryptString(temp, encKey);
		}
		
		temp = instance.optString("Email");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.email = EncryptionDecryption.decryptString(temp, encKey);
		}
		
		temp = instance.optString("InstanceId");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.instanceId = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		// Unlike the other fields, this flag is copied as received, without decryption.
		temp = instance.optString("IsFeaturedSpeaker");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.isFeaturedSpeaker = temp;
		}
		
		temp = instance.optString("LastUpdatedDate");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.lastUpdatedDate = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("Phone");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.phone = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("Sessions");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.sessions = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("SpeakerImage");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.speakerImage = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("SpeakerName");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.speakerName = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("SpeakerProfile");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.speakerProfile = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("State");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.state = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("Website");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.website = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("SpeakerFirstName");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.speakerFirstName = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		temp = instance.optString("SpeakerLastName");
		if (!UtilClass.isNullOrBlank(temp))
		{
			speaker.speakerLastName = EncryptionDecryption.decryptString(temp,encKey);
		}
		
		JSONObject socialLink = instance.optJSONObject("SocialLinks");
		if (socialLink != null)
		{
			temp = socialLink.optString("Facebook");
			if (!UtilClass.isNullOrBlank(temp))
			{
				speaker.facebook = EncryptionDecryption.decryptString(temp,encKey);
			}
			
			temp = socialLink.optString("LinkedIn");
			if (!UtilClass.isNullOrBlank(temp))
			{
				speaker.linkedIn = EncryptionDecryption.decryptString(temp,encKey);
			}
			
			temp = socialLink.optString("Twitter");
			if (!UtilClass.isNullOrBlank(temp))
			{
				speaker.twitter = EncryptionDecryption.decryptString(temp,encKey);
			}
		}
		
		System.out.println("--SPEAKER------" + speaker.toString());
		
		return speaker;
	

	}
}
