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
import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;
import net.pritevio.games.towerdefense.GameSettings;
import net.pritevio.games.towerdefense.GlTexture;
import net.pritevio.games.towerdefense.Icon;
import net.pritevio.games.towerdefense.Upgrade;
import net.pritevio.games.towerdefense.ValueStack;

/**
 * Shows one achievement or upgrade popup at a time; requests made while one is up wait in the
 * queue.
 */
public class PopupBox extends Widget
{

   Widget                currentWidget;
   Timer                 timer;
   long                  shownAt;

   /**
    * Entries are either an Achievement or an Object[] { Upgrade, Integer }, the two shapes
    * display() accepts.
    */
   final ValueStack     queue     = new ValueStack();
   boolean               busy      = false;
   /**
    * -1 while idle; display() sets 1.
    */
   byte                  state     = -1;

   int                   pendingX  = 0, pendingY = 0;

   int                   hideDelay = 0;

   final Label           unlockLabel;

   MenuAnimation         labelAnimator;
   private AchievementScreen.AchievementBox achievementBox;
   private UpgradeScreen.UpgradeInfoBox upgradeBox;

   static void showContent( PopupBox box )
   {
      ( (MenuAnimation) box.unlockLabel.ae() ).fadeOutTo( 600 );
      box.currentWidget.b( true );
   }

   /**
    * Hides the current popup and shows the next queued one, if any.
    */
   static void showNext( PopupBox box )
   {
      // The current popup is hidden before the next one is taken. With the queue empty, the whole
      // box is hidden.
      box.busy = false;
      ( (MenuAnimation) box.unlockLabel.ae() ).fadeInTo( 1 );
      box.labelAnimator.fadeOutTo( 1 );
      box.currentWidget.b( false );

      if( !box.queue.isEmpty() )
         box.display( box.queue.takeNext() );
      else
         box.setBaseVisible( false );
   }
   
   public PopupBox()
   {
      this.unlockLabel = new Label();
         unlockLabel.b("unlock");
      MenuAnimation labelFade = new MenuAnimation(new FlashHost(PopupBox.this));
      labelFade.setListener(new PopupBoxListener(PopupBox.this));
      unlockLabel.a(labelFade);
      
      g(unlockLabel);
      labelAnimator = new MenuAnimation( new FlashHost( PopupBox.this) );
      
      try
      {
         achievementBox = new AchievementScreen.AchievementBox();
         upgradeBox = new UpgradeScreen.UpgradeInfoBox();
      } catch( Exception e )
      {
         achievementBox = null;
         e.printStackTrace();
      }
      
      achievementBox.b(false);
      g(achievementBox);

      upgradeBox.b(false);
      g(upgradeBox);
      
      // Fixed size, 290 by 59.
      e(281+9, 52+7);
      super.b(false);
   }
   
   public final void dismiss()
   {
      this.queue.clear();
      
      // The queue is always emptied, but the teardown runs only while a popup is up.
      if( busy )
      {
         ( (MenuAnimation) unlockLabel.ae() ).fadeInTo( 1 );
         super.b( false );
         busy = false;
         timer.c();
         state = -1;
         achievementBox.b( false );
         upgradeBox.b( false );
      }
   }

   @Override
   protected final void a( GUI gui )
   {
      super.a( gui );

      timer = gui.o();
      timer.a( 10 );
      timer.a( true );
      timer.a( new PopupBoxAnimationTask( PopupBox.this ) );

      labelAnimator.fadeOutTo( 1 );
   }

   @Override
   protected final void g()
   {
      final int left = J();
      final int top = K();
      final int width = L();
      final int height = M();

      unlockLabel.e( width, height );
      unlockLabel.a( left, top - 5 );

      // Both content boxes start 23 pixels in from the left, leaving that strip to the label.
      achievementBox.e( width - 23, height );
      achievementBox.a( left + 23, top );

      upgradeBox.e( width - 23, height );
      upgradeBox.a( left + 23, top );
   }

   @Override
   protected final boolean a( Event evt )
   {
      // Every event reports as unhandled.
      return false;
   }

   public final void showAchievement( Achievement achievement )
   {
      enqueue( achievement );
   }

   public final void showUpgrade( Upgrade newUpgrade, final int upgradeLevel )
   {
      // The level is boxed into an Integer; display() unpacks it with the matching casts.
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
      busy = true;

      // The previous widget loses its overlay and is hidden before the new content is chosen.
      if( currentWidget != null )
      {
         currentWidget.a( (FlashBase) null );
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

         if( values[ 0 ] instanceof Upgrade )
         {
            upgradeBox.setUpgrade( (Upgrade) values[ 0 ], (Integer) values[ 1 ] );
            currentWidget = upgradeBox;
            unlockLabel.a("Upgrade unlocked!");
         }
      }
      
      // Only the two queue shapes are accepted; any other data leaves currentWidget null here.
      currentWidget.a(this.labelAnimator);
      
      state = 1;
      // Needs the timer from a(GUI): display() requires the box to be attached.
      shownAt = System.currentTimeMillis();
      timer.b();

      super.b( true );
   }

   public final void restartTimer()
   {
      shownAt = System.currentTimeMillis();
      timer.b();
   }

   @Override
   public final void b( boolean show )
   {
      super.b(show);
   }

   public final void setPendingX( int x )
   {
      // Position requests are ignored while a popup is up, so it never moves mid-display.
      if( !busy )
      {
         if( !busy )
            a( x, E() );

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
      super.b( visible );
   }

   public static class AchievementWidget extends Widget
   {
      
      private Widget icon;
      private TextArea description;

      @Override
      protected final void g()
      {
         super.g();
         
         final int iconSize = 42;
         icon.e(iconSize, iconSize);
         icon.a(J(), K()+M()/2-iconSize/2);
         
         final int descriptionWidth = L() - icon.F();
         description.e( descriptionWidth, description.d() );
         description.a(icon.H(), icon.E());
      }

      public static Icon createAchievementIcon( final GUI gui, Achievement achievement )
      {
         Icon icon = null;

         if( gui != null )
         {
            final com.badlogic.gdx.graphics.g2d.k region = GameSettings.getGameContent().atlas.a( achievement.getName() );

            try
            {
               GlTexture tex = region.a();

               if( tex == null ) throw new NullPointerException( "tex" );

               icon = new TextureRegionData( (DisplayInfo) gui.f_(), tex, (int) ( region.b() * tex.getWidth() ), (int) ( region.c() * tex.getHeight() ), region.e,
                     region.f, Color.WHITE );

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
