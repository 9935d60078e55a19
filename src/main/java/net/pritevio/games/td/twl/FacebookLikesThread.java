/*
 * Background thread that fetches JSON from the URL in the facebook.graph.url system property,
 * which defaults to local port 8643. It reads the likes count, stores it in the menu's
 * selectedIndex and shows progress toward the next milestone on the menu's progress bar. Every bar
 * update is made while holding GameBase.lock. Any failure leaves the text "Not Connected".
 */
package net.pritevio.games.td.twl;

import java.util.Map;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.JsonFetch;

final class FacebookLikesThread extends Thread {
	private MainMenuArea menuArea;
	
	FacebookLikesThread(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		String pageValue;
		// Shown until the fetch finishes, and kept when it fails.
		// The bar is set under the game's lock, which the GL thread holds while it draws the menu.
		GameBase.lock.lock();
		menuArea.progressBar.setText("Not Connected");
		menuArea.progressBar.setValue(0.42f);
		GameBase.lock.unlock();
		try {
			Object object = JsonFetch.fetch(System.getProperty("facebook.graph.url", "http://localhost:8643") + "/YOUR_PAGE_ID/");
			if(object instanceof Map) {
				// A missing likes entry gives null, and intValue then throws into the catch below;
				// a value that is not a Long throws ClassCastException the same way.
				Long value = (Long)((Map)object).get("likes");
				menuArea.selectedIndex = value.intValue();
				
				// Progress towards the next like milestone
				float progress = 0;
				// The divisor is the first milestone above the count: 1000, 5000, 10000, 50000 or
				// 100000. For example, 2500 likes gives 2500/5000 = 0.5, shown as "50.0%".
				if(menuArea.selectedIndex < 1000) {
					progress = menuArea.selectedIndex / 1000f;
				} else if(menuArea.selectedIndex < 5000) {
					progress = menuArea.selectedIndex / 5000f;
				} else if(menuArea.selectedIndex < 10000) {
					progress = menuArea.selectedIndex / 10000f;
				} else if(menuArea.selectedIndex < 50000) {
					progress = menuArea.selectedIndex / 50000f;
				} else if(menuArea.selectedIndex < 100000) {
					progress = menuArea.selectedIndex / 100000f;
				} else {
					progress = 1;
				}
				
				// Each branch divides by a milestone larger than the count, so only a negative
				// count reaches these clamps, and it becomes 0.
				if(progress < 0) {
					progress = 0;
				} else if(progress > 1) {
					progress = 1;
				}
				
				GameBase.lock.lock();
				menuArea.progressBar.setValue(progress);
				GameBase.lock.unlock();
				
				// String.format uses the default locale, so the decimal separator may be a comma.
				pageValue = String.format("%1.1f", progress * 100) + "%";
			} else {
				pageValue = "Not Connected";
			}
		}
		catch(Exception ex) {
			pageValue = "Not Connected";
		}
		GameBase.lock.lock();
		menuArea.progressBar.setText(pageValue);
		GameBase.lock.unlock();
	}
}
