/*
 * Keeps a label placed against an anchor widget: anchorTo stores the anchor and offset, resizes
 * the label to its preferred size and asks for a relayout, and layout then centres it horizontally
 * on the anchor.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Widget;

public class PopupLabel extends Label
{
   private Widget           anchor;
   private int              offset;

   public PopupLabel()
   {
      b( "descriptionlabel" );
      invalidateLayout();
      b( false );
   }

   public final void anchorTo( Widget widget, int offset )
   {
      this.anchor = widget;
      this.offset = offset;

      adjustSize();

      b( true );
      invalidateLayoutLocally();
   }

   @Override
   protected final void layout()
   {
      super.layout();

      if( anchor != null )
      {
         // An offset of 0 or more puts the top that many pixels below the anchor's bottom; a
         // negative one puts the bottom above the anchor's top, so -5 leaves a 5-pixel gap.
         if( offset >= 0 )
         {
            setPosition( anchor.getX() + ( anchor.getWidth() / 2 ) - getWidth() / 2, anchor.getBottom() + offset );
         }
         else
         {
            setPosition( anchor.getX() + ( anchor.getWidth() / 2 ) - getWidth() / 2, anchor.getY() - getHeight() + offset );
         }
      }
   }
}
