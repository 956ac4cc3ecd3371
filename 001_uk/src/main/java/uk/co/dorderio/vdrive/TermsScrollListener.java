package uk.co.dorderio.vdrive;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * The listener class used for capturing scroll actions over text in the Terms dialog.
 */
final class TermsScrollListener implements AdjustmentListener {
  private TermsDialog dialog;

  /**
   * Creates a new instance of this class.
   *
   * @param dialog A reference to an instance of the TermsDialog class.
   */
  TermsScrollListener(TermsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Enables the Accept button when the Terms page has been scrolled to the end.
   *
   * @param e A reference to an AdjustmentEvent object that is triggered when the scroll bar position has been updated.
   */
  @Override
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    // The button is enabled when the scroll value plus the viewer height reaches the maximum. For
    // example, value 600 plus height 400 reaches a maximum of 1000. Nothing here disables it
    // again; only resetAcceptance does that.
    if ((dialog.htmlViewer.getScrollPane() != null) && ((dialog.htmlViewer.getScrollPane().getVerticalScrollBar().getValue() + dialog.htmlViewer.getHeight()) >= dialog.htmlViewer.getScrollPane().getVerticalScrollBar().getMaximum()))
      dialog.acceptButton.setEnabled(true);
  }
}
