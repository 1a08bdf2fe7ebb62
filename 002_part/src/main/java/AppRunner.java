class AppRunner extends Thread {
  private final Apps app;

  AppRunner(final Apps app) {
    this.app = app;
  }

  @Override
  public void run() {
    // Die Priorität wird auf "maximum" gesetzt
    this.setPriority(Thread.MAX_PRIORITY);
    // init runs on this thread at maximum priority, not on the thread that created the runner.
    this.app.init();
  }

}
