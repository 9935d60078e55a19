/*
 * Shows unlock popups one at a time. showAchievement and showUpgrade queue an entry while busy, or
 * display it at once otherwise. display fills either the achievement box or the upgrade box,
 * titles the unlock label, attaches labelAnimator and starts a 10 ms timer with shownAt as
 * reference. Timing is left to the timer callback, PopupBoxAnimationTask; the static showContent
 * and showNext move a popup on to its content and to the next entry, and dismiss drops everything
 * at once.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;

import net.pritevio.games.td.twl.libgdx.DisplayInfo;
import net.pritevio.games.td.twl.libgdx.TextureRegionData;
import net.pritevio.games.towerdefense.Achievement;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import net.pritevio.games.towerdefense.GameObjectType;
import net.pritevio.games.towerdefense.RingDeque;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

public class PopupBox extends Widget
{

   Widget                currentWidget;
   Timer                 timer;
   long                  shownAt;

   /**
    * Holds entries waiting while busy, each either an Achievement or an Object[] of a
    * GameObjectType and an Integer level.
    */
   final RingDeque      queue     = new RingDeque();
   /**
    * True from display until showNext or dismiss; enqueue uses it to choose between queuing and
    * showing at once.
    */
   boolean               busy      = false;
   /**
    * -1 when dismissed and 1 once display starts a popup.
    */
   byte                  state     = -1;

   int                   pendingX  = 0, pendingY = 0;

   int                   hideDelay = 0;

   final Label           unlockLabel;

   MenuAnimation         labelAnimator;
   private AchievementScreen.AchievementBox achievementBox;
   private UpgradeInfoBox upgradeBox;

   /**
    * Fades the unlock label out over 600; the cast relies on the label's tint animator being the
    * MenuAnimation set in the constructor.
    */
   static void showContent( PopupBox box )
   {
      ( (MenuAnimation) box.unlockLabel.getTintAnimator() ).fadeOutTo( 600 );
      box.currentWidget.b( true );
   }

   /**
    * Hides the current popup and shows the next queued one, if any.
    */
   static void showNext( PopupBox box )
   {
      // busy is cleared first so display of the next entry is not queued behind itself; an empty
      // queue hides the box instead.
      box.busy = false;
      ( (MenuAnimation) box.unlockLabel.getTintAnimator() ).fadeInTo( 1 );
      box.labelAnimator.fadeOutTo( 1 );
      box.currentWidget.b( false );

      if( !box.queue.isEmpty() )
         box.display( box.queue.poll() );
      else
         box.setBaseVisible( false );
   }
   
   public PopupBox()
   {
      this.unlockLabel = new Label();
         unlockLabel.b("unlock");
      MenuAnimation labelFade = new MenuAnimation(new GUITimeSource(PopupBox.this));
      labelFade.setListener(new PopupBoxListener(PopupBox.this));
      unlockLabel.setTintAnimator(labelFade);
      
      g(unlockLabel);
      // labelAnimator becomes the tint of whichever content widget display picks, and is detached
      // again when display replaces that widget.
      labelAnimator = new MenuAnimation( new GUITimeSource( PopupBox.this) );
      
      try
      {
         achievementBox = new AchievementScreen.AchievementBox();
         upgradeBox = new UpgradeInfoBox();
      } catch( Exception e )
      {
         achievementBox = null;
         e.printStackTrace();
      }
      
      achievementBox.b(false);
      g(achievementBox);

      upgradeBox.setVisible(false);
      g(upgradeBox);
      
      e(281+9, 52+7);
      super.setVisible(false);
   }
   
   /**
    * The queue is always cleared, but the visible popup, timer and state are reset only while one
    * is showing.
    */
   public final void dismiss()
   {
      this.queue.clear();
      
      if( busy )
      {
         ( (MenuAnimation) unlockLabel.getTintAnimator() ).fadeInTo( 1 );
         super.setVisible( false );
         busy = false;
         timer.stop();
         state = -1;
         achievementBox.b( false );
         upgradeBox.setVisible( false );
      }
   }

   @Override
   protected final void afterAddToGUI( GUI gui )
   {
      super.afterAddToGUI( gui );

      timer = gui.createTimer();
      timer.setDelay( 10 );
      timer.setContinuous( true );
      timer.setCallback( new PopupBoxAnimationTask( PopupBox.this ) );

      labelAnimator.fadeOutTo( 1 );
   }

   @Override
   protected final void layout()
   {
      final int left = getInnerX();
      final int top = getInnerY();
      final int width = getInnerWidth();
      final int height = getInnerHeight();

      // The unlock label covers the whole inner area, raised 5 pixels. Both content boxes take the
      // inner width less 23 and start 23 right of the inner left, leaving that strip to the label
      // alone.
      unlockLabel.e( width, height );
      unlockLabel.a( left, top - 5 );

      achievementBox.e( width - 23, height );
      achievementBox.a( left + 23, top );

      upgradeBox.setSize( width - 23, height );
      upgradeBox.setPosition( left + 23, top );
   }

   /**
    * Returning false leaves every event unhandled, so input is not consumed by the popup.
    */
   @Override
   protected final boolean handleEvent( Event evt )
   {
      return false;
   }

   public final void showAchievement( Achievement achievement )
   {
      enqueue( achievement );
   }

   public final void showUpgrade( GameObjectType newUpgrade, final int upgradeLevel )
   {
      // The level is boxed into an Integer inside the Object[], and display unboxes it from index
      // 1.
      enqueue( new Object[] { newUpgrade, upgradeLevel } );
   }

   private void enqueue( Object widget )
   {
      if( busy )
         queue.add( widget );
      else
         display( widget );
   }

   private void display( Object data )
   {
      // The previous content widget loses its tint before the new one is chosen. The Object[] case
      // relies on index 0 being a GameObjectType and index 1 an Integer, as showUpgrade builds it.
      busy = true;

      if( currentWidget != null )
      {
         currentWidget.setTintAnimator( (TintAnimator) null );
         currentWidget.b( false );
         currentWidget = null;
      }

      if( data instanceof Achievement )
      {
         achievementBox.setAchievement( (Achievement) data );
         currentWidget = achievementBox;
         unlockLabel.a("Achievement unlocked!");
      }
      else if( data instanceof Object[] )
      {
         final Object[] values = (Object[]) data;

         if( values[ 0 ] instanceof GameObjectType )
         {
            upgradeBox.setUpgrade( (GameObjectType) values[ 0 ], (Integer) values[ 1 ] );
            currentWidget = upgradeBox;
            unlockLabel.a("Upgrade unlocked!");
         }
      }
      
      currentWidget.setTintAnimator(this.labelAnimator);
      
      state = 1;
      shownAt = System.currentTimeMillis();
      timer.start();

      super.setVisible( true );
   }

   public final void restartTimer()
   {
      // Resets shownAt to now and starts the timer again, so the timing of the current popup
      // starts over.
      shownAt = System.currentTimeMillis();
      timer.start();
   }

   @Override
   public final void setVisible( boolean show )
   {
      super.setVisible(show);
   }

   /**
    * Ignored while a popup is showing; otherwise moves the box to x at once and records it.
    * setPendingY, by contrast, only records y.
    */
   public final void setPendingX( int x )
   {
      if( !busy )
      {
         if( !busy )
            setPosition( x, getY() );

         pendingX = x;
      }
   }

   public final void extendHideDelay()
   {
      hideDelay = 50;
   }

   public final void setPendingY( int y )
   {
      if( !busy )
      {
         pendingY = y;
      }
   }

   private void setBaseVisible( boolean visible )
   {
      super.setVisible( visible );
   }

   public static class AchievementWidget extends Widget
   {
      
      private Widget icon;
      private TextArea description;

      @Override
      protected final void layout()
      {
         super.layout();
         
         if( icon == null || description == null )
            return;
         
         // The icon is a fixed 42-pixel square centred vertically at the inner left; the
         // description takes the remaining width, at the icon's right edge and y. Nothing is
         // placed until both children exist.
         final int iconSize = 42;
         icon.e(iconSize, iconSize);
         icon.setPosition(getInnerX(), getInnerY()+getInnerHeight()/2-iconSize/2);
         
         final int descriptionWidth = getInnerWidth() - icon.getWidth();
         description.setSize( descriptionWidth, description.getPreferredHeight() );
         description.setPosition(icon.getRight(), icon.getY());
      }

      /**
       * Looks up the atlas region named after the achievement and turns its normalised u and v
       * into pixel origins, with packedWidth and packedHeight as the size: u = 0.25 on a 1024-wide
       * texture gives x 256. Returns null when gui is null or when any step throws, such as a
       * missing region, and logs the category and name on failure.
       */
      public static Image createAchievementIcon( final GUI gui, Achievement achievement )
      {
         Image icon = null;

         if( gui != null )
         {
            final AtlasRegion region = GameSettings.getGameContent().atlas.findRegion( achievement.getName() );

            try
            {
               Texture tex = region.getTexture();

               if( tex == null ) throw new NullPointerException( "tex" );

               icon = new TextureRegionData( (DisplayInfo) gui.getRenderer(), tex, (int) ( region.getU() * tex.getWidth() ), (int) ( region.getV() * tex.getHeight() ), region.packedWidth,
                     region.packedHeight, Color.WHITE );

            }
            catch( Exception e )
            {
               System.err.println( "Cannot find image of achievement '" + achievement.getCategory() + " - " + achievement.getName() + "'" );
            }
         }

         return icon;
      }
   }

}
