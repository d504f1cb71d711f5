package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.MessageDetail;

/**
 * Parses a "CommentSet" response, the comments on media wall items, into msgDetailList: MessageID
 * holds the comment's ID, ReceiverID the commented item's ID, SenderID/SenderName/SenderImage its
 * author and MessageContent its text.
 */
public class ParseCommentsPhotoWall {

	public String eventID, deleted, lastModifiedDate;
	public ArrayList<MessageDetail> msgDetailList;

	/**
	 * Blank json, a blank ek or a missing CommentSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "CommentSet", ek);
			if (set != null) {
				eventID = eID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					msgDetailList = new ArrayList<MessageDetail>(records.size());
					for (JSONObject r : records) {
						MessageDetail comment = new MessageDetail();
						comment.EventID = eID;
						comment.MessageID = k.get(r, "CommentID");
						comment.ReceiverID = k.get(r, "MediaID");
						comment.SenderID = k.get(r, "UserID");
						comment.SenderName = k.get(r, "UserName");
						comment.SenderImage = k.get(r, "UserImage");
						comment.MessageContent = k.get(r, "Comment");
						comment.DateTime = k.get(r, "DateTime");
						msgDetailList.add(comment);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
