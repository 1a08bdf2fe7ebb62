/**
 * Polls up to 60 times, sleeping about 3 seconds between rounds, reloading CarrierInfo's installed
 * stores each time; once installedCount no longer equals the number of installed ids it refreshes
 * the lists, swaps the help screen for options, and stops.
 */
class ChapiCheckThread extends Thread {

  public static ChapiCheckThread instance = null;

  @Override
  public void run() {
    Apps.logInfo(">>>>> performing CHAPI-Check ..");

    for (int i = 0; i < 60; i++) {
      Apps.logInfo(">>>>> delaying for CHAPI-Check ..");
      CarrierInfo.loadInstalledStores();

      // die Anzahl installierter Stores hat sich geaendert
      if (CarrierInfo.installedCount != CarrierInfo.installedIds.length) {
        Actions.refreshLists();
        if (Screen.isCurrent(Screen.SCREEN_HELP)) {
          Screen.changeScreen(Screen.SCREEN_OPTIONS);
        }
        break;
      }
      try {
        Thread.sleep(3000);
      } catch (final Exception e1) {
      }
      Apps.logInfo(">>>>> performing CHAPI-Check ..");
    }

  }

}
