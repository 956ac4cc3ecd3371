/*
 * Builds the undecorated start-up window: four image pieces framing a thin progress bar, sized so
 * the pieces fit together exactly, then centred on screen by the drive. setProgress moves the bar
 * while start-up work runs.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public final class SplashFrame extends JFrame
{
    private JLabel topLabel;
    private JLabel leftLabel;
    private JLabel rightLabel;
    private JLabel bottomLabel;
    private JProgressBar progressBar;
    private VDrive drive;

    public SplashFrame(final VDrive drive)
    {
        this.drive = drive;
        topLabel = new JLabel();
        leftLabel = new JLabel();
        progressBar = new JProgressBar();
        rightLabel = new JLabel();
        bottomLabel = new JLabel();

        // Close requests from the window system are ignored, so the splash stays until the program
        // itself hides or disposes of it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        topLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // All four images come from the same system.vit archive, loaded through the drive.
        topLabel.setIcon(drive.loadIcon("data/system/system.vit", "splash-top.png", false));
        topLabel.setMaximumSize(new Dimension(448, 127));
        topLabel.setMinimumSize(new Dimension(448, 127));
        // Width 448 matches the middle row: 32 left + 380 bar + 36 right = 448, so the pieces line
        // up edge to edge.
        topLabel.setPreferredSize(new Dimension(448, 127));
        getContentPane().add(topLabel, BorderLayout.NORTH);

        leftLabel.setIcon(drive.loadIcon("data/system/system.vit", "splash-left.png", false));
        leftLabel.setMaximumSize(new Dimension(32, 8));
        leftLabel.setMinimumSize(new Dimension(32, 8));
        leftLabel.setPreferredSize(new Dimension(32, 8));
        getContentPane().add(leftLabel, BorderLayout.WEST);

        progressBar.setBackground(new Color(222, 219, 219));
        progressBar.setForeground(new Color(255, 102, 0));
        progressBar.setBorderPainted(false);
        progressBar.setMaximumSize(new Dimension(380, 8));
        progressBar.setMinimumSize(new Dimension(380, 8));
        progressBar.setName("Ignore");
        progressBar.setPreferredSize(new Dimension(380, 8));
        getContentPane().add(progressBar, BorderLayout.CENTER);

        rightLabel.setIcon(drive.loadIcon("data/system/system.vit", "splash-right.png", false));
        rightLabel.setMaximumSize(new Dimension(36, 8));
        rightLabel.setMinimumSize(new Dimension(36, 8));
        rightLabel.setPreferredSize(new Dimension(36, 8));
        getContentPane().add(rightLabel, BorderLayout.EAST);

        bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bottomLabel.setIcon(drive.loadIcon("data/system/system.vit", "splash-bottom.png", false));
        bottomLabel.setMaximumSize(new Dimension(448, 224));
        bottomLabel.setMinimumSize(new Dimension(448, 224));
        // The window height after pack is 127 + 8 + 224 = 359 pixels.
        bottomLabel.setPreferredSize(new Dimension(448, 224));
        getContentPane().add(bottomLabel, BorderLayout.SOUTH);

        // pack must run first: computeCentre is given the packed width and height to place the
        // window.
        pack();
        this.setLocation(drive.computeCentre(getWidth(), getHeight()));
    }

    public final void setProgress(final int value)
    {
        // The bar keeps JProgressBar's default 0 to 100 range, so callers pass a percentage.
        progressBar.setValue(value);
        progressBar.repaint();
    }
}
