/*
 * Shows an integer through one of two format strings chosen by its sign, zero-padded to the
 * value's digit count when that count is positive. Setting without animation writes the text at
 * once. animateToValue resets the per-digit counters and starts a continuous 50 ms timer whose
 * NumericLabelTask has the static helpers for stepping digitPlace, clearing animSteps and
 * redrawing.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Timer;

public class NumericLabel extends Label
{
   Timer timer;

   private String    positiveFormat = "%s", negativeFormat = "%s";
   int                value      = 0;
   int                displayedValue     = 0;
   int                digitPlace  = 0;
   private int                           digitCount  = 0;

   int          currentDigit = 0;
   int          animSteps    = 0;
   int          targetDigit  = 0;

   static void refreshText( NumericLabel label, int number )
   {
      label.updateText( number );
   }

   static int advanceDigitPlace( NumericLabel label )
   {
      // Multiplies digitPlace by 10 and returns the new value, so 1 becomes 10.
      return label.digitPlace *= 10;
   }

   static int resetAnimSteps( NumericLabel label )
   {
      label.animSteps = 0;
      return 0;
   }
   
   public NumericLabel( String positiveStyle, String negativeStyle )
   {
      this.positiveFormat = positiveStyle;
      this.negativeFormat = negativeStyle;
      applyValue( 0, false );
   }

   public final void animateToValue( int newValue )
   {
      applyValue( newValue, true );
   }

   private void applyValue( int newValue, boolean animate )
   {
      this.value = newValue;
      // digitCount is floor(log10(value)) + 1, so 1234 gives 4. For 0, log10 is negative infinity
      // and the cast gives Integer.MIN_VALUE, so the count stays negative and updateText prints
      // with no padding.
      this.digitCount = (int) ( Math.log10( this.value ) ) + 1;

      if( animate )
      {
         this.displayedValue = 0;
         this.digitPlace = 1;
         this.currentDigit = 0;
         this.animSteps = 0;
         this.targetDigit = digitAt( this.value, this.currentDigit );

         if( !timer.isRunning() )
            timer.start();
      }
      else
      {
         this.displayedValue = newValue;
         updateText( newValue );
      }
   }

   private void updateText( int number )
   {
      if( this.digitCount > 0 )
      {
         // With digitCount 4, the number 56 becomes 0056 before it is put into the chosen format.
         if( number >= 0 )
         {
            super.setText(String.format( positiveFormat, String.format( "%0" + this.digitCount + "d", number ) ) );
         }
         else
         {
            super.setText(String.format( negativeFormat, String.format( "%0" + this.digitCount + "d", number ) ) );
         }
      }
      else
      {
         if( number >= 0 )
         {
            super.setText(String.format( positiveFormat, Integer.toString( number ) ) );
         }
         else
         {
            super.setText(String.format( negativeFormat, Integer.toString( number ) ) );
         }
      }
   }

   @Override
   protected final void afterAddToGUI( GUI gui )
   {
      timer = gui.createTimer();
      timer.setContinuous( true );
      timer.setDelay( 50 );
      timer.setCallback( new NumericLabelTask( this ) );
   }
   
   /**
    * Returns the digit at a decimal position counted from 0 at the units: digitAt(1234, 2) divides
    * by 100 to get 12.34, and 12.34 % 10 = 2.34 truncates to 2.
    */
   static int digitAt( int number, int digit )
   {
      double denom = Math.pow( 10d, digit );
      return (int)( ( number / denom ) % 10 );
   }
}
