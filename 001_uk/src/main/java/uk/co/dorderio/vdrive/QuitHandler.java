/*
 * Answers the platform quit request by marking the event handled and then calling the main
 * window's exit method with true.
 */
package uk.co.dorderio.vdrive;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

final class QuitHandler extends ApplicationAdapter {
  // Handles the application's quit request
  
  private MainWindow window;
  
  QuitHandler(MainWindow window) {
    super();
    this.window = window; }
  
  public final void handleQuit(ApplicationEvent event) {
    event.setHandled(true);
    window.exit(true); }}
