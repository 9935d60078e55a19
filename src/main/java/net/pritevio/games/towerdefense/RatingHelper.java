/*
 * Decides, for each event listed in popups.xml, whether to show its prompt dialog on this call.
 * Per-event launch counts, start dates and answer flags are kept in the default SharedPreferences
 * under keys prefixed by the event name. showRatingPrompts puts each event in one of three states:
 * confirmed, reminded later (neither), or never answered. In every state it counts this call as a
 * launch, and it shows the dialog through showRatingDialog only once that state's launch and day
 * thresholds are met. The static reset helpers clear one state's keys, and the instance side
 * forwards the ad callbacks it receives to a RatingCallback.
 */
package net.pritevio.games.towerdefense;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import com.badlogic.gdx.Gdx;

public final class RatingHelper implements com.mobclix.android.sdk.AdCallback
{
						/* STATIC METHODS */

	/** Clears the launch count and first launch date stored for the event. */
	static void resetAppLaunch (SharedPreferences.Editor editor, String event)
	{
		// Removing both keys makes the next unanswered call count from one again and take a fresh
		// first launch date.
		editor.remove (event+"_count_app_launch");
		editor.remove (event+"_app_first_launch");

		// commit writes synchronously, together with any puts already pending in the same editor.
		editor.commit ();
	}

	/** Clears the confirm and neither state of the event and remembers that
	 * the user cancelled its prompt. */
	static void markCancelled (SharedPreferences.Editor editor, String event)
	{
		resetNeither (editor,event);
		resetConfirm (editor,event);
		// showRatingPrompts checks this flag before anything else and skips the event while it is
		// true.
		editor.putBoolean (event+"_clicked_cancel",true);

		editor.commit ();
	}

	/** Clears the state stored after the user chose to be reminded later. */
	static void resetNeither (SharedPreferences.Editor editor,String event)
	{
		editor.remove (event+"_clicked_neither");
		editor.remove (event+"_count_neither_launch");
		editor.remove (event+"_remind_start_date");
		
		editor.commit ();
	}

	/** Clears the state stored after the user confirmed. */
	static void resetConfirm (SharedPreferences.Editor editor, String event)
	{
		editor.remove (event+"_clicked_confirm");
		editor.remove (event+"_count_confirm_launch");
		editor.remove (event+"_rated_start_date");
		
		editor.commit ();
	}

			/* PUBLIC STATIC METHODS */

