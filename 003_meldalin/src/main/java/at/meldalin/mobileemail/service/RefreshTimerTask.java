package at.meldalin.mobileemail.service;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;

import java.util.TimerTask;

/**
 * Refresh rate slows with user inactivity, every 15th connected tick is a full refresh, and short
 * dates are recalculated at most every 30 minutes.
 */
public class RefreshTimerTask extends TimerTask implements Constants, MMListeners.RequestListener
{
	private int tickCount = 0;
	private int idleRefreshCount = 0;
	private boolean resetPending = true;
	private boolean deferredRefresh = false;
	private boolean forceRefresh = false;
	private long lastShortDateCalc = 0;
	
	
	public void run()
	{		
		try
		{
			// Ticks only count while connected, so the 15-tick full-refresh cycle ignores offline
			// periods.
			if (MobileEmail.netHandler.isConnected())
			{
				// increase tick count
				tickCount++;
				
				// wrap tick count over to 0
				if (tickCount == REFRESH_SYNC_CNT)
				{
					tickCount = 0;
				}
				
				// check for idle and request refresh if needed
				long idle = System.currentTimeMillis() - MobileEmail.guiManager.lastKeyPress;
				
				boolean reqRef = false;
				resetPending = true;
				
				// Idle bands in ms: under 5 min, 5 to 15 min, 15 to 60 min, 60 min and over.
				if (idle < 300000L)
				{
					// user recently active - refresh on every tick
					reqRef = true;
				}
				else if (idle < 900000L)
				{
					// refresh after 4 skipped ticks
					reqRef = (idleRefreshCount >= 4);
					
				}
				else if (idle < 3600000L)
				{
					// refresh after 9 skipped ticks
					reqRef = (idleRefreshCount >= 9);
					
				}
				else 
				{
					// refresh after 14 skipped ticks
					reqRef = (idleRefreshCount >= 14);
					
					// only reset countdown for deferred refreshes
					if (!deferredRefresh)
					{
						// In the 60-minute band the first due refresh keeps the counter and sets
						// deferredRefresh, so the next tick refreshes again and only then resets;
						// refreshes come in pairs.
						resetPending = false;
					}
				}
				
				if (reqRef)
				{
					if (resetPending)
					{
						idleRefreshCount = 0;
						deferredRefresh = false;
					}
					else
					{
						deferredRefresh = true;
					}

					// check if full refresh is required
					if (tickCount == 0 || forceRefresh)
					{
						// full refresh is needed, clear force flag and do full refresh
						tickCount = 0;
						// A wrap that fell on a skipped tick is carried by forceRefresh into the
						// next refresh that fires.
						forceRefresh = false;
						
						MobileEmail.sessionManager.sendRefreshAccounts(null, null, false, true, true);
					}
					else
					{
						// full refresh is not needed - do a quick refresh
						MobileEmail.sessionManager.sendRefreshAccounts(null, null, false, true, false);
					}
				}
				else
				{
					// check for wrapping condition
					if (tickCount == 0)
					{
						// full refresh is needed, set force flag for next refresh
						forceRefresh = true;
					}
			
					// increase count
					idleRefreshCount++;
					deferredRefresh = false;
				}
			}
			
			// check for short date recalculation
			boolean stmodu = (System.currentTimeMillis() - lastShortDateCalc) > RECALC_SHORTDATE_INTERVAL;
			
			// check if short date recalculation is needed
			if (stmodu)
			{
				// Runs whether or not connected; with lastShortDateCalc at 0 the first run always
				// recalculates.
				lastShortDateCalc = System.currentTimeMillis();
				MobileEmail.sessionManager.recalcAccEmailShortDates();
			}
		}
		catch (Exception ex)
		{
			// An exception escaping run() would cancel the java.util.Timer thread and stop all
			// later ticks.
			Debug.appenderror("RTT-Ex: " + ex);
		}
	}
	

	public final boolean finRefresh(int resultCode, long requestId, int receiveFolderId, String receiveFolderType, boolean clearNewMark, boolean isGetNew)
	{
		// wake up the gui if new stuff was fetched while the user was idle
		if (isGetNew && System.currentTimeMillis() - MobileEmail.guiManager.lastKeyPress > 300000L)
		{
			// Only when new mail arrived and no key was pressed for over 5 minutes.
			MobileEmail.guiManager.wakeUpShortly();
		}

		return false;
	}
}
