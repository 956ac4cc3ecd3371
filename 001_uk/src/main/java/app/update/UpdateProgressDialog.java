/*
 * Shows a non-modal window with a status line, the current item's name, a per-file bar, an overall
 * bar and a Cancel button, then runs one update in an UpdateTask. Cancel only sets a flag; the
 * update thread polls it through isCancelled and UpdateTask.isCancelledByUser. startUpdate
 * registers the window and drive with ProgressTracker and UpdateTask before starting the thread,
 * so the task finds them.
 */
package app.update;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import uk.co.dorderio.vdrive.VDrive;

/**
 * The non-modal window of one running update: the current file, the overall progress and a
 * Cancel button. startUpdate shows it and runs the update in an UpdateTask.
 */
public class UpdateProgressDialog extends JDialog
{
    private final VDrive drive;
    private final UpdateType type;
    private final JLabel status = new JLabel(" ");
    private final JLabel fileLabel = new JLabel(" ");
    private final JProgressBar fileBar = new JProgressBar(0, 100);
    private final JProgressBar totalBar = new JProgressBar(0, 100);
    /**
     * Volatile because the Cancel button writes it on the event thread while the update thread
     * reads it.
     */
    private volatile boolean cancelled = false;

    public UpdateProgressDialog(VDrive drive, UpdateType type)
    {
        // Has no owner frame, and false makes it non-modal, so setVisible in startUpdate returns
        // and the task can start.
        super((java.awt.Frame) null, VDrive.EDITION + " Update", false);
        this.drive = drive;
        this.type = type;
        final JPanel bars = new JPanel(new GridLayout(0, 1, 4, 4));
        bars.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        bars.add(status);
        bars.add(fileLabel);
        bars.add(fileBar);
        bars.add(totalBar);
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelled = true;
            }
        });
        final JPanel buttons = new JPanel();
        buttons.add(cancel);
        getContentPane().add(bars, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The close box does nothing; the window goes only when UpdateTask disposes of it after
        // the run.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setSize(420, getHeight());
    }

    /** Shows the window and starts the update on its own thread; returns that thread. */
    public UpdateTask startUpdate()
    {
        ProgressTracker.setWindow(this);
        UpdateTask.progressDialog = this;
        UpdateTask.drive = drive;
        // For example, data_media shows as "Updating data & media ...".
        setStatus("Updating " + type.name().replace("_", " & ") + " ...");
        setVisible(true);
        final UpdateTask task = new UpdateTask(drive, type, this);
        task.start();
        return task;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setStatus(String text)
    {
        status.setText(text);
    }

    /** Progress of the current file. */
    public void updateFileProgress(String name, int value, int max)
    {
        if (name != null)
            fileLabel.setText(name);
        // The maximum is set before the value, so a value above the old maximum is not clamped.
        fileBar.setMaximum(max);
        fileBar.setValue(value);
    }

    /** Overall progress, with the name of the current step. */
    public void updateProgress(String name, int value, int max)
    {
        // Both progress methods write the same label, so it shows whichever name came last.
        if (name != null)
            fileLabel.setText(name);
        totalBar.setMaximum(max);
        totalBar.setValue(value);
    }
}
