import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.Emulator;

public class AppsNoNetworkTest {

	/** no server: the session's loads (the catalogue's among them) fail into the no-network screen; retry sends them again, exit ends */
	@Test
	public void noNetworkRetryAndExit() throws Exception {
		AppsRun.start("device-nonet", "232", "10");
		Emulator.await("no-network screen", () -> Screen.currentScreen == Screen.SCREEN_NO_NETWORK);
		List<Object> failed = Arrays.asList(DownloadTask.queue.toArray());
		Emulator.key(-6);
		Emulator.await("failed loads sent again", () -> {
			for (Object task : DownloadTask.queue.toArray()) {
				// the session's loads (failAction 1) are sent again by retry alone; others are retried by themselves
				if (((DownloadTask) task).failAction == 1 && ((DownloadTask) task).dataMissing && !failed.contains(task)) {
					return true;
				}
			}
			return false;
		});
		Emulator.await("no-network screen again", () -> Screen.currentScreen == Screen.SCREEN_NO_NETWORK);
		Emulator.key(-7);
		Emulator.await("MIDlet ended", () -> Apps.destroyed);
	}
}
