/*
 * Forwards a click on the OK button to confirm on the job dialog, which sets the confirmed flag
 * and then dismisses the dialog.
 */
package app.ralviria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {

    private RalviRiaJobDialog dialog;

    OkButtonListener(RalviRiaJobDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.confirm();
    }
}
