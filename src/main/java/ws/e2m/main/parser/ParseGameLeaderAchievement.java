/*
 * Turns a JSON leaderboard and achievements response into model objects held in this instance's
 * public lists. doParse reads the ResultSet object and copies its header strings. It then hands
 * each leader, group leader, user action and badge object to a private builder, which copies
 * non-blank keys into a new model and stamps it with the event id. The badge builder also appends
 * each of the badge's items to a separate list, linked by the badge ID. Lists are created with the
 * instance and only appended to, so repeated doParse calls on one instance accumulate entries.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.GameAchievmentBadge;
import ws.e2m.main.models.GameAchievmentBadgeItem;
import ws.e2m.main.models.GameAchievmentUserActions;
import ws.e2m.main.models.GameGroupLeader;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.util.UtilClass;

public class ParseGameLeaderAchievement {

	public String statusCode;
	public String message;
	public String lastModifiedDate;
	public String deleted;

	public String eventID;

	/**
	 * Each list is filled only by doParse and its builders and is never cleared, so a caller
	 * wanting one response's data alone needs a fresh instance.
	 */
	public ArrayList<GameLeader> gameleaderList = new ArrayList<GameLeader>();
	public ArrayList<GameGroupLeader> gameGroupleaderList = new ArrayList<GameGroupLeader>();
	public ArrayList<GameAchievmentUserActions> gameAchievementUserList = new ArrayList<GameAchievmentUserActions>();
	public ArrayList<GameAchievmentBadge> gameAchievementBadgeList = new ArrayList<GameAchievmentBadge>();
	/**
	 * Filled as a side effect of getGameAchievmentBadge, one entry per object in a badge's Items
	 * array, across all badges of all responses parsed by this instance.
	 */
	public ArrayList<GameAchievmentBadgeItem> gameAchievmentBadgeItemIdList = new ArrayList<GameAchievmentBadgeItem>();

	/**
	 * Does nothing for a null or blank response, and a response without a ResultSet object leaves
	 * every field, including eventID, untouched. Any parse failure is caught and printed, and
	 * entries added before the failure are kept.
	 */
	public void doParse(String responseString,String eventID) {
		if (!UtilClass.isNullOrBlank(responseString)) {
			try {
				JSONObject object =new JSONObject(responseString);

				JSONObject result = object.optJSONObject("ResultSet");
				if(result!=null)
				{
					// Set before any builder runs because the badge builder reads this field, not
					// its own parameter, when it stamps badge items.
					this.eventID = eventID;
					String str = null;

					// optString yields an empty string for a missing key, so the blank check
					// leaves the field at its earlier value instead of overwriting it with empty
					// text.
					str = result.optString("LastModifiedDate");
					if(!UtilClass.isNullOrBlank(str))
					{
						this.lastModifiedDate = str;
						System.out.println("-----LastModified-----"+lastModifiedDate);
					}

					str = result.optString("Message");
					if(!UtilClass.isNullOrBlank(str))
					{
						this.message = str;
						System.out.println("-----Message-----"+message);
					}

					JSONObject obj = result.optJSONObject("Response");
					if(obj!=null)
					{
						str = obj.optString("StatusCode");
						if(!UtilClass.isNullOrBlank(str))
						{
							this.statusCode = str;
							System.out.println("-----StatusCode-----"+statusCode);
						}
					}

					// Leaders may arrive as an array or, for a single entry, as a plain object,
					// which the else branch handles. Array elements that are not objects are
					// skipped.
					JSONArray leadersArray = result.optJSONArray("Leaders");
					if(leadersArray!=null)
					{
						int count2 = leadersArray.length();
						for (int i = 0; i < count2; i++) {
							obj = leadersArray.optJSONObject(i);
							if(obj!=null)
							{
								GameLeader mGameLeader =getGameLeader(obj,eventID);
								gameleaderList.add(mGameLeader);

							}
						}
					}
					else
					{
						obj = result.optJSONObject("Leaders");
						if(obj!=null)
						{
							GameLeader mGameLeader =getGameLeader(obj,eventID);
							gameleaderList.add(mGameLeader);
						}
					}

					// Same array-or-object handling as Leaders, reusing the array variable.
					leadersArray = result.optJSONArray("GroupLeaders");
					if(leadersArray!=null)
					{
						int count2 = leadersArray.length();
						for (int i = 0; i < count2; i++) {
							obj = leadersArray.optJSONObject(i);
							if(obj!=null)
							{
								GameGroupLeader mGameLeader =getGroupLeaders(obj,eventID);
								gameGroupleaderList.add(mGameLeader);

							}
						}
					}
					else
					{
						obj = result.optJSONObject("GroupLeaders");
						if(obj!=null)
						{
							GameGroupLeader mGameLeader =getGroupLeaders(obj,eventID);
							gameGroupleaderList.add(mGameLeader);
						}
					}

					// Achievements has no single-object fallback, so UserActions and UserBadges
					// are read only when they are arrays.
					obj = result.optJSONObject("Achievements");
					if(obj!=null)
					{
						JSONArray UserActionsArray = obj.optJSONArray("UserActions");
						if(UserActionsArray!=null)
						{
							int count2 = UserActionsArray.length();
							for (int i = 0; i < count2; i++) {
								JSONObject obj2 = UserActionsArray.optJSONObject(i);
								if(obj2!=null)
								{
									GameAchievmentUserActions mGameAchievmentUserActions = getGameAchievmentUserActions(obj2,eventID);
									gameAchievementUserList.add(mGameAchievmentUserActions);
								}
							}
						}

						UserActionsArray = obj.optJSONArray("UserBadges");
						if(UserActionsArray!=null)
						{
							int count2 = UserActionsArray.length();
							for (int i = 0; i < count2; i++) {
								JSONObject obj2 = UserActionsArray.optJSONObject(i);
								if(obj2!=null)
								{
									GameAchievmentBadge mGameAchievmentBadge = getGameAchievmentBadge(obj2,eventID);
									gameAchievementBadgeList.add(mGameAchievmentBadge);
								}
							}
						}

					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies non-blank fields into a new GameLeader, and missing keys leave model fields at their
	 * defaults. Image path and user name are stored after passing through
	 * UtilClass.dataEncryption, while the scores and user ID are stored as received.
	 */
	private GameLeader getGameLeader(JSONObject mJsonObject, String eventID2) {
		GameLeader mGameLeader = new GameLeader();
		String value =null;
		value = mJsonObject.optString("IsTopScore");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameLeader.IsTopScore = value;
		}

		value = mJsonObject.optString("TotalScore");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameLeader.TotalScore = value;
		}

		mGameLeader.eventID = eventID2;

		value = mJsonObject.optString("UserID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameLeader.UserID = value;
		}

		value = mJsonObject.optString("UserImagePath");
		if(!UtilClass.isNullOrBlank(value))
		{
			// A value starting with http is used as is. A relative one such as images/u1.png gets
			// the fixed server prefix prepended before it is passed to dataEncryption.
			if(value.startsWith("http") || value.startsWith("https"))
			{
				mGameLeader.UserImagePath = UtilClass.dataEncryption(value);
			}
			else {
				mGameLeader.UserImagePath = UtilClass.dataEncryption("https://cms.example/"+value);
			}
		}

		value = mJsonObject.optString("UserName");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameLeader.UserName = UtilClass.dataEncryption(value);
		}

		System.out.println("----GameLeader---------"+mGameLeader.toString());
		return mGameLeader;
	}


	/**
	 * Builds a group leader the same way, with no transformation of any value.
	 */
	private GameGroupLeader getGroupLeaders(JSONObject mJsonObject, String eventID2) {
		GameGroupLeader mGameGroupLeader = new GameGroupLeader();
		String value =null;
		value = mJsonObject.optString("GroupID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameGroupLeader.GroupID = value;
		}

		value = mJsonObject.optString("GroupName");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameGroupLeader.GroupName = value;
		}

		mGameGroupLeader.eventID = eventID2;
		value = mJsonObject.optString("IsTopScore");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameGroupLeader.IsTopScore = value;
		}

		value = mJsonObject.optString("TotalScore");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameGroupLeader.TotalScore = value;
		}

		System.out.println("----gameGroupleader---------"+mGameGroupLeader.toString());
		return mGameGroupLeader;
	}


	/**
	 * Maps Count, ID, Name, Score and Type, with the JSON ID landing in instanceID.
	 */
	private GameAchievmentUserActions getGameAchievmentUserActions(JSONObject mJsonObject, String eventID2) {
		GameAchievmentUserActions mGameAchievmentUserActions = new GameAchievmentUserActions();
		String value =null;
		value = mJsonObject.optString("Count");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentUserActions.count = value;
		}

		value = mJsonObject.optString("ID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentUserActions.instanceID = value;
		}

		mGameAchievmentUserActions.eventID = eventID2;
		value = mJsonObject.optString("Name");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentUserActions.name = value;
		}

		value = mJsonObject.optString("Score");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentUserActions.score = value;
		}

		value = mJsonObject.optString("Type");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentUserActions.type = value;
		}
		System.out.println("----mGameAchievmentUserActions---------"+mGameAchievmentUserActions.toString());
		return mGameAchievmentUserActions;}
	/**
	 * Besides building the badge, appends its items to gameAchievmentBadgeItemIdList, so this
	 * method changes instance state and relies on doParse having set the eventID field.
	 */
	private GameAchievmentBadge getGameAchievmentBadge(JSONObject mJsonObject, String eventID2) {
		GameAchievmentBadge mGameAchievmentBadge = new GameAchievmentBadge();
		String value =null;
		value = mJsonObject.optString("ID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.instanceID = value;
		}
		value = mJsonObject.optString("BadgeType");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.BadgeType = value;
		}

		mGameAchievmentBadge.eventID = eventID2;
		value = mJsonObject.optString("CompletedItem");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.CompletedItem = value;
		}

		value = mJsonObject.optString("IsSuccess");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.IsSuccess = value;
		}

		value = mJsonObject.optString("TotalItem");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.TotalItem = value;
		}
		value = mJsonObject.optString("Title");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.BadgeTitle = value;
		}
		value = mJsonObject.optString("ActivatedOn");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.BadgeActivatedOn = value;
		}
		value = mJsonObject.optString("Score");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadge.Score = value;
		}

		// Items are read after ID so each item gets the badge's instanceID as its badgeID. If the
		// badge has no ID, its items are linked to null.
		JSONArray Items = mJsonObject.optJSONArray("Items");
		if(Items!=null)
		{
			int count = Items.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = Items.optJSONObject(i);
				if(obj!=null)
				{
					// eventID here is the field set by doParse, which holds the same value as
					// eventID2 on this path.
					GameAchievmentBadgeItem mGameAchievmentBadgeItemId =getGameAchievmentBadgeItemId(obj,eventID,mGameAchievmentBadge.instanceID);
					gameAchievmentBadgeItemIdList.add(mGameAchievmentBadgeItemId);
				}
			}
		}

		System.out.println("----GameAchievmentBadge---------"+mGameAchievmentBadge.toString());
		return mGameAchievmentBadge;
	}

	/**
	 * Copies the item's non-blank fields and stamps the event and parent badge IDs passed in. It
	 * touches no instance state.
	 */
	private GameAchievmentBadgeItem getGameAchievmentBadgeItemId(JSONObject mJsonObject, String eventID2,
			String instanceID) {
		GameAchievmentBadgeItem mGameAchievmentBadgeItemId = new GameAchievmentBadgeItem();
		String value =null;

		value = mJsonObject.optString("ID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.instanceID = value;
		}

		value = mJsonObject.optString("ActivatedOn");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.ActivatedOn = value;
		}
		mGameAchievmentBadgeItemId.eventID = eventID2;
		mGameAchievmentBadgeItemId.badgeID = instanceID;

		value = mJsonObject.optString("Attempts");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.Attempts = value;
		}
		value = mJsonObject.optString("IsSuccess");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.IsSuccess = value;
		}
		value = mJsonObject.optString("ItemScore");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.ItemScore = value;
		}

		value = mJsonObject.optString("ItemType");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.ItemType = value;
		}


		value = mJsonObject.optString("Title");
		if(!UtilClass.isNullOrBlank(value))
		{
			mGameAchievmentBadgeItemId.Title = value;
		}

		System.out.println("----mGameAchievmentBadgeItemId---------"+mGameAchievmentBadgeItemId.toString());
		return mGameAchievmentBadgeItemId;
	}







}
