/*
 * Fetches the current event's leaderboard and achievement data in the background and replaces the
 * locally stored game tables with it, showing a modal progress dialog while it runs. onPreExecute
 * shows a dialog the user cannot dismiss. doInBackground builds a JSON request from the UtilClass
 * singleton's current event and user, attaches custom headers built with this task's random key,
 * sends it, stores any refreshed token, parses the reply and rewrites five tables. onPostExecute
 * closes the dialog, shows a toast on failure and then calls the ProcessTask callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGameLeaderAchievement;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GamesLeaderBoardTask extends AsyncTask<String, Void, ParseGameLeaderAchievement> {

    Activity mActivity;
    ProgressDialog progDialog;
    /**
     * Set only when the request throws CS_Exception in the background, and read in onPostExecute
     * to decide whether to show a toast.
     */
    String exceptionMsg=null;
    /**
     * Kept unless the constructor receives a non-blank token, which then replaces it.
     */
    String postLoginAccessToken="YOUR_PRE_LOGIN_ACCESS_TOKEN";
    UtilClass util;
    HttpManager httpManager=new HttpManager();
    String eventID;
    DataBaseHandler dataBaseHandler;
    AppPreferences pref;
    /**
     * Generated once per task instance and passed to getCustomHeader for this task's single
     * request.
     */
    String encKey=EncryptionDecryption.RandomString(16);
    ProcessTask processTask;
    public GamesLeaderBoardTask(Activity mActivity,String postLoginAccessToken,DataBaseHandler dataBaseHandler,ProcessTask processTask){
        this.mActivity=mActivity;
        this.dataBaseHandler=dataBaseHandler;
        this.processTask=processTask;
        // A null or blank argument leaves the default token in place.
        if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
            this.postLoginAccessToken=postLoginAccessToken;
        }
        pref=new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        // Cancelling is disabled in both ways, so only onPostExecute closes the dialog.
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseGameLeaderAchievement doInBackground(String... params) {

        try {
            JSONObject request=new JSONObject();
            util=UtilClass.getInstance();
            // The current event and the user are read here without null checks, unlike the header
            // code below, so both must be set on the singleton before the task runs.
            eventID=util.currentevents.eventID;
            request.put("eventID",eventID);
            request.put("userID",util.user.userID);
            request.put("requestID", "default");
            httpManager.setRequestEntity(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email="";
        if(UtilClass.getInstance().user!=null){
            email=UtilClass.getInstance().user.email;
        }
        String currentEventId="";
        if(UtilClass.getInstance().currentevents!=null){
            currentEventId=UtilClass.getInstance().currentevents.eventID;
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref,email,currentEventId,postLoginAccessToken));
        ParseGameLeaderAchievement parseGameLeaderAchievement = null;
        try {
            String response = httpManager.sendHttpRequest("/E2MService.svc/LeadersAndAchievements", 1);
            // On a blank response nothing is parsed or written, and the task returns null.
            if(!UtilClass.isNullOrBlank(response)){
                // Store the refreshed access token if the server sent one
                String refreshToken= httpManager.getResponseHeader().get("RefreshToken");
                if(refreshToken!=null && !refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                }
                parseGameLeaderAchievement=new ParseGameLeaderAchievement();
                parseGameLeaderAchievement.doParse(response, currentEventId);

                // start dataBaseHandler
                dataBaseHandler.open();
                // All five tables are emptied before any insert, so rows from an earlier fetch do
                // not survive. A list the parser leaves null is skipped, so its table stays empty
                // after this run.
                String[] queryList = {
                        "DELETE FROM GameLeaders", "DELETE FROM GameGroupLeaders",
                        "DELETE FROM GameAchievementsUserActions", "DELETE FROM GameAchievementsBadges",
                        "DELETE FROM GameAchievementsBadgeItem"};
                dataBaseHandler.ExecuteRequest(queryList);
                if (parseGameLeaderAchievement.gameleaderList != null)
                dataBaseHandler.insertorupdateGameLeader(parseGameLeaderAchievement.gameleaderList);
                if (parseGameLeaderAchievement.gameGroupleaderList != null)
                dataBaseHandler.insertorupdateGameGroupLeader(parseGameLeaderAchievement.gameGroupleaderList);
                if (parseGameLeaderAchievement.gameAchievementUserList != null)
                dataBaseHandler.insertorupdateGameAchievmentUserActions(parseGameLeaderAchievement.gameAchievementUserList);
                if (parseGameLeaderAchievement.gameAchievementBadgeList != null)
                dataBaseHandler.insertorupdateGameAchievementsBadges(parseGameLeaderAchievement.gameAchievementBadgeList);
                if (parseGameLeaderAchievement.gameAchievmentBadgeItemIdList != null)
                dataBaseHandler.insertorupdateGameAchievementsBadgeItem(parseGameLeaderAchievement.gameAchievmentBadgeItemIdList);
                dataBaseHandler.close();
                // end dataBaseHandler
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        // The result is null after a blank response or a CS_Exception, and holds the parsed data
        // otherwise.
        return parseGameLeaderAchievement;
    }

    @Override
    protected void onPostExecute(ParseGameLeaderAchievement result) {

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // A toast appears only when there is no result and a message was captured. A blank
        // response alone shows nothing.
        if(result==null && !UtilClass.isNullOrBlank(exceptionMsg)){
            Toast.makeText(mActivity,exceptionMsg, Toast.LENGTH_LONG).show();
        }
        // The callback runs whether or not the fetch succeeded.
        if(processTask!=null){
            processTask.completeTask();
        }
    }
}
