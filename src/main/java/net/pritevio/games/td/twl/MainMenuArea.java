/*
 * Builds the main menu panel from four profile slots loaded at construction, a main list of play,
 * continue, profiles and quit, and a row of profile buttons, all scaled from an 800 by 480
 * reference layout. The inner AnimatedBoxLayout holds whichever list is current. animate refills
 * it by target state (0 main list, 4 slot list, 5 slot list and then start the selected level) and
 * slides the entries, while setLevelsShown and onNotify ask the parent ControlOverlay for those
 * transitions. selectSlot writes the chosen profile into GameSettings.playerProfile and rebuilds
 * the level menu and shop for it, and startSelectedLevel later reads that profile back. Hints for
 * affordable upgrades and unviewed achievements are added when animate runs with show false and a
 * transition, and removed when it runs without one.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ProgressBar;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.ToggleButton;
import de.matthiasmann.twl.Widget;

import java.util.List;

import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.SoundManager;
import net.pritevio.games.towerdefense.GameObjectType;

public class MainMenuArea extends ControlOverlay.AnimatableWidget implements Listener
{

   /**
    * Tint given to the hint flashes that animate puts on the shop and info buttons.
    */
   private static final Color        popupInsets         = new Color( (byte) -23, (byte) -85, (byte) 23, (byte) -1 );

   /**
    * Parallel to levels: the index is the slot number, and each button label is that slot's
    * profile name or "Empty" as loaded in the constructor.
    */
   public ToggleButton[]             levelButtons        = new ToggleButton[ 4 ];
   public int                        selectedIndex       = -1;
   /**
    * Set by selectSlot to the profile of a non-empty slot that was picked.
    */
   public PlayerProfile              selectedLevel;

   /**
    * One entry per save slot, null for a slot with no stored profile; this array and levelButtons
    * must keep the same length because the loops index one by the other.
    */
   public PlayerProfile[]            levels               = new PlayerProfile[ 4 ];

   private Widget                    logoWidget          = new Widget();
   private Widget                    rightOverlayWidget  = new Widget();
   /**
    * Holds either the main list or the slot list; refreshMenuButtons and layoutLevelButtons each
    * remove all children before refilling, so only one list is present at a time.
    */
   private MainMenuArea.AnimatedBoxLayout levelBoxLayout      = new MainMenuArea.AnimatedBoxLayout();
   public ProgressBar                progressBar         = new ProgressBar();
   public Button                     facebookButton      = new Button();

   private Widget                    profileBackWidget   = new Widget();
   private Button                    shopButton          = new Button( "" );
   private Button                    infoButton          = new Button( "" );
   private Button                    soundButton         = new ToggleButton( "" );
   private Button                    facebookShareButton = new Button( "" );
   public Button                     nameButton          = new Button( "" );

   private Button                    playButton          = new Button( "PLAY GAME" );
   private Button                    continueButton      = new Button( "CONTINUE" );
   private Button                    profilesButton      = new Button( "PROFILES" );
   private Button                    quitButton          = new Button( "QUIT" );

   public Button                     backButton          = new Button( "BACK" );

   /**
    * Profiles are loaded before any task is wired, because the slot button labels and the slot
    * indexes bound into the tasks depend on them; refreshMenuButtons at the end gives the box its
    * first contents and leaves back disabled until a slot is chosen.
    */
   public MainMenuArea( GameSettings settings, LevelMenuArea levelMenu, UpgradeScreen upgradeScreen, AchievementScreen achievementScreen )
   {

      logoWidget.b( "logoWidget" );
      rightOverlayWidget.b( "rightOverlayWidget" );

      progressBar.b( "fbprogressbar" );
      facebookButton.b( "fbbutton" );

      profileBackWidget.b( "profilePBack" );
      shopButton.b( "buttonPShop" );
      infoButton.b( "buttonPInfo" );
      soundButton.b( "buttonPSound" );
      facebookShareButton.b( "buttonPFB" );
      nameButton.b( "buttonPName" );

      g( facebookButton );
      g( progressBar );

      g( rightOverlayWidget );
      g( logoWidget );
      g( levelBoxLayout );
      g( profileBackWidget );

      g( shopButton );
      g( infoButton );
      g( soundButton );
      g( facebookShareButton );
      g( nameButton );

      for( int l = 0; l < levels.length; l++ )
      {
         // Slot l is loaded from settings.content; a null result leaves the slot empty and labels
         // its button "Empty".
         levels[ l ] = PlayerProfile.load( settings.content, l );
         levelButtons[ l ] = new ToggleButton( levels[ l ] == null ? "Empty" : levels[ l ]._name );
      }

      new FacebookLikesThread( this ).start();

      facebookButton.a( new MainMenuExitTask( this ) );

      // The sound toggle is selected exactly when SoundManager.enabled is false; animate resyncs
      // it on each shown transition.
      soundButton.getModel().setSelected( !SoundManager.enabled );
      soundButton.a( new ToggleFlagTask2() );

      facebookShareButton.a( new GameStopTask() );

      // Every slot button gets a click task bound to its slot index and a state callback bound to
      // the same index.
      for( int l = 0; l < levelButtons.length; l++ )
      {
         levelButtons[ l ].a( new MainMenuLoadSlotTask( this, settings, l, levelMenu, upgradeScreen, achievementScreen ) );
         levelButtons[ l ].getModel().addStateCallback( new SlotHoldTask( this, l ) );
      }

      continueButton.a( new LevelRestoreTask( settings ) );
      backButton.a( new MainMenuRefreshTask( this ) );
      shopButton.a( new MainMenuUpgradeTask( this ) );

      infoButton.a( new MainMenuEnableTask( this ) );

      playButton.a( new MainMenuSelectTask( this ) );
      nameButton.a( new MainMenuShowTask( this ) );
      profilesButton.a( new MainMenuHideTask( this ) );
      quitButton.a( new MainMenuSaveTask( this, settings ) );

      refreshMenuButtons();
   }

   /**
    * After the profile of the slot is deleted: when it was the current one, the first profile left is,
    * until a slot is chosen, so no later save writes the deleted one again.
    */
   void releaseDeletedSlot( int slot )
   {
      // Requires GameSettings.playerProfile to be non-null. The loop stops as soon as the current
      // profile's location differs from slot, so the first non-null entry at another slot wins:
      // deleting slot 0 with slots 1 and 3 filled makes slot 1 current. If levels still holds the
      // deleted profile at its own index, assigning it keeps the condition true and the loop moves
      // on.
      for( int l = 0; l < levels.length && GameSettings.playerProfile._location == slot; l++ )
      {
         if( levels[ l ] != null )
            GameSettings.playerProfile = levels[ l ];
      }
   }

   /**
    * Saves the current state and either selects the profile of the given slot or,
    * for an empty slot, posts the creation of a new one.
    */
   static void selectSlot( MainMenuArea area, GameSettings settings, int slot, LevelMenuArea levelMenu, UpgradeScreen upgradeScreen,
         AchievementScreen achievementScreen )
   {
      // All state is saved under GameBase.lock before any profile switch, and the unlock in
      // finally releases the lock even if saving throws.
      GameBase.lock.lock();
      try
      {
         settings.saveAllState();
      }
      finally
      {
         GameBase.lock.unlock();
      }

      // For an empty slot the platform's profile is cleared and the creation work is posted as a
      // task rather than run here, so the selection below is left unchanged.
      if( area.levels[ slot ] == null )
      {
         GameBase.platform.platform = null;
         GameBase.platform.postTask( new MainMenuLoadLevelTask( area, slot, levelMenu, settings, upgradeScreen, achievementScreen ) );
      }
      else
      {
         area.selectedLevel = area.levels[ slot ];
         // Exactly one button ends selected, the one for slot, and every button's hover flag is
         // cleared so no slot keeps a hover look after the choice.
         for( int l = 0; l < area.levelButtons.length; l++ )
         {
            if( l != slot )
            {
               area.levelButtons[ l ].getModel().setSelected( false );
            }
            else
            {
               area.levelButtons[ l ].getModel().setSelected( true );
               // The new profile becomes global first and is then passed to the level menu and the
               // shop so both rebuild for it.
               GameSettings.playerProfile = area.levels[ l ];
               levelMenu.buildCampaignButtons( settings.uiRoot.theme, settings.content.campaigns, GameSettings.playerProfile );
               upgradeScreen.showShop( GameSettings.playerProfile );
               // Enabling back here is what lets onNotify act; refreshMenuButtons disables it
               // again.
               area.backButton.setEnabled( true );
               area.nameButton.a( area.levels[ l ]._name );
               GameSettings.instance.controlOverlay.levelMenu.nameButton.setText( area.levels[ l ]._name );
            }
            area.levelButtons[ l ].getModel().setHover( false );
         }
      }
   }

   /**
    * Ignored while the box is still sliding. When the slot list is already in the box
    * (levelButtons[0] is a child) and show is true, the selected level starts at once. Otherwise
    * the parent is asked for a transition with target 5 to show or 4 to hide, the values animate
    * maps to "slot list then start" and "slot list only".
    */
   public final void setLevelsShown( boolean show )
   {
      if( !levelBoxLayout.isAnimating() )
      {
         if( levelBoxLayout.getChildIndex( levelButtons[ 0 ] ) != -1 && show )
         {
            this.startSelectedLevel();
         }
         else
         {
            ( (ControlOverlay) getParent() ).startTransition( 0, show ? 5 : 4 );
         }

      }
   }

   /**
    * Requires GameSettings.playerProfile to be non-null; its slot index is copied into a local
    * before posting, so the task carries that int.
    */
   private void startSelectedLevel()
   {
      final int location = GameSettings.playerProfile._location;
      GameBase.platform.platform = GameSettings.playerProfile;

      GameBase.platform.postTask( new MainMenuSlotTask( this, location ) );
   }

   /**
    * Acts as the back handler registered in setVisible. It only requests a transition with target
    * 0, which animate maps to the main list, when back is visible, enabled and no slide is
    * running. On the main list refreshMenuButtons has disabled back, so there it does nothing.
    */
   @Override
   public final void onNotify()
   {
      if( this.backButton.isVisible() && this.backButton.isEnabled() && !levelBoxLayout.isAnimating() )
      {
         ( (ControlOverlay) getParent() ).startTransition( 2, 0 );
      }
   }

   /**
    * Showing lays out first so sizes match the current screen before onShow runs, then registers
    * this panel as a back handler; hiding unregisters it, so the panel is a back handler only
    * while visible.
    */
   @Override
   public final void setVisible( boolean show )
   {
      super.setVisible( show );

      if( show )
      {
         layout();
         GameEngine.platform.onShow();
         GameEngine.pushBackHandler( this );
      }
      else
      {
         GameEngine.removeBackHandler( this );
      }
   }

   /**
    * Refills the box with play, continue, profiles and quit in that order; continue is enabled
    * only when GameSettings.instance.canContinueLevel() holds.
    */
   private void refreshMenuButtons()
   {
      levelBoxLayout.removeAllChildren();

      levelBoxLayout.g( playButton );

      if( GameSettings.instance.canContinueLevel() )
      {
         continueButton.setEnabled( true );
      }
      else
      {
         continueButton.setEnabled( false );
      }

      levelBoxLayout.g( continueButton );
      levelBoxLayout.g( profilesButton );
      levelBoxLayout.g( quitButton );

      backButton.setEnabled( false );
   }

   /**
    * Besides continue, puts a new flashing tint on facebookButton on every call while the current
    * profile's _beggedForFacebook flag is false, and clears the tint once the flag is true. With
    * no current profile the tint is left as it is.
    */
   public final void refreshButtonStates()
   {
      if( GameSettings.instance.canContinueLevel() )
      {
         continueButton.setEnabled( true );
      }
      else
      {
         continueButton.setEnabled( false );
      }

      if( GameSettings.playerProfile != null )
      {
         if( GameSettings.playerProfile._beggedForFacebook )
         {
            facebookButton.setTintAnimator( (TintAnimator) null );
         }
         else
         {
            Color contentColor = new Color( (byte) -1, (byte) 0, (byte) 0, (byte) -1 );
            FlashingOverlay facebookFlash = new FlashingOverlay( new GUITimeSource( facebookButton ) );
            facebookButton.setTintAnimator( facebookFlash );
            facebookFlash.startFlash( contentColor, 1000, 0 );
         }
      }
   }

   /**
    * Needs GameSettings.playerProfile to be non-null. It selects only the button whose index
    * equals that profile's _location, then fills the box with the four slot buttons followed by
    * back; the four fixed calls match the array size of 4.
    */
   private void layoutLevelButtons()
   {
      levelBoxLayout.removeAllChildren();

      final int current = GameSettings.playerProfile._location;
      for( int l = 0; l < levelButtons.length; l++ )
      {
         if( l == current )
         {
            levelButtons[ l ].getModel().setSelected( true );
         }
         else
         {
            levelButtons[ l ].getModel().setSelected( false );
         }
      }

      levelBoxLayout.g( levelButtons[ 0 ] );
      levelBoxLayout.g( levelButtons[ 1 ] );
      levelBoxLayout.g( levelButtons[ 2 ] );
      levelBoxLayout.g( levelButtons[ 3 ] );
      levelBoxLayout.g( backButton );
   }

   /**
    * Sizes scale from an 800 by 480 reference: with F() at 1600 and G() at 960, scaleX and scaleY
    * are both 2, so a 100-pixel preferred width becomes 200. The logo uses the same factors capped
    * at 1, so it shrinks on small screens but never grows past its preferred size.
    */
   @Override
   protected final void layout()
   {
      final int left = getInnerX();
      final int top = getInnerY();
      final int width = F();
      final int height = G();

      final float scaleX = width / 800f;
      final float scaleY = height / 480f;

      rightOverlayWidget.setSize( (int) ( rightOverlayWidget.getPreferredWidth() * scaleX ), (int) ( rightOverlayWidget.getPreferredHeight() * scaleY ) );
      rightOverlayWidget.a( ( width - rightOverlayWidget.F() ) + left, top );

      // The first value is 375 reference units in from width: with F() = 800 and left = 0 it is
      // 425, and the second call gets 375 and the full height.
      levelBoxLayout.a( (int) ( width - ( 375f * scaleX ) ) + left, top );
      levelBoxLayout.e( (int) ( 375f * scaleX ), height );

      profileBackWidget.setSize( (int) ( profileBackWidget.getPreferredWidth() * scaleX ), (int) ( profileBackWidget.getPreferredHeight() * scaleY ) );

      float logoScaleX = scaleX > 1f ? 1f : scaleX;
      float logoScaleY = scaleY > 1f ? 1f : scaleY;

      logoWidget.setSize( (int) ( logoWidget.getPreferredWidth() * logoScaleX ), (int) ( logoWidget.getPreferredHeight() * logoScaleY ) );
      // Logo x centres the preferred logo width in the space left after the right overlay's
      // preferred width, adds 20 scaled units, and is clamped to at least left; logo y centres it
      // on the first quarter of the height. Example: width 800, overlay 300, logo 200 and scaleX 1
      // give 0 + 250 - 100 + 20 = 170.
      int logoX = left + ( width - rightOverlayWidget.getPreferredWidth() ) / 2 - logoWidget.getPreferredWidth() / 2 + (int) ( 20f * scaleX );
      if( logoX < left )
         logoX = left;

      int logoY = top + height / 4 - logoWidget.getPreferredHeight() / 2;
      logoWidget.a( logoX, logoY );

      shopButton.setSize( (int) ( shopButton.getPreferredWidth() * scaleX ), (int) ( shopButton.getPreferredHeight() * scaleY ) );
      infoButton.setSize( (int) ( infoButton.getPreferredWidth() * scaleX ), (int) ( infoButton.getPreferredHeight() * scaleY ) );
      nameButton.setSize( (int) ( nameButton.getPreferredWidth() * scaleX ), (int) ( nameButton.getPreferredHeight() * scaleY ) );
      facebookShareButton.setSize( (int) ( facebookShareButton.getPreferredWidth() * scaleX ), (int) ( facebookShareButton.getPreferredHeight() * scaleY ) );
      soundButton.setSize( (int) ( soundButton.getPreferredWidth() * scaleX ), (int) ( soundButton.getPreferredHeight() * scaleY ) );

      profileBackWidget.a( ( left + width ) - ( ( rightOverlayWidget.F() / 2 ) + ( profileBackWidget.F() / 2 ) ) + (int) ( 20f * scaleX ), top + height
            - profileBackWidget.G() - (int) ( 20f * scaleX ) );

      // The five profile buttons form one row 18 scaled units below the back widget's y, at 38,
      // 81, 123, 250 and 293 scaled units from its x, so they follow that widget wherever it
      // lands.
      final int baseX = profileBackWidget.getX();
      final int baseY = profileBackWidget.getY();

      shopButton.a( baseX + (int) ( scaleX * 38 ), baseY + (int) ( scaleY * 18 ) );
      infoButton.a( baseX + (int) ( scaleX * 81 ), baseY + (int) ( scaleY * 18 ) );
      nameButton.a( baseX + (int) ( scaleX * 123 ), baseY + (int) ( scaleY * 18 ) );
      facebookShareButton.a( baseX + (int) ( scaleX * 250 ), baseY + (int) ( scaleY * 18 ) );
      soundButton.a( baseX + (int) ( scaleX * 293 ), baseY + (int) ( scaleY * 18 ) );

      // The fbbutton and its bar use fractions of the full size. At 800 by 480 the button values
      // are 200 by 33, x = left + 16 and y = top + 480 - 49 = top + 431, and the progress bar gets
      // 186 by 19 at a 7-pixel inset. When either button dimension is 14 or less, the bar's values
      // are not updated.
      int fbButtonWidth = (int) ( width * 0.25 );
      int fbButtonHeight = (int) ( height * 0.07 );
      int fbButtonX = left + fbButtonHeight / 2;
      int fbButtonY = top + height - ( fbButtonHeight / 2 + fbButtonHeight );

      facebookButton.e( fbButtonWidth, fbButtonHeight );
      facebookButton.a( fbButtonX, fbButtonY );

      int progressWidth = fbButtonWidth - 14;
      int progressHeight = fbButtonHeight - 14;

      if( progressWidth > 0 & progressHeight > 0 )
      {
         progressBar.e( progressWidth, progressHeight );
         progressBar.a( fbButtonX + 7, fbButtonY + 7 );
      }
   }

   /**
    * Both are null whenever no hint is shown; animate creates each lazily together with its button
    * flash, and removes both on a hide without transition.
    */
   private PopupLabel upgradeHint;
   private PopupLabel achievementHint;

   @Override
   public final void animateWithData( boolean show, boolean transition, int targetState, Object data )
   {
      // With a transition the box slides through setOpen; otherwise setOpenImmediate jumps
      // straight to the end state.
      if( transition )
         levelBoxLayout.setOpen( show );
      else
         levelBoxLayout.setOpenImmediate( show );
   }

   @Override
   public final boolean isAnimating()
   {
      return levelBoxLayout.isAnimating();
   }

   @Override
   public final void animate( boolean show, boolean transition, int targetState )
   {
      // When show is true and there is a transition, animate resyncs the sound toggle, refills the
      // box for targetState and rewinds the offset, and every entry is then disabled. When show is
      // false, a transition adds hints and no transition removes them; both paths then re-enable
      // entries and recompute continue.
      if( show )
      {

         if( transition )
         {
            soundButton.getModel().setSelected( !SoundManager.enabled );
            if( targetState == 0 )
            {
               refreshMenuButtons();
            }
            else if( targetState == 4 )
            {
               layoutLevelButtons();
            }
            else if( targetState == 5 )
            {
               layoutLevelButtons();
               startSelectedLevel();
            }

            // Rewinding sets progress to its rest value, where isAnimating is false; with five
            // entries that value is -40.
            levelBoxLayout.resetOffset();
         }

         // The entries stay disabled here; only the show false path below enables them again.
         for( int b = 0; b < levelBoxLayout.getNumChildren(); b++ )
         {
            levelBoxLayout.getChild( b ).setEnabled( false );
         }
      }
      else
      {
         if( transition )
         {
            PlayerProfile profile = GameSettings.playerProfile;

            if( profile != null )
            {
               // SHOP HINT
               {
                  // The shop hint appears only if the profile has not visited the shop since its
                  // money last changed and at least one available upgrade meets the profile's
                  // level. The money shown is _globalMoney divided by 220 in integer division, so
                  // 1100 gives 5.
                  if( !profile._visitedShopSinceLastMoneyChange )
                  {
                     int money = GameSettings.playerProfile._globalMoney / 220;
                     List< GameObjectType > upgrades = profile.getAvailableUpgrades();

                     int newUpgrades = 0;
                     for( int u = 0; u < upgrades.size(); u++ )
                     {
                        final GameObjectType upgrade = upgrades.get( u );
                        if( upgrade.meetsLevel( profile ) )
                        {
                           newUpgrades++;
                        }
                     }
                     if( newUpgrades > 0 )
                     {
                        // The label and the shop flash are created once; later calls only replace
                        // the text and re-anchor, so a repeated transition never adds a second
                        // label.
                        if( upgradeHint == null )
                        {
                           upgradeHint = new PopupLabel();

                           FlashingOverlay hintFlash = new FlashingOverlay( new GUITimeSource( this ) );
                           shopButton.setTintAnimator( hintFlash );
                           hintFlash.startFlash( popupInsets, 1000, 0 );

                           g( upgradeHint );
                        }

                        upgradeHint.a( String.format( "You have $%d.\n%d affordable upgrades.", money, newUpgrades ) );
                        // A negative offset puts the label above the shop button with a 5-pixel
                        // gap (see PopupLabel.layout).
                        upgradeHint.anchorTo( shopButton, -5 );
                     }
                  }
               }

               // INFO HINT
               {
                  if( profile._unviewedNewAchievementCount > 0 )
                  {
                     if( achievementHint == null )
                     {
                        achievementHint = new PopupLabel();

                        FlashingOverlay hintFlash = new FlashingOverlay( new GUITimeSource( this ) );
                        infoButton.setTintAnimator( hintFlash );
                        hintFlash.startFlash( popupInsets, 1000, 0 );

                        g( achievementHint );
                     }

                     // One unviewed achievement gets the singular text; two or more show the
                     // count.
                     if( profile._unviewedNewAchievementCount > 1 )
                     {
                        achievementHint.a( String.format( "%d achievements unlocked!", profile._unviewedNewAchievementCount ) );
                     }
                     else
                     {
                        achievementHint.a( "Achievement unlocked!" );
                     }

                     // A positive offset puts the label 9 pixels below the info button.
                     achievementHint.anchorTo( infoButton, 9 );
                  }
               }
            }
         }
         else
         {
            // Without a transition all hint state is dropped: labels removed, button tints cleared
            // and fields reset to null, so the next transition recreates them.
            if( upgradeHint != null )
            {
               removeChild( upgradeHint );
               shopButton.setTintAnimator( (TintAnimator) null );
               upgradeHint = null;
            }
            if( achievementHint != null )
            {
               removeChild( achievementHint );
               infoButton.setTintAnimator( (TintAnimator) null );
               achievementHint = null;
            }

            levelBoxLayout.b( false );
         }

         // Entries are re-enabled on both hide paths, and continue is recomputed afterwards so it
         // stays disabled when no level can be continued.
         for( int b = 0; b < levelBoxLayout.getNumChildren(); b++ )
         {
            levelBoxLayout.getChild( b ).setEnabled( true );
         }

         if( GameSettings.instance.canContinueLevel() )
         {
            continueButton.setEnabled( true );
         }
         else
         {
            continueButton.setEnabled( false );
         }
      }
   }

   @Override
   public final boolean isAnimated()
   {
      return true;
   }

   /**
    * Slides its children with a stagger: child i uses (progress + stepOffset * i) / duration,
    * squared, so each later child lags by stepOffset units. targetState is 0 when closed and
    * openState (2) when open. While attached, a 10 ms timer calls AnimatedBoxLayoutTask.
    */
   public static class AnimatedBoxLayout extends Widget
   {
      public Timer timer;
      private int gap         = 5;
      private int targetState = 0;
      /**
       * Per-child stagger in progress units; with duration 25, each later child is 10/25 of a full
       * slide behind the one before it.
       */
      int                 stepOffset = 10;
      private int                       duration          = 25;
      double                              progress = 0;
      long                                startTime = System.currentTimeMillis();
      private int                          openState   = 2;

      public AnimatedBoxLayout()
      {
         targetState = openState;
         b( "animatedboxlayout" );
      }

      @Override
      public final void layout()
      {
         final float scaleY = G() / 480f;
         final float scaleX = F() / 800f;

         // all children are assumed to be as high as the first one
         int totalHeight = getNumChildren() * (int) ( getChild( 0 ).getPreferredHeight() * scaleY ) + ( getNumChildren() - 1 ) * (int) ( gap * scaleY );

         final int y = ( getHeight() - ( getInnerY() + totalHeight ) ) / 2 - (int) ( 40 * scaleY );
         for( int i = 0; i < getNumChildren(); i++ )
         {
            Widget subWidget = getChild( i );

            // Worked case at rest with five children: progress is -40, so fp runs from (-40)/25 =
            // -1.6 for i = 0 to 0 for i = 4. When open, the negatives clamp to 0, d = 0, and the
            // first value given to a is innerX + 245*scaleX - 50*scaleX*i + 15. When closed, fp
            // becomes 2.6 down to 1, so d runs from 6.76 to 1 and that value grows by at least
            // F().
            float fp = (float)( (double)progress + ( this.stepOffset * i ) ) / this.duration;

            if( targetState == 0 )
            {
               fp = 1.0f - fp;
            }

            // Only negative fp is clamped; values above 1 pass through and square to larger
            // offsets.
            if( fp < 0.0f )
               fp = 0.0f;

            final float d = fp * fp;
            // setBorderSize takes top, left, bottom and right, so this keeps three borders and
            // sets the left one to 65 units scaled by scaleY.
            subWidget.setBorderSize( subWidget.getBorderTop(), (int)(65*scaleY), subWidget.getBorderBottom(), subWidget.getBorderRight() );
            
            int offsetY = (int) ( subWidget.getPreferredHeight() * scaleY ) * i + ( i - 1 ) * (int) ( gap * scaleY );
            subWidget.a( (int) ( (int) ( ( d * F() ) - i * 50 * scaleX -
                  ( 60 - getNumChildren() * 15 ) ) + ( (float) getInnerX() + ( 245f * scaleX ) ) ), y + getInnerY() + offsetY );
            subWidget.setSize( getWidth(), (int) ( subWidget.getPreferredHeight() * scaleY ) );

         }
      }

      /**
       * True while the last child's progress is still positive. With five children, resetOffset's
       * -40 gives 0 + ... = 0 and so false, while setOpen's 25 gives 65 and so true.
       */
      public final boolean isAnimating()
      {
         return progress + stepOffset * ( getNumChildren() - 1 ) > 0;
      }

      /**
       * Only a change of target starts a slide: progress jumps to duration and the timer restarts
       * if the widget is attached. Asking for the current target only invalidates the layout, and
       * while detached the timer is null so only the fields change.
       */
      public final void setOpen( boolean open )
      {
         final int currentTarget = open ? openState : 0;
         if( targetState != currentTarget )
         {
            progress = duration;
            targetState = open ? openState : 0;
            if( open )
               b( true );

            if( timer != null )
            {
               timer.start();
               startTime = System.currentTimeMillis();
            }

         }
         else
         {
            invalidateLayout();
         }
      }

      /**
       * On a change of target, progress goes straight to the rest value, so isAnimating turns
       * false at once and the next layout shows the end positions; the layout is invalidated in
       * every case.
       */
      public final void setOpenImmediate( boolean open )
      {
         final int currentTarget = open ? openState : 0;
         if( targetState != currentTarget )
         {
            progress = -( stepOffset * ( getNumChildren() - 1 ) );
            targetState = open ? openState : 0;
            if( open )
               b( true );
         }

         invalidateLayout();
      }

      public final void resetOffset()
      {
         progress = -( stepOffset * ( getNumChildren() - 1 ) );
      }

      /**
       * The timer exists only while attached: it is created here with a continuous 10 ms delay and
       * started at once, then stopped and dropped in beforeRemoveFromGUI, which is why setOpen
       * checks it for null.
       */
      @Override
      protected final void afterAddToGUI( GUI gui )
      {
         super.afterAddToGUI( gui );

         timer = gui.createTimer();
         timer.setDelay( 10 );
         timer.setCallback( new AnimatedBoxLayoutTask( this, this ) );
         timer.setContinuous( true );
         timer.start();

         startTime = System.currentTimeMillis();
      }

      @Override
      protected final void beforeRemoveFromGUI( GUI gui )
      {
         super.beforeRemoveFromGUI( gui );

         if( timer != null )
         {
            timer.stop();
         }

         timer = null;
      }
   }

}
