package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.sns.twitter.TwitterUtil;
import com.epson.pulsenseview.view.dialog.TwitterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from the main meter page of the user who logged in: its share button, then the
 * dialog's row, which takes the page's screenshot. To Twitter: with no account the share screen sends
 * the user to Twitter's sign-in, the sign-in's callback stores the account, and sharing from the dialog
 * posts the tweet with the screenshot, all on the host that the setting "sportsmonitor.server" names.
 * To Facebook: the screenshot goes to the Facebook app (stand-in) and the share ends with its result,
 * each time in a run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class SnsJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The main meter page's share button, then the dialog's row; the share screen the row starts. */
    private static ActivityController<? extends Activity> share(MainActivity main, int row) throws Exception {
        main.findViewById(R.id.button_sns).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
    }

    @Test
    public void signInAndTweetReachTheServer() throws Exception {
        web.account();
        MainActivity main = web.skipPairing(web.logIn());
        shadowOf(Looper.getMainLooper()).idle();
        final SnsActivity share = (SnsActivity) share(main, R.id.id_sns).get();
        final Intent[] browser = new Intent[1];
        idleUntil(() -> (browser[0] = shadowOf(share).getNextStartedActivity()) != null);
        String signIn = browser[0].getDataString();
        assertTrue(signIn, signIn.startsWith(web.server.url() + "/twitter/oauth/authorize?"));

        HttpURLConnection page = (HttpURLConnection) new URL(signIn + "&screen_name=runner").openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Robolectric.buildActivity(TwitterUrlSchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).setup();
        idleUntil(() -> TwitterUtil.getTwitterSelectedAccounts() != null);
        assertEquals("runner", TwitterUtil.getTwitterSelectedAccounts().getAccountName());

        TwitterDialog dialog = (TwitterDialog) share.getSupportFragmentManager().findFragmentByTag(TwitterDialog.class.getSimpleName());
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("Ran 5 km");
        dialog.onClick(dialog.getDialog(), Dialog.BUTTON_POSITIVE);
        idleUntil(() -> !web.server.tweets.isEmpty());
        assertEquals("Ran 5 km", web.server.tweets.get(0).get("text").getAsString());
        assertEquals("runner", web.server.tweets.get(0).getAsJsonObject("user").get("screen_name").getAsString());
        assertTrue(web.server.tweets.get(0).get("media_size").getAsInt() > 0);
    }

    @Test
    public void tweetCounterKeepsTheEditedTextAfterTheScreenReturns() throws Exception {
        web.account();
        MainActivity main = web.skipPairing(web.logIn());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> screen = share(main, R.id.id_sns);
        TwitterDialog dialog = (TwitterDialog) ((SnsActivity) screen.get()).getSupportFragmentManager().findFragmentByTag(TwitterDialog.class.getSimpleName());
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("Ran 5 km");
        screen.pause().resume();   // the user leaves the share screen and comes back to it
        assertEquals("109", ((TextView) dialog.getDialog().findViewById(R.id.textViewCount)).getText().toString());
    }

    @Test
    public void facebookShareHandsTheScreenshotToTheFacebookApp() throws Exception {
        MainActivity main = withFacebookApp();

        for (int i = 0; i < 2; i++) {   // a second share in the run finds the session of the first open
            ActivityController<? extends Activity> screen = share(main, R.id.id_facebook);
            FacebookActivity activity = (FacebookActivity) screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.facebook.katana", share.intent.getPackage());
            assertEquals(1, share.intent.getParcelableArrayListExtra("photos").size());

            shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("postId", "1"));
            assertTrue(activity.isFinishing());
            screen.pause().stop().destroy();   // as the phone ends the finished screen
        }
    }

    @Test
    public void facebookShareCancelledInTheFacebookAppEndsTheScreen() throws Exception {
        MainActivity main = withFacebookApp();

        ActivityController<? extends Activity> screen = share(main, R.id.id_facebook);
        FacebookActivity activity = (FacebookActivity) screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);   // the user backs out of the Facebook app
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    /** The Facebook app installed for shared images, and the signed-in user's main screen. */
    private MainActivity withFacebookApp() throws Exception {
        ComponentName app = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        web.account();
        MainActivity main = web.skipPairing(web.logIn());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
