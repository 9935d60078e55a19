package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

class LevelOverScreen$ClickButton extends Button {
   private LevelOverScreen screen;

   public LevelOverScreen$ClickButton(LevelOverScreen screen) {
      super();
      this.screen = screen;
      b("button");
   }

   /**
    * A press goes to both the pane and the button, so a drag can start on an icon. Move, drag and
    * wheel go only to the pane, so they scroll and never reach the button.
    */
   @Override
   protected final boolean a(de.matthiasmann.twl.p evt) {
      switch (evt.a()) {
         case MOUSE_BTNDOWN:
            screen.achievementsPane.a(evt);
            return super.a(evt);
         case MOUSE_BTNUP:
            if (evt.e()) {
               screen.achievementsPane.a(evt);
            }
            return super.a(evt);
         case MOUSE_WHEEL:
         case MOUSE_MOVED:
         case MOUSE_DRAGGED:
            return screen.achievementsPane.a(evt);

         default:
            return super.a(evt);
      }
   }
}
