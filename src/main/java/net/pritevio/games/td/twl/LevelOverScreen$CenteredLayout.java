package net.pritevio.games.td.twl;

class LevelOverScreen$CenteredLayout extends de.matthiasmann.twl.am {
   private LevelOverScreen screen;

   public int spacing = 10;

   public LevelOverScreen$CenteredLayout(LevelOverScreen screen) {
      super();
      this.screen = screen;
      b("widget");
   }

   /**
    * Lays the children out in one row, centered. Three 42-wide icons with spacing 10 span 146 px;
    * in a 384-wide box the row starts at J() + 192 - 73 = J() + 119. With no children, nothing is
    * placed.
    */
   @Override
   protected final void g() {
      super.g();
      int width = 0;
      for (int i = 0; i < ab(); i++) {
         width += c(i).F();
         if (i < ab() - 1) {
            width += spacing;
         }
      }
      int xTo = this.J() + (this.L() / 2) - (width / 2);
      for (int i = 0; i < ab(); i++) {
         de.matthiasmann.twl.am widget = c(i);
         widget.a(xTo, this.K());
         xTo += widget.F() + spacing;
      }
      screen.achievementsPane.v();
   }
}
