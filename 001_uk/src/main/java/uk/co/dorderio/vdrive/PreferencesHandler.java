package uk.co.dorderio.vdrive;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

final class PreferencesHandler extends ApplicationAdapter {
  // Shows the options window when the application's preferences are requested
  
  private MainWindow window;
  
  PreferencesHandler(MainWindow window) {
    super();
    this.window = window; }
  
  /**
   * Marks the request handled and opens the options window rather than a separate preferences
   * dialog.
   */
  public final void handlePreferences(ApplicationEvent event) {
    event.setHandled(true);
    window.getOptionsWindow().showOptions(); }}
