package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Widget;

/**
 * Label placed relative to an anchor widget; the sign of offset picks the edge used.
 */
public class PopupLabel extends Label
{
   private Widget           anchor;
   private int              offset;

   public PopupLabel()
   {
      b( "descriptionlabel" );
      l();
      b( false );
   }

   public final void anchorTo( Widget widget, int offset )
   {
      this.anchor = widget;
      this.offset = offset;

      a();

      b( true );
      ah();
   }

   @Override
   protected final void g()
   {
      super.g();

      if( anchor != null )
      {
         if( offset >= 0 )
         {
            // Centers the label on the anchor: with anchor.D() 100, anchor.F() 40 and F() 60 this
            // gives 100 + 20 - 30 = 90.
            a( anchor.D() + ( anchor.F() / 2 ) - F() / 2, anchor.I() + offset );
         }
         else
         {
            a( anchor.D() + ( anchor.F() / 2 ) - F() / 2, anchor.E() - G() + offset );
         }
      }
   }
}
