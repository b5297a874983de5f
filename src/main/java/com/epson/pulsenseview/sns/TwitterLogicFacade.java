/*
 * Drives the app's Twitter flow through twitter4j from an SnsActivity. startLogic shows the tweet
 * dialog and starts OAuth login when no account is stored. connectLoginPage fetches a request
 * token and opens the browser, storeTwitterUser trades the returned verifier for an access token
 * and saves the account, and tweet posts the message with any screenshot held in
 * Global.SnsContainer. State lives in static fields shared by all instances: the activity and
 * handler set by the constructor, the OAuth objects set during login, and one lazily built Twitter
 * client. Network calls run on new threads, UI work is posted back through the handler, and
 * failures open TwitterErrorActivity with the error code and a scene id.
 */
package com.epson.pulsenseview.sns;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.SnsType;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.controller.SnsActivity;
import com.epson.pulsenseview.controller.TwitterErrorActivity;
import com.epson.pulsenseview.entity.sqlite.TwitterRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OneTimeKeyHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.TwitterRecordsModel;
import com.epson.pulsenseview.sns.twitter.TwitterUtil;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.ConfirmDialog;
import com.epson.pulsenseview.view.dialog.TwitterDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.ConfigurationContext;

public class TwitterLogicFacade
{
  /**
   * Overwritten by each constructor call, so every static helper that shows UI or finishes works
   * on the most recently constructed facade's activity.
   */
  static SnsActivity activity;
  static Handler handler;
  private static Twitter twitter;
  /**
   * Written by connectLoginPage and read by storeTwitterUser, so the login page must be opened
   * before the verifier is exchanged.
   */
  public static RequestToken mRequestToken;
  public static OAuthAuthorization oauth;
  private ConfigurationBuilder builder;
  private List<TwitterRecordEntity> accountRecords = null;
  private Context context = null;
  private String mCallbackURL;

  static
  {
    // The setting that points AppConfig's hosts at another server points twitter4j's at its
    // /twitter/ too; twitter4j reads these when it first builds its configuration.
    String server = System.getProperty("sportsmonitor.server");
    if (server != null)
    {
      System.setProperty("twitter4j.restBaseURL", server + "/twitter/1.1/");
      System.setProperty("twitter4j.uploadBaseURL", server + "/twitter/1.1/");
      System.setProperty("twitter4j.oauth.requestTokenURL", server + "/twitter/oauth/request_token");
      System.setProperty("twitter4j.oauth.authorizationURL", server + "/twitter/oauth/authorize");
      System.setProperty("twitter4j.oauth.accessTokenURL", server + "/twitter/oauth/access_token");
      System.setProperty("twitter4j.oauth.authenticationURL", server + "/twitter/oauth/authenticate");
    }
  }
  
  /**
   * The context must be an SnsActivity or the cast throws ClassCastException. Handler() binds to
   * the constructing thread's Looper, so posted Runnables run on the UI thread only if the facade
   * is built there.
   */
  public TwitterLogicFacade(Context context)
  {
    this.context = context;
    activity = (SnsActivity)this.context;
    handler = new Handler();
    this.builder = new ConfigurationBuilder();
    this.builder.setApplicationOnlyAuthEnabled(true);
  }
  
  /**
   * Clears the pending screenshot and message; tweet calls it only after a successful post, so a
   * failed tweet keeps them.
   */
  public static void cleanSnsContainer()
  {
    Global.SnsContainer.setScreenShot(null);
    Global.SnsContainer.setTweetMessage(null);
  }
  
  public static void closeDialog()
  {
    if (activity != null) {
      activity.finish();
    }
  }
  
