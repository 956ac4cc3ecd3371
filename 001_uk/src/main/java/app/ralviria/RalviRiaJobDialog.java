/*
 * Shows a dialog where the user picks one job from a combo box and then clicks OK or Cancel.
 * showWindow refills the combo from the job list and clears the confirmed flag before the base
 * class shows the window. OK calls confirm, which sets the flag and then dismisses. Cancel only
 * dismisses, and the window's close button does nothing. Callers then read isConfirmed and
 * getSelectedJob to learn the choice.
 */
package app.ralviria;

import uk.co.dorderio.vdrive.core.UserRecord;

import uk.co.dorderio.vdrive.events.StateEvent;

import datamodel.RalviRiaJob;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ui.ActionButton;
import uk.co.dorderio.vdrive.controls.TextLabel;

import uk.co.dorderio.vdrive.BaseDialog;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;

public final class RalviRiaJobDialog extends BaseDialog {

    /**
     * Kept by reference and read on every showWindow, so changes to the list appear the next time
     * the dialog is shown.
     */
    private List jobs;
    /**
     * Set only by confirm and reset by showWindow.
     */
    private boolean confirmed = false;
    private ActionButton cancelButton;
    private ActionButton okButton;
    private JComboBox jobCombo;
    private TextLabel jobLabel;
    private JPanel buttonPanel;
    private JPanel mainPanel;

    public RalviRiaJobDialog(List ralviRiaJobs, VDrive drive,
            MainWindow mainWindow) {
        super(drive, null);
        jobs = ralviRiaJobs;
        mainPanel = new JPanel();
        jobLabel = new TextLabel();
        jobCombo = new JComboBox();
        buttonPanel = new JPanel();
        okButton = new ActionButton();
        cancelButton = new ActionButton();

        // The window close button does not dismiss the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Select Shelf Label Job:");
        setMinimumSize(new Dimension(460, 69));
        mainPanel.setLayout(new GridBagLayout());

        jobLabel.setText("Shelf Label Job:");
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        // Right-aligns the label next to the combo.
        labelConstraints.anchor = GridBagConstraints.EAST;
        labelConstraints.insets = new Insets(0, 5, 0, 5);
        mainPanel.add(jobLabel, labelConstraints);

        GridBagConstraints comboConstraints = new GridBagConstraints();
        // The combo stretches across its cell.
        comboConstraints.fill = GridBagConstraints.HORIZONTAL;
        // A non-zero weight lets the combo take the extra width when the dialog is widened.
        comboConstraints.weightx = 0.1D;
        mainPanel.add(jobCombo, comboConstraints);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Aligns the buttons to the right.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new OkButtonListener(this));
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelButtonListener(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack sizes the window to its components.
        pack();
        configure(drive.isOnline(), drive.getPermissions(), drive.getOptions());
        jobCombo.grabFocus();
        // Pressing Enter in the dialog fires OK, and so confirm.
        getRootPane().setDefaultButton(okButton);
    }

    @Override
    public final void showWindow(int entryId) {
        // Clearing first stops repeated shows from duplicating entries; the first job added
        // becomes the selection.
        jobCombo.removeAllItems();
        for (RalviRiaJob job : (List<RalviRiaJob>)jobs)
            jobCombo.addItem(job);
        // Reset before the base shows the window, so an earlier OK does not carry over.
        confirmed = false;
        super.showWindow(entryId);
    }

    public final void onOpen() {
    }

    /**
     * These hooks are empty, so layout, theme, permission and online-state changes do nothing
     * here.
     */
    @Override
    public final void applyLayout(StateEvent options) {
    }

    @Override
    public final void applyTheme(StateEvent options) {
    }

    @Override
    public final void onPermissions(UserRecord user) {
    }

    @Override
    public final void setActive(boolean online) {
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final RalviRiaJob getSelectedJob() {
        // Returns null when the combo is empty, as with an empty job list.
        return (RalviRiaJob) jobCombo.getSelectedItem();
    }

    public final void confirm() {
        // The flag is set before dismissing so it is already true when the dialog closes.
        confirmed = true;
        dismiss();
    }
}
