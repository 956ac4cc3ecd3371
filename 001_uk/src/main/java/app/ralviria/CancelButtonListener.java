/*
 * Forwards a click on the Cancel button to dismiss on the job dialog it was built with, and does
 * not set the dialog's confirmed flag.
 */
package app.ralviria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

    private RalviRiaJobDialog dialog;

    CancelButtonListener(RalviRiaJobDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.dismiss();
    }
}
