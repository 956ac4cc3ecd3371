/*
 * Wraps one JList in a BorderLayout panel and passes the panel's selection, mouse, font and
 * tooltip calls on to that list. The entries array is kept beside the list so that getItems can
 * hand it back. Only one selection listener may be added, and a second call throws.
 */
package uk.co.dorderio.vdrive.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A list of names to choose from. It takes one selection listener only.
 */
public class NameList extends JPanel {

  private final JList list = new JList();
  /**
   * Starts as an empty array, so getItems returns no null before the first setListData.
   */
  private Object[] items = new Object[0];
  private ListSelectionListener selectionListener;

  public NameList() {
    super(new BorderLayout());
    add(list, BorderLayout.CENTER);
  }

  public final void setListData(Object[] entries) {
    // Keeps the caller's own array, which getItems returns as it was given.
    items = entries;
    list.setListData(entries);
  }

  /** The entries, as last set. */
  public final Object[] getItems() {
    return items;
  }

  public final Object getSelectedValue() {
    return list.getSelectedValue();
  }

  /** The selected row, -1 when none. */
  public final int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  public final void setSelectedIndex(int index) {
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  public final void setSingleSelection(boolean single) {
    list.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * @throws TooManyListenersException when a listener is already set
   */
  public final void addListSelectionListener(ListSelectionListener listener) throws TooManyListenersException {
    // Throws even when the same listener is passed again. This class has no way to remove a
    // listener once it is set.
    if (selectionListener != null) throw new TooManyListenersException();
    selectionListener = listener;
    list.addListSelectionListener(listener);
  }

  /** Mouse listeners hear clicks on the rows. */
  @Override
  public synchronized void addMouseListener(MouseListener listener) {
    // Goes to the inner list rather than the panel, because the list covers the panel and gets the
    // clicks; the panel itself gets no mouse listener this way.
    list.addMouseListener(listener);
  }

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    // The JPanel constructor sets the look-and-feel font before this class's field initialisers
    // run, so list is still null on that first call.
    if (list != null) list.setFont(font);
  }

  @Override
  public void setToolTipText(String text) {
    // Only the list gets the tooltip; the panel keeps none.
    list.setToolTipText(text);
  }
}
