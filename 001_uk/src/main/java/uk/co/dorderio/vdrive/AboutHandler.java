package uk.co.dorderio.vdrive;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Handles the application's About request by marking it handled and showing the about window.
 */
final class AboutHandler extends ApplicationAdapter {

  private MainWindow window;
  
  AboutHandler(MainWindow window) {
    super();
    this.window = window; }
  
  public final void handleAbout(ApplicationEvent event) {
    event.setHandled(true);
    window.getAboutWindow().showAbout(); }}
