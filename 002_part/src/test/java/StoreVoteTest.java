/*
 * Gives an item four stars and checks the request and the card's new totals. It then stops the
 * stub server and votes again, which must end on the failure screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Emulator;
import stubs.store.StoreServer;

public class StoreVoteTest {

	/** a vote of 4 stars is recorded and counted in the details; with the server gone it fails */
	@Test
	public void vote() throws Exception {
		// The server handle is kept so it can be stopped halfway through.
		HttpServer server = AppsRun.server();
		AppsRun.start("device-vote", "232", "10");
		AppsRun.openDetails();
		// Two rows down is the vote entry.
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("stars", () -> Screen.currentScreen == Screen.SCREEN_VOTE);
		// RIGHT raises the stars to the 4 sent in the request.
		AppsRun.key(Canvas.RIGHT);
		Emulator.key(-6);
		Emulator.await("vote taken", () -> Screen.currentScreen == Screen.SCREEN_VOTE_SENT);
		assertTrue(StoreServer.requests.toString().contains("addVote?id=101&value=4"));
		// The details showed 4.5 from 54 / 12, so one 4-star vote makes 13 votes and a sum of 58.
		assertEquals(13, Card.currentCard.voteCount);
		assertEquals(58, Card.currentCard.voteSum);
		Emulator.key(-6);
		Emulator.await("details again", () -> Screen.currentScreen == Screen.SCREEN_DETAILS);
		// With the server stopped, the next vote request cannot be answered.
		server.stop(0);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("stars", () -> Screen.currentScreen == Screen.SCREEN_VOTE);
		// This vote is sent without RIGHT, and it fails only because there is no server.
		Emulator.key(-6);
		Emulator.await("vote failed", () -> Screen.currentScreen == Screen.SCREEN_VOTE_FAILED);
	}
}
