package uk.co.dorderio.vdrive;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Stores the window, but both handlers are empty, so moves and resizes currently trigger nothing.
 */
final class MainWindowResizeListener extends ComponentAdapter {
  // Component listener whose move and resize handlers do nothing
  
  private MainWindow window;

  MainWindowResizeListener(MainWindow window) {
    super();
    this.window = window; }
  
  public final void componentMoved(ComponentEvent event) { }
  public final void componentResized(ComponentEvent event) { }}