	/** Shows the prompt of every event in popups.xml whose launch count and
	 * day thresholds have been reached.
	 * @param events A hash of event names to the value mappers of their dialogs. */
	public static void showRatingPrompts (Context context, HashMap events)
	{
		XmlReader2 reader = new XmlReader2 ();
		HandlerSet container = new HandlerSet ();
		
		reader.setHandler (container);
		
		try
		{
			reader.parseSource (Gdx.files.internal ("popups.xml"));
		}
		catch (IOException exception)
		{
			throw new RuntimeException (exception);
		}

		// Maps each event name to its own HashMap of parameters read from popups.xml.
		HashMap hashed = (HashMap) container.getResult ();

		Set dialogs = hashed.keySet ();

		// HashMap key order is unspecified, so events are checked in no fixed order, and several
		// dialogs may be shown in one call.
		for (Object key: dialogs)
		{
			String event = (String) key;

			HashMap parameters = (HashMap) hashed.get (key);

			ValueMapper[] mappers = (ValueMapper[]) events.get (event);

			if (mappers == null)
			{
            	// Events in popups.xml that have no mappers in the given map are only logged.
            	System.out.println ("RatingHelper.handleTag(): Ignoring : "+event);
            }
            else
            {
        		SharedPreferences reference = PreferenceManager.getDefaultSharedPreferences (context);

        		/* Never prompt again once the user has cancelled. */
        		if (reference.getBoolean (event+"_clicked_cancel",false) == true)
        		{
        			continue;
        		}

        		/* Thresholds of this prompt, -1 where not given. */
        		int launchesConfirmPrompt =
        			parameters.containsKey ("launches_confirm_prompt") ?
        				((Integer) parameters.get ("launches_confirm_prompt")).intValue ()
        				: -1;
        	
        		// Every threshold must be stored as an Integer, or the cast throws
        		// ClassCastException. A state with both its launch and day thresholds at -1 never
        		// prompts. With only one of them given, the -1 check of the other passes at once;
        		// for example, a day threshold of -1 puts the deadline one day before the start
        		// date.
        		int daysConfirmPrompt = parameters.containsKey ("date_confirm_prompt") ?
        				((Integer) parameters.get ("date_confirm_prompt")).intValue () : -1;

        		int launchesNeitherPrompt = parameters.containsKey ("launches_neither_prompt") ?
        				((Integer) parameters.get ("launches_neither_prompt")).intValue () : -1;
        			
        		int daysNeitherPrompt = parameters.containsKey ("date_neither_prompt") ?
        				((Integer) parameters.get ("date_neither_prompt")).intValue () : -1;
        			
        		int launchesInitialPrompt = parameters.containsKey ("launches_initial_prompt") ?
        				((Integer) parameters.get ("launches_initial_prompt")).intValue () : -1;
        			
        		int dateInitialPrompt = parameters.containsKey ("date_initial_prompt") ?
        				((Integer) parameters.get ("date_initial_prompt")).intValue () : -1;
        			
        		/* Load the stored counters and dates. */
        		long appLaunchCount = reference.getLong (event+"_count_app_launch",0);
        		
        		long neitherLaunchCount =
        			reference.getLong (event+"_count_neither_launch",0);
        		
        		long confirmLaunchCount =
        			reference.getLong (event+"_count_confirm_launch",0);
        		
        		long firstLaunchDate = reference.getLong (event+"_app_first_launch",0);

        		long remindStartDate =
        				reference.getLong (event+"_remind_start_date",0);
        		
        		long ratedStartDate = 
        				reference.getLong (event+"_rated_start_date",0);
        		
        		// Each continue below commits first, so the incremented counter and any new start
        		// date persist even when no dialog is shown.
        		SharedPreferences.Editor editor = reference.edit ();
        		
        		// Confirm is checked before neither, so if both flags are set the confirm state
        		// wins.
        		if (reference.getBoolean (event+"_clicked_confirm",false) == true)
        		{
            		editor.putLong (event+"_count_confirm_launch",
            				confirmLaunchCount + (long) 0x1);

            		/* Start counting days from now. */
            		if (ratedStartDate == 0)
            		{
            			ratedStartDate = System.currentTimeMillis ();
            			editor.putLong (event+"_rated_start_date",ratedStartDate);
            		}
            		
            		// The count includes this launch. With launches_confirm_prompt 3 and a stored
            		// count of 1, 2 < 3 skips; on the next call 3 < 3 fails and the day check
            		// runs.
            		if (confirmLaunchCount + 0x1 < launchesConfirmPrompt)
            		{
            			editor.commit ();
            			continue;
            		}

            		// && binds tighter than ||, so this skips when neither threshold is given or
            		// the day period has not yet passed. The cast to long before multiplying keeps
            		// day counts above about 24 from overflowing int.
            		if (launchesConfirmPrompt == -1 && daysConfirmPrompt == -1
            				|| System.currentTimeMillis () <
            						(ratedStartDate + (long) daysConfirmPrompt * 24 * 60 * 60 * 1000))
            		{
            			editor.commit ();
            			continue;
            		}
            			
        			// Clearing the confirm keys sends the event to the unanswered branch on the
        			// next call; that branch's launch count and first launch date are not cleared
        			// here.
        			resetConfirm (editor, event);
				}
				else if (reference.getBoolean (event+"_clicked_neither",
						false) == true)
				{
					editor.putLong (event+"_count_neither_launch",
							neitherLaunchCount + (long) 0x1);

					/* Start counting days from now. */
					if (remindStartDate == 0)
					{
						remindStartDate = System.currentTimeMillis ();
						editor.putLong (event+"_remind_start_date",
								remindStartDate);
					}
					
					if (neitherLaunchCount + 0x1 < launchesNeitherPrompt)
					{
						editor.commit ();
						continue;
					}
						
					if (launchesNeitherPrompt == -1 && daysNeitherPrompt == -1
							|| System.currentTimeMillis () < (remindStartDate
							+ (long) daysNeitherPrompt * 24 * 60 * 60 * 1000))
					{
						editor.commit ();
						continue;
					}
						
					// As with confirm, the next call goes to the unanswered branch with its old
					// launch count and first launch date.
					resetNeither (editor,event);
				}
				else
				{
					/* The prompt has never been answered: count this launch. */
            		editor.putLong (event+"_count_app_launch",appLaunchCount + 0x1);
					
            		/* Set the initial app launch date. */
            		if (firstLaunchDate == 0)
            		{
        				firstLaunchDate = System.currentTimeMillis ();
        				editor.putLong (event+"_app_first_launch",firstLaunchDate);
            		}

            		// Each event counts its own launches, from its own first launch.
            		if (appLaunchCount + 0x1 < launchesInitialPrompt)
            		{
            			editor.commit ();
            			continue;
            		}
						
            		// For example, launches_initial_prompt 5 and date_initial_prompt 3 skip the
            		// first four calls at the count check. After that, the prompt shows on the
            		// first call at least three days after the first launch.
            		if (launchesInitialPrompt == -1 && dateInitialPrompt == -1
            				|| System.currentTimeMillis () < (firstLaunchDate
            				+ (long) dateInitialPrompt * 24 * 60 * 60 * 1000))
            		{
            			editor.commit ();
            			continue;
            		}
				}

				// In the unanswered branch the editor still holds the new count and date
				// uncommitted; they are written only when this editor is committed later.
				showRatingDialog (context,editor,event,parameters, mappers);
			}
		}
	}

