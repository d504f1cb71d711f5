/*
 * Turns a JSON "ResultSet" response into flat lists of badges, game options, game messages, badge
 * messages and answer options, plus a few top-level status strings. doParse reads the top-level
 * fields, downloads the game QR image into UtilClass.userQRGamePath, and then walks each badge.
 * getBadge walks the badge's items and messages, and getGameOption walks each item's messages and
 * details. Children are not nested in their parents; they are appended to shared lists and linked
 * back by the event ID and parent IDs copied into them. Every nested key is accepted either as an
 * array or as a single object.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Badge;
import ws.e2m.main.models.BadgeMessage;
import ws.e2m.main.models.GameAnswersOption;
import ws.e2m.main.models.GameMessage;
import ws.e2m.main.models.GameOption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseBadgeInfo {
	/**
	 * These strings are written only when the response holds a non-blank value, so a field keeps
	 * its earlier value when a later response leaves it out.
	 */
	public String message, statusCode, lastModifiedDate, deleted,eventID;
	/**
	 * A parse replaces this with a new list only when "Badges" is an array or object; otherwise
	 * the list is left as it was, which is null on a fresh instance.
	 */
	public ArrayList<Badge> badgeList;
	/**
	 * These four lists are created once per instance and only appended to, so parsing two
	 * responses with the same instance collects the children of both, unlike badgeList.
	 */
	public ArrayList<GameOption> gameOptions = new ArrayList<GameOption>();
	public ArrayList<GameMessage> gameMessages = new ArrayList<GameMessage>();
	public ArrayList<BadgeMessage> badgeMessages = new ArrayList<BadgeMessage>();
	public ArrayList<GameAnswersOption> gameAnswerOptions = new ArrayList<GameAnswersOption>();

	/**
	 * Does nothing for a null or blank response, or for one without a "ResultSet" object. Any
	 * exception, such as malformed JSON or a failed QR download, is caught and printed, and fields
	 * assigned before the failure keep their new values.
	 */
	public void doParse(String response, String eventIDTemp) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				// optJSONObject returns null instead of throwing when "ResultSet" is missing or is
				// not an object, and the null check below relies on that.
				JSONObject jsonObject = new JSONObject(response).optJSONObject("ResultSet");
				if (jsonObject != null) {
					// This must be set before the badges are parsed, because getBadge receives
					// this field and copies it into every parsed object.
					eventID = eventIDTemp;
					String lastModificationDateTemp = jsonObject.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(lastModificationDateTemp)) {
						lastModifiedDate = lastModificationDateTemp;
						System.out.println("-----LastModified-----" + lastModifiedDate);
					}
					String messageTemp = jsonObject.optString("Message");
					if (!UtilClass.isNullOrBlank(messageTemp)) {
						message = messageTemp;
						System.out.println("-----Message-----" + message);
					}
				
					String statusCodeTemp = jsonObject.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(statusCodeTemp)) {
						statusCode = statusCodeTemp;
						System.out.println("-----StatusCode-----" + statusCode);
					}
					
					String qrForGamePath = jsonObject.optString("QRForGamePath");
					if (!UtilClass.isNullOrBlank(qrForGamePath)) {
						System.out.println("-----QRForGamePath-----" + qrForGamePath);
						// relative paths are resolved against the CMS host
						if (!(qrForGamePath.startsWith("http") || qrForGamePath.startsWith("https"))) {
							// For example, "qr/game.png" gets the fixed host prefix, while any
							// value starting with "http" is used unchanged.
							qrForGamePath = "https://cms.example/" + qrForGamePath;
						}
						// The download and base64 encoding run synchronously inside the parse, and
						// the result goes into a static field, so it is shared by every user of
						// UtilClass and is overwritten by the next response that has a QR path.
						UtilClass.userQRGamePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager().getByteArray(qrForGamePath));	
					}
					
					// "Badges" may come as an array or as a single object
					JSONArray jsonArray = jsonObject.optJSONArray("Badges");
					// optJSONArray returns null when "Badges" is a single object, and the else
					// branch then reads it as one badge. Array entries that are not objects are
					// skipped.
					if (jsonArray != null) {
						int length = jsonArray.length();
						badgeList = new ArrayList<Badge>(length);
						for (int i = 0; i < length; ++i) {
							JSONObject js = jsonArray.optJSONObject(i);
							if (js != null) {
								Badge badge = getBadge(js, eventID);
								badgeList.add(badge);
							}
						}
					} else {
						JSONObject js = jsonObject.optJSONObject("Badges");
						if (js != null) {
							badgeList = new ArrayList<Badge>(1);
							Badge badge = getBadge(js, eventID);
							badgeList.add(badge);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("-----ParseBadgeInfo failed-----" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the badge's non-blank strings, then parses "Items" into gameOptions and "Messages"
	 * into badgeMessages, passing badge.instanceId to each child as its badge link.
	 */
	private Badge getBadge(JSONObject js, String eventID) {
		Badge badge = new Badge();
		String badgeActivatedOn = js.optString("ActivatedOn");
		if (!UtilClass.isNullOrBlank(badgeActivatedOn)) {
			badge.badgeActivatedon = badgeActivatedOn;
		}
		
		String badgeScore = js.optString("BadgeScore");
		if (!UtilClass.isNullOrBlank(badgeScore)) {
			badge.badgeScore = badgeScore;
		}
		
		String badgeType = js.optString("BadgeType");
		if (!UtilClass.isNullOrBlank(badgeType)) {
			badge.badgeType = badgeType;
		}
		
		String description = js.optString("Description");
		if (!UtilClass.isNullOrBlank(description)) {
			badge.badgeDescription = description;
		}
		
		badge.eventID = eventID;
		
		// The ID must be read before Items and Messages below, because their children copy
		// badge.instanceId at creation time.
		String fullAddress = js.optString("ID");
		if (!UtilClass.isNullOrBlank(fullAddress)) {
			badge.instanceId = fullAddress;
		}
		
		String iconURI = js.optString("IconURI");
		if (!UtilClass.isNullOrBlank(iconURI)) {
			badge.badgeIconUrl = iconURI;
		}
		
		String title = js.optString("Title");
		if (!UtilClass.isNullOrBlank(title)) {
			badge.badgeTitle = title;
		}
		
		// Items and Messages accept the same two shapes as Badges: an array of objects, or one
		// object under the key.
		JSONArray itemsArray = js.optJSONArray("Items");
		if (itemsArray != null) {
			int length = itemsArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject messageJ = itemsArray.optJSONObject(i);
				if (messageJ != null) {
					GameOption gameLocation = getGameOption(messageJ, eventID, badge.instanceId);
					gameOptions.add(gameLocation);
				}
			}
		} else {
			JSONObject messageJ = js.optJSONObject("Items");
			if (messageJ != null) {
				GameOption gameLocation = getGameOption(messageJ, eventID, badge.instanceId);
				gameOptions.add(gameLocation);
			}
		}
		
		JSONArray messagesArray = js.optJSONArray("Messages");
		if (messagesArray != null) {
			int length = messagesArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject messageJ = messagesArray.optJSONObject(i);
				if (messageJ != null) {
					BadgeMessage badgeMessage = getBadgeMessage(messageJ, eventID, badge.instanceId);
					badgeMessages.add(badgeMessage);
				}
			}
		} else {
			JSONObject messageJ = js.optJSONObject("Messages");
			if (messageJ != null) {
				BadgeMessage badgeMessage = getBadgeMessage(messageJ, eventID, badge.instanceId);
				badgeMessages.add(badgeMessage);
			}
		}
		
		System.out.println("----Badge---------" + badge.toString());
		return badge;
	}
	
	
	/**
	 * Badgeid is the parent badge's ID; it is copied to this option and to its answer options,
	 * while the option's own ID is passed on to its game messages. Both instanceId and
	 * gameLocationid take the same "ID" value.
	 */
	private GameOption getGameOption(JSONObject js, String eventID, String Badgeid) {
		GameOption gameLocation = new GameOption();
		gameLocation.eventID = eventID;
		gameLocation.badgeId = Badgeid;
		
		String id = js.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			gameLocation.instanceId = id;
		}
		
		String gameid = js.optString("ID");
		if (!UtilClass.isNullOrBlank(gameid)) {
			gameLocation.gameLocationid = gameid;
		}
		
		
		String activatedOn = js.optString("ActivatedOn");
		if (!UtilClass.isNullOrBlank(activatedOn)) {
			gameLocation.gameActivation = activatedOn;
		}
		
		String itemDescription = js.optString("Description");
		if (!UtilClass.isNullOrBlank(itemDescription)) {
			gameLocation.gameDescription = itemDescription;
		}
		
		String itemScore = js.optString("ItemScore");
		if (!UtilClass.isNullOrBlank(itemScore)) {
			gameLocation.gameScore = itemScore;
		}
		
		String itemType = js.optString("ItemType");
		if (!UtilClass.isNullOrBlank(itemType)) {
			gameLocation.gameType = itemType;
		}
		
		String qrUri = js.optString("QRURI");
		if (!UtilClass.isNullOrBlank(qrUri)) {
			gameLocation.gameQrUrl = qrUri ;
		}
		
		String retries = js.optString("Retries");
		if (!UtilClass.isNullOrBlank(retries)) {
			gameLocation.gameAttempt = retries;
		}
		
		String task = js.optString("Task");
		if (!UtilClass.isNullOrBlank(task)) {
			gameLocation.gameTask = task;
		}
		
		String title = js.optString("Title");
		if (!UtilClass.isNullOrBlank(title)) {
			gameLocation.gameTitle = title;
		}
		
		// Messages are parsed after the ID lookup, because each game message receives
		// gameLocation.instanceId.
		JSONArray messagesArray = js.optJSONArray("Messages");
		if (messagesArray != null) {
			int length = messagesArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject messageJ = messagesArray.optJSONObject(i);
				if (messageJ != null) {
					GameMessage gameMessage = getGameMessage(messageJ, eventID, Badgeid, gameLocation.instanceId);
					gameMessages.add(gameMessage);
				}
			}
		} else {
			JSONObject messageJ = js.optJSONObject("Messages");
			if (messageJ != null) {
				GameMessage gameMessage = getGameMessage(messageJ, eventID, Badgeid , gameLocation.instanceId);
				gameMessages.add(gameMessage);
			}
		}
		
		// Answer options get only the event and badge IDs from here; their link to the item comes
		// from their own "ItemID" key.
		JSONArray detailsArray = js.optJSONArray("Details");
		if (detailsArray != null) {
			int length = detailsArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject messageJ = detailsArray.optJSONObject(i);
				if (messageJ != null) {
					GameAnswersOption gameAnswerOption = getGameAnswerOption(messageJ, eventID, Badgeid);
					gameAnswerOptions.add(gameAnswerOption);
				}
			}
		} else {
			JSONObject messageJ = js.optJSONObject("Details");
			if (messageJ != null) {
				GameAnswersOption gameAnswerOption = getGameAnswerOption(messageJ, eventID, Badgeid);
				gameAnswerOptions.add(gameAnswerOption);
			}
		}
		
		System.out.println("----GameLocation---------" + gameLocation.toString());
		return gameLocation;
	}
	
	/**
	 * instanceID is the parent badge's ID and becomes badgeId unless the message has its own
	 * "ItemID".
	 */
	private BadgeMessage getBadgeMessage(JSONObject js, String eventID, String instanceID) {
		BadgeMessage badgeMessage = new BadgeMessage();
		
		badgeMessage.eventID = eventID;
		badgeMessage.badgeId = instanceID;
		
		String ID = js.optString("ID");
		if (!UtilClass.isNullOrBlank(ID)) {
			badgeMessage.instanceId = ID;
		}
		
		// A non-blank ItemID replaces the parent link: a message under badge "B1" with ItemID "I7"
		// ends up with badgeId "I7".
		String itemID = js.optString("ItemID");
		if (!UtilClass.isNullOrBlank(itemID)) {
			badgeMessage.badgeId = itemID;
		}
		
		String title = js.optString("Title");
		if (!UtilClass.isNullOrBlank(title)) {
			badgeMessage.messageTitle = title;
		}
		
		String MessageType = js.optString("MessageType");
		if (!UtilClass.isNullOrBlank(MessageType)) {
			badgeMessage.messageType = MessageType;
		}
		
		System.out.println("----BadgeMessage---------" + badgeMessage.toString());
		return badgeMessage;
	}
	
	/**
	 * badgeId is taken from the instanceID argument, and gameId is taken from the message's own
	 * "ItemID" key.
	 */
	private GameMessage getGameMessage(JSONObject js, String eventID, String instanceID, String gameid) {
		GameMessage gameMessage = new GameMessage();
		
		gameMessage.eventID = eventID;
		gameMessage.badgeId = instanceID;
		
		String ID = js.optString("ID");
		if (!UtilClass.isNullOrBlank(ID)) {
			gameMessage.instanceId = ID;
		}
		
		String itemID = js.optString("ItemID");
		if (!UtilClass.isNullOrBlank(itemID)) {
			gameMessage.gameId = itemID;
		}
		
		String title = js.optString("Title");
		if (!UtilClass.isNullOrBlank(title)) {
			gameMessage.messageTitle = title;
		}
		
		String MessageType = js.optString("MessageType");
		if (!UtilClass.isNullOrBlank(MessageType)) {
			gameMessage.messageType = MessageType;
		}
		
		System.out.println("----GameMessage---------" + gameMessage.toString());
		return gameMessage;
	}
	
	
	/**
	 * optString turns JSON numbers and booleans into text, so "IsValid": true is stored as "true"
	 * and "Order": 2 as "2". Absent keys leave the matching field unset.
	 */
	private GameAnswersOption getGameAnswerOption(JSONObject js, String eventID, String instanceID) {
		GameAnswersOption gameAnswersOption =  new GameAnswersOption();
		
		gameAnswersOption.eventID = eventID;
		gameAnswersOption.badgeId = instanceID;
		
		String id = js.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			gameAnswersOption.instanceId = id;
		}
		
		String isValid = js.optString("IsValid");
		if (!UtilClass.isNullOrBlank(isValid)) {
			gameAnswersOption.isValid = isValid;
		}
		
		String orderD = js.optString("Order");
		if (!UtilClass.isNullOrBlank(orderD)) {
			gameAnswersOption.displayOrder = orderD;
		}
		
		String titleD = js.optString("Title");
		if (!UtilClass.isNullOrBlank(titleD)) {
			gameAnswersOption.answerTitle = titleD;
		}
		
		String itemId = js.optString("ItemID");
		if (!UtilClass.isNullOrBlank(itemId)) {
			gameAnswersOption.gameId = itemId;
		}
		
		System.out.println("----GameAnswersOption---------" + gameAnswersOption.toString());
		return gameAnswersOption;
	}
	
	
	
	
}
