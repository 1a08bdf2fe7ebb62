/*
 * Opens an item's details and compares its card fields with the stub catalogue, then leaves with
 * the soft key.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.Emulator;

public class StoreDetailsTest {

	/** an item's details (title, price, description, rating); back returns to its list */
	@Test
	public void detailsAndBack() throws Exception {
		AppsRun.server();
		AppsRun.start("device-details", "232", "10");
		AppsRun.openDetails();
		assertEquals("Space Rally", Card.currentCard.title);
		// The view's title holds the description, not the item name.
		assertEquals("Race through the asteroid belt.", Screen.current().viewHandler.title);
		assertEquals(299, Card.currentCard.price);
		assertEquals("EUR", Card.currentCard.currency);
		// The rating in tenths is 10 * voteSum / voteCount, so 45 is an average of 4.5.
		assertEquals(45, 10 * Card.currentCard.voteSum / Card.currentCard.voteCount);
		Emulator.key(-7);
		Emulator.await("back on the list", () -> Screen.currentScreen == Screen.SCREEN_CATEGORY_CONTENTS);
	}
}