	private static void showRatingDialog (Context context, final SharedPreferences.Editor editor,
			final String event, HashMap parameters, final ValueMapper[] mappers)
	{
		// A full-screen translucent dialog without a title bar.
		final Dialog dialog =
			new Dialog (context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		// A dialog_layout parameter that is absent or names no layout throws inside this block and
		// is caught below, so no dialog appears.
		try
		{
			/* Resources are looked up by name, so that popups.xml can choose the layout. */
			int layout = R.layout.class.getDeclaredField (
					((String) parameters.get ("dialog_layout"))).getInt (null);
			// getInt(null) reads the static field of the generated R.id class; a missing name
			// throws NoSuchFieldException, handled by the catch below.
			final int last = R.id.class.getDeclaredField (
					"dialog_cancelbtn").getInt (null);
			final int middle = R.id.class.getDeclaredField (
					"dialog_neitherbtn").getInt (null);
			final int first = R.id.class.getDeclaredField (
					"dialog_confirmbtn").getInt (null);

			// The layout's root must be a LinearLayout, or the cast fails and the catch below
			// handles it.
			LinearLayout dialogLayout = (LinearLayout) inflater.inflate (
					layout,null,false);
				
			Button button = (Button) dialogLayout.findViewById (first);

			if (button != null)
			{
				// Each button listener is given the shared editor, the event name, its mappers and
				// the dialog.
				button.setOnClickListener (new RateConfirmListener (editor,event,mappers,dialog));
			}

			/* Each button is optional in the layout. */
			button = (Button) dialogLayout.findViewById (middle);

			if (button != null)
			{
				button.setOnClickListener (new RateRemindListener (editor,event,mappers,dialog));
			}

			button = (Button) dialogLayout.findViewById (last);

			if (button != null)
			{
				button.setOnClickListener (new RateAllListener (editor,event,mappers,dialog));
			}
		
			dialog.setContentView (dialogLayout);
			dialog.show ();
		}
		catch (Exception e)
		{
			// Any exception is only logged; counters committed earlier in showRatingPrompts stay
			// as they are.
			System.out.println ("RatingHelper.showDialog(): error ");

			e.printStackTrace ();
		}
	}

								/* CONSTRUCTORS */

	/** Callback that is notified about ads being loaded or failing to load. */
	RatingHelper (RatingCallback listener)
	{
		// Target of the forwarded ad callbacks below.
		this.callback = listener;
	}
	
	@Override
	public final void a ()
	{
		callback.onAdReady ("");
	}
	
	@Override
	public final void a (int code)
	{
		// The code is passed on as its decimal string.
		callback.onAdError ("" + code);
	}
	
	@Override
	public final String b ()
	{
		// Fixed comma-separated keyword list.
		return "game,games,tower defense,teen";
	}

	private RatingCallback callback;
}
