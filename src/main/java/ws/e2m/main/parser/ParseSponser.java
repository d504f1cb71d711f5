/*
 * Turns a JSON payload holding a "SponsorSet" object into Sponsor models and a list of
 * LayoutChildSponsor entries, decrypting values with a key recovered from ek. doParse records the
 * caller's IDs and decrypts the set-level Deleted and LastModifiedDate values. It then fills
 * sponsersList from InstanceSet through getSponsers and builds layoutChildList from TaxonomySet.
 * Results are left in public fields for the caller to read after doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSponser
{

	public String eventID;
	
	public String parentID;
	
	public String entityID;
	
	public String deleted;
	
	public String lastModifiedDate;
	
	/**
	 * Replaced only when InstanceSet is present; otherwise it keeps its previous value, which is
	 * null on a fresh parser.
	 */
	public ArrayList<Sponsor> sponsersList;
	
	/**
	 * Built from TaxonomySet; each entry carries the event ID and the fixed layoutFor value "10".
	 */
	public ArrayList<LayoutChildSponsor> layoutChildList;
	
	
	public ParseSponser()
	{
		
	}
	
	/**
	 * ek is decrypted with the fixed "default" key to give the master key for every other value.
	 * Exceptions from parsing or decryption are caught with no output, so a failure partway leaves
	 * in place the fields set up to that point. For example, sponsersList may be filled while
	 * layoutChildList keeps its old value.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek)
	{
		if (!UtilClass.isNullOrBlank(json))
		{
			try
			{
				JSONObject js = new JSONObject(json);
				JSONObject  sponsorSet = js.optJSONObject("SponsorSet");
				// Without a SponsorSet object or a non-blank key nothing is assigned, not even the
				// ID fields.
				if (sponsorSet != null && !UtilClass.isNullOrBlank(ek))
				{
					eventID = eID;
					parentID = pID;
					entityID = ID;
					
					String masterKey = null;
					masterKey = EncryptionDecryption.decryptString(ek, "default");
					
					String temp = sponsorSet.optString("Deleted");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						deleted = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----Deleted-----" + deleted);
					}
					
					temp = sponsorSet.optString("LastModifiedDate");
					
					if (!UtilClass.isNullOrBlank(temp))
					{
						lastModifiedDate = EncryptionDecryption.decryptString(temp, masterKey);
						System.out.println("-----LastModified-----" + lastModifiedDate);
					}
					
					// InstanceSet may arrive as an array or as a single object. optJSONArray gives
					// null for a single object, so the else branch reads it with optJSONObject and
					// builds a one-element list.
					JSONArray instanceSet = sponsorSet.optJSONArray("InstanceSet");
					if (instanceSet != null)
					{
						JSONObject instance = null;
						int length = instanceSet.length();
						sponsersList = new ArrayList<Sponsor>(length);
						for (int i = 0; i < length; i++)
						{
							// Entries that are not objects are skipped, so the list may hold fewer
							// items than length.
							instance = instanceSet.optJSONObject(i);
							if (instance != null)
							{
						
								Sponsor sponsor = getSponsers(instance,masterKey);
								sponsor.eventID = eID;
								sponsersList.add(sponsor);
								
							}
						}
					}
					else
					{
						JSONObject instance = sponsorSet.optJSONObject("InstanceSet");
						if (instance != null)
						{
							sponsersList = new ArrayList<Sponsor>(1);
							
							Sponsor sponsor = getSponsers(instance,masterKey);
							sponsor.eventID = eID;
							sponsersList.add(sponsor);
						}
					}
					
					//--------------Layout parse code
					
					JSONArray instSet = sponsorSet.optJSONArray("TaxonomySet");
					// TaxonomySet follows the same array-or-object rule as InstanceSet; each
					// object becomes one LayoutChildSponsor, decrypted with the same master key.
					if (instSet != null)
					{
						JSONObject instnce = null;
						int length = instSet.length();
						layoutChildList = new ArrayList<LayoutChildSponsor>(length);
						for (int i = 0; i < length; i++)
						{
							instnce = instSet.optJSONObject(i);
							if (instnce != null)
							{
						
								LayoutChildSponsor child = new LayoutChildSponsor();
								child.eventID = eID;
								child.layoutFor = "10";
								
								String temp1 = null;
								
								// IsPrivate is copied as received, while Displayorder, Key and
								// Value are decrypted.
								temp1 = instnce.optString("IsPrivate");
								if (!UtilClass.isNullOrBlank(temp1))
								{
									child.isPrivate = temp1;
								}
								
								temp1 = instnce.optString("Displayorder");
								if (!UtilClass.isNullOrBlank(temp1))
								{
									child.Displayorder = EncryptionDecryption.decryptString(temp1, masterKey);
								}
								
								temp1 = instnce.optString("Key");
								if (!UtilClass.isNullOrBlank(temp1))
								{
									child.key = EncryptionDecryption.decryptString(temp1, masterKey);
								}
								
								temp1 = instnce.optString("Value");
								if (!UtilClass.isNullOrBlank(temp1))
								{
									child.value = EncryptionDecryption.decryptString(temp1, masterKey);
								}
								
								layoutChildList.add(child);
								
							}
						}
					}
					else
					{
						// A single TaxonomySet object goes through the same field steps as one
						// array entry, giving a one-element layoutChildList.
						JSONObject instnce = sponsorSet.optJSONObject("TaxonomySet");
						if (instnce != null)
						{
							
							layoutChildList = new ArrayList<LayoutChildSponsor>(1);
							
							LayoutChildSponsor child = new LayoutChildSponsor();
							child.eventID = eID;
							child.layoutFor = "10";
							
							String temp1 = null;
							
							temp1 = instnce.optString("IsPrivate");
							if (!UtilClass.isNullOrBlank(temp1))
							{
								child.isPrivate = temp1;
							}
							
							temp1 = instnce.optString("Displayorder");
							if (!UtilClass.isNullOrBlank(temp1))
							{
								child.Displayorder = EncryptionDecryption.decryptString(temp1, masterKey);
							}
							
							temp1 = instnce.optString("Key");
							if (!UtilClass.isNullOrBlank(temp1))
							{
								child.key = EncryptionDecryption.decryptString(temp1, masterKey);
							}
							
							temp1 = instnce.optString("Value");
							if (!UtilClass.isNullOrBlank(temp1))
							{
								child.value = EncryptionDecryption.decryptString(temp1, masterKey);
							}
							
							layoutChildList.add(child);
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
	 * Builds one Sponsor by decrypting each present field with eK. optString returns an empty
	 * string for a missing key, so absent fields stay unset. JSON keys are case-sensitive, so
	 * exactly "Instanceid", with a lowercase d, is the key read here.
	 */
	private Sponsor getSponsers(JSONObject instance, String eK)
	{
		Sponsor s = new Sponsor();
		String temp = null;
		
		temp = instance.optString("Instanceid");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.instanceId = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("LayoutDisplayorder");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.layoutDisplayorder = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("SponsorlogoURL");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.sponsorlogoURL = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("Sponsorname");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.sponsorname = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("Sponsortype");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.sponsortype = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("Website");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.website = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("Address");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.Address = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("BoothNo");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.BoothNo = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("ContactNo");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.ContactNo = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("DisplayOrderInCategory");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.DisplayOrderInCategory = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("SponsorMultiImageURLs");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.SponsorMultiImageURLs = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("Description");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.Description = EncryptionDecryption.decryptString(temp, eK);
		}
		
		temp = instance.optString("CountryName");
		if (!UtilClass.isNullOrBlank(temp))
		{
			s.CountryName = EncryptionDecryption.decryptString(temp, eK);
		}
		
		return s;
		
	}
}
