/*
 * Runs UI work posted to the main thread, chosen by the message's arg1 code. Codes below 3 replace
 * open dialogs with the activity's managed dialog of that id. Codes 3 and 4 show an ad, with or
 * without the String in obj. Code 5 runs the rating prompts, 6 offers a bug report, and 7 shows
 * the Facebook progress dialog. Cases 6 and 7 read obj or arg2 in a fixed shape that the sender
 * must match.
 */
package net.pritevio.games.towerdefense;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import java.util.HashMap;
import java.util.Map;

import org.acra.ErrorReporter;

import com.badlogic.gdx.files.FileHandle;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.tda.TDAndroid;

public final class GameMessageHandler extends Handler
{
    final TDAndroid activity;
    
    public GameMessageHandler(TDAndroid activityValue)
    {
        super();
        activity = activityValue;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Dialogs are dismissed through TDAndroid.dismissDialogs before showDialog opens the one
        // whose id equals arg1; negative codes also take this branch.
        if (message.arg1 < 3)
        {
            TDAndroid.dismissDialogs(activity);
            activity.showDialog(message.arg1);
        }
        else
        {
            switch(message.arg1)
            {
                case 3:
                    // Ads are requested only once TDAndroid reports the game started and an ad
                    // manager exists; otherwise the message is dropped without retry.
                    if (TDAndroid.started && activity.adManager != null)
                    {
                        activity.adManager.showAd((String)message.obj);
                    }
                    break;
    
                case 4:
                    if (TDAndroid.started && activity.adManager != null)
                    {
                        activity.adManager.showAd();
                    }
                    break;
    
                case 5:
                {
                    // Each key maps to three callback slots, which the rating listeners in this
                    // package call as 0 on confirm, 1 on remind and 2 on cancel; a null slot does
                    // nothing.
                    HashMap<String, ValueMapper[]> ratingData = new HashMap<String, ValueMapper[]>();
                    ratingData.put("apprate", new ValueMapper[] { new AppRateListener(this), null, null });
                    ratingData.put("betaintro", new ValueMapper[] { null, null, null });
                    ratingData.put("apppay", new ValueMapper[] { new AppPayListener(this), null, null });
    
                    RatingHelper.showRatingPrompts(activity, ratingData);
                    break;
                }
                case 6:
                {
                    // obj must be a TaggedPair with the exception in first, the file in second and
                    // the prompt text in tag; any other shape fails with ClassCastException.
                    TaggedPair bugData = (TaggedPair)message.obj;

                    Exception error = (Exception)bugData.first;
                    FileHandle source = (FileHandle)bugData.second;
                    String bugReportOptionString = (String)bugData.tag;

                    // With a file, a non-cancelable dialog forces a Yes or No choice; Yes hands
                    // the file and exception to BugReportListener, and No closes the dialog.
                    if (source != null)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TDAndroid.ctx);
                        builder.setMessage(bugReportOptionString);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new BugReportListener(this, source, error));
                        builder.setNegativeButton("No", new NoOpListener());

                        builder.create().show();
                    }
                    else
                    {
                        // Without a file, the exception goes straight to the ACRA error reporter
                        // with no prompt.
                        ErrorReporter.getInstance().handleException(error);
                    }
                    break;
                }
                case 7:
                {
                    // arg2 is the current like count, and it picks the next milestone and reward;
                    // for example, 3200 is not under 1000 but is under 5000, so the text promises
                    // boss enemies at 5.000 likes. Counts of 100000 or more leave both strings
                    // empty.
                    int i = message.arg2;
                    String text3, text4, text7, text8, text9;
                    
                    text3 = "";
                    text4 = "";

                    if (i < 1000)
                    {
                        text3 = "1.000 likes";
                        text4 = "a new level";
                    }
                    else if (i < 5000)
                    {
                        text3 = "5.000 likes";
                        text4 = "boss enemies";
                    }
                    else if (i < 10000)
                    {
                        text3 = "10.000 likes";
                        text4 = "a new level";
                    }
                    else if (i < 50000)
                    {
                        text3 = "50.000 likes";
                        text4 = "a new level";
                    }
                    else if (i < 100000)
                    {
                        text3 = "100.000 likes";
                        text4 = "a new level";
                    }

                    text7 = "No thanks";
                    text8 = "Help the cause!";
                    text9 = "Hmm, didn't think you would click there! <br /> <br />" +
                        "Welcome to the top-secret marketing HQ of <b><i>Examplesoft</i></b>.<br /><br />" +
                        "I take it you would love to see some more content or levels added, right? " +
                        "Well.. We would love it if more people played Prototype Defense!<br /><br />";
                    text9 += "Right! Ok.. So how can we both get what we want?<br />" +
                        "What if we told you that <b>" + text4 + "</b> will be added to the free version if we reach <b>"
                        + text3 + "</b> on Facebook?" +
                        "<br /><i>(The bar shows this progress)</i><br /><br />" +
                        "You get " + text4 + ", and we get more people playing the game! <b>Win-win situation!</b><br /><br />" +
                        "So... how about it, help an indie dev out?<br /><br />" +
                        "<i>(P.S.: Sneaky bonus: You'll also get some upgrade cash!)<br />" +
                        "(P.P.S.: You could also share the page or game!)</i>";

                    // Once the bonus has been claimed, the texts switch to a thank-you message,
                    // but the listeners stay the same.
                    if (GameSettings.playerProfile != null && GameSettings.playerProfile._beggedForFacebook)
                    {
                        text7 = "being you!";
                        text8 = "Thanks for";
                        text9 = "Welcome back and thank you for supporting us! <br /> <br />" +
                            "The current bar shows the progress for <b>" + text4 + "</b> when we reach <b>" + text3 + "</b> on our Facebook page." +
                            "<br /><br />";
                        text9 += "By the way, did you know that you can suggest improvements by just posting them on our Facebook page?" +
                            "<br /><br />" +
                            "<i>(The \"Being you!\" button takes you back to the game, the other the opportunity to contact us or help us yet again!)" +
                            "</i><br />";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(TDAndroid.ctx);
                    // Html.fromHtml turns the b, i and br tags into styled text for the dialog.
                    builder.setMessage(Html.fromHtml(text9));
                    builder.setCancelable(true);
                    // The positive button gets FacebookDeclineListener, which grants the one-time
                    // bonus and opens the page; the negative button gets FacebookAcceptListener.
                    builder.setPositiveButton(text8, new FacebookDeclineListener(this));
                    builder.setNegativeButton(text7, new FacebookAcceptListener(this));

                    builder.create().show();
                    break;
                }
                default:
                    // Reached only for codes above 7.
                    System.err.println("ERROR: STRANGE OPTION PASSED TO HANDLER.");
                    break;
            }
        }
    }
}