  public static void connectLoginPage()
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs on a worker thread because fetching the request token is a network call. A fresh
        // OAuthAuthorization is built from twitter4j's global configuration, which picks up the
        // system properties set in the static block.
        Configuration configuration = ConfigurationContext.getInstance();
        TwitterLogicFacade.oauth = new OAuthAuthorization(configuration);
        TwitterLogicFacade.oauth.setOAuthConsumer(SnsType.Twitter.getApiKey(), SnsType.Twitter.getApiSecret());
        try
        {
          // The callback URL uses the pulsensetwitter scheme with a fresh one-time key appended,
          // so the browser can return into the app after authorization.
          TwitterLogicFacade.mRequestToken = TwitterLogicFacade.oauth.getOAuthRequestToken("pulsensetwitter://" + OneTimeKeyHelper.generateKey());
          final String url = TwitterLogicFacade.mRequestToken.getAuthorizationURL() + "&force_login=false";
          if (url != null)
          {
            LogUtils.debug("connectLoginPage ブラウザを開きます。 url=" + url);
            // Starting the browser is posted to the handler so it runs on the thread that built
            // the facade rather than on this worker.
            TwitterLogicFacade.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                TwitterLogicFacade.activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
              }
            });
            return;
          }
          LogUtils.debug("connectLoginPage URL is NULL.");
          return;
        }
        catch (TwitterException e)
        {
          // Scene id 1 marks a login-stage failure; openErrorDialog also finishes the activity.
          TwitterLogicFacade.openErrorDialog(e.getErrorCode(), 1);
          e.printStackTrace();
          return;
        }
        catch (Exception e)
        {
          LogUtils.debug("connectLoginPage Exception");
          e.printStackTrace();
        }
      }
    }).start();
  }
  
  public static void deleteAccount(TwitterRecordEntity entity)
  {
    // Removes the stored record matched by the entity's account name.
    Database database = Database.open(false);
    entity.setSelected(1L);
    TwitterRecordsModel.delete(database, entity.getAccountName());
  }
  
  public static SnsActivity getActivity()
  {
    return activity;
  }
  
  public static void openAlertDialog(final int code, final int logicSceneId)
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Same intent as openErrorDialog, but the current activity stays open after the error
        // screen starts.
        Intent intent = new Intent(TwitterLogicFacade.activity, TwitterErrorActivity.class);
        intent.putExtra("TWITTER_INTENT_STATE_MINOR_CODE", code);
        intent.putExtra("TWITTER_INTENT_STATE_LOGIC_SCENE_ID", logicSceneId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TwitterLogicFacade.activity.startActivity(intent);
      }
    });
  }
  
  public static void openConfirmDialog(ConfirmDialog.ConfirmDialogListener listener, String message)
  {
    // Does nothing when no facade has set an activity yet.
    if (activity != null)
    {
      Resources resources = activity.getResources();
      ConfirmDialog dialog = ConfirmDialog.newInstance(resources.getString(R.string.sns_twitter_account_delete_confirm_title), resources.getString(R.string.sns_twitter_account_delete_confirm), message);
      dialog.setListener(listener);
      dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }
  }
  
  public static void openErrorDialog(final int code, final int logicSceneId)
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        Intent intent = new Intent(TwitterLogicFacade.activity, TwitterErrorActivity.class);
        intent.putExtra("TWITTER_INTENT_STATE_MINOR_CODE", code);
        intent.putExtra("TWITTER_INTENT_STATE_LOGIC_SCENE_ID", logicSceneId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TwitterLogicFacade.activity.startActivity(intent);
        TwitterLogicFacade.activity.finish();
      }
    });
  }
  
  private static void openTwitterDialog(FragmentManager fragmentManager)
  {
    LogUtils.debug("openTwitterDialog start");
    // The tag check keeps a second TwitterDialog from being shown when startLogic runs while one
    // is already attached.
    if (fragmentManager.findFragmentByTag(TwitterDialog.class.getSimpleName()) == null) {
      TwitterDialog.newInstance(null, null).show(fragmentManager, TwitterDialog.class.getSimpleName());
    }
  }
  
  public static void setCurrentAccount(TwitterRecordEntity entity)
  {
    // Marks the entity selected with 1 and upserts it.
    Database database = Database.open(false);
    entity.setSelected(1L);
    TwitterRecordsModel.insertOrUpdateOne(database, entity);
  }
  
  public static void storeTwitterUser(String token, final String oauthVerifier, final IResultListener listener)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // Exchanges the verifier from the browser callback for an access token, using the
          // request token and authorization that connectLoginPage stored.
          AccessToken accessToken = TwitterLogicFacade.oauth.getOAuthAccessToken(TwitterLogicFacade.mRequestToken, oauthVerifier);
          // The token is installed on the shared client, and verifyCredentials then fetches the
          // user whose screen name becomes the record's account name.
          TwitterLogicFacade.twitter().setOAuthAccessToken(accessToken);
          accessToken = TwitterLogicFacade.twitter().getOAuthAccessToken();
          User user = TwitterLogicFacade.twitter().verifyCredentials();
          user.getName();
          Database database = Database.open(false);
          TwitterRecordEntity entity = new TwitterRecordEntity();
          entity.setAccountName(user.getScreenName());
          entity.setProfilePic(null);
          entity.setAccessToken(accessToken.getToken());
          entity.setSecretToken(accessToken.getTokenSecret());
          // The new account is stored as selected, so the next tweet posts through it.
          entity.setSelected(1L);
          TwitterRecordsModel.insertOrUpdateOne(database, entity);
          // The listener is called on this worker thread, not on the handler thread.
          if (listener != null) {
            listener.onSucsess();
          }
          return;
        }
        catch (TwitterException e)
        {
          // Both the error screen and the listener are notified; scene id 1 again marks the login
          // stage.
          TwitterLogicFacade.openErrorDialog(e.getErrorCode(), 1);
          e.printStackTrace();
          if (listener != null) {
            listener.onError(e.getMessage());
          }
        }
      }
    }).start();
  }
  
  /**
   * Lazily builds one shared client with the app's consumer key and secret. Callers swap its
   * access token per operation, so login and tweet both change the same client's credentials.
   */
  public static Twitter twitter()
  {
    if (twitter == null)
    {
      twitter = new TwitterFactory().getInstance();
      twitter.setOAuthConsumer(SnsType.Twitter.getApiKey(), SnsType.Twitter.getApiSecret());
    }
    return twitter;
  }
  
  public static void tweet(final String message, final String placeId)
  {
    // With no selected account the call returns silently and starts no thread.
    final TwitterRecordEntity selectedAccount = TwitterUtil.getTwitterSelectedAccounts();
    if (selectedAccount == null) {
      return;
    }
    // The message is stored before posting, so it remains in the container if the post fails.
    Global.SnsContainer.setTweetMessage(message);
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          TwitterLogicFacade.twitter().setOAuthAccessToken(new AccessToken(selectedAccount.getAccessToken(), selectedAccount.getSecretToken()));
          StatusUpdate statusUpdate = new StatusUpdate(message);
          if (Global.SnsContainer.getScreenShot() != null)
          {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The screenshot is encoded as PNG in memory; PNG is lossless, so the quality value
            // 100 has no effect.
            Global.SnsContainer.getScreenShot().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            statusUpdate.media("testpng", new ByteArrayInputStream(outputStream.toByteArray()));
          }
          // A null placeId leaves the status without a location.
          if (placeId != null) {
            statusUpdate.setPlaceId(placeId);
          }
          TwitterLogicFacade.twitter().updateStatus(statusUpdate);
          LogUtils.debug("SnsFacade tweet 送信成功");
          TwitterLogicFacade.cleanSnsContainer();
          return;
        }
        catch (TwitterException e)
        {
          e.printStackTrace();
          int errorCode = e.getErrorCode();
          // 89: invalid or expired token, so log in again
          if (errorCode == 89)
          {
            // Re-login starts its own thread and leaves the message and screenshot in the
            // container.
            TwitterLogicFacade.connectLoginPage();
          }
          else if ((errorCode == 186) || (errorCode == 190))
          {
            TwitterLogicFacade.openAlertDialog(e.getErrorCode(), 2);
          }
          else
          {
            TwitterLogicFacade.openErrorDialog(e.getErrorCode(), 2);
          }
        }
        catch (Exception e)
        {
          // Any other exception is only printed, and no UI is shown.
          e.printStackTrace();
        }
      }
    }).start();
  }
  
  public void startLogic()
  {
    LogUtils.debug("tweet start");
    // The tweet dialog opens first. An empty account list then sends the user straight to login,
    // while with one or more stored accounts nothing else happens here.
    openTwitterDialog(activity.getSupportFragmentManager());
    this.accountRecords = TwitterUtil.getTwitterAccounts();
    if (this.accountRecords.size() != 0)
    {
      LogUtils.debug("tweetStart accountRecords existence");
      return;
    }
    LogUtils.debug("tweetStart accountRecords none");
    connectLoginPage();
  }
}
