/*
 * Handles OK on the address dialog. If nothing has been typed since setAddress, it dismisses
 * straight away and leaves the Address untouched. Otherwise it checks the fields in a fixed order:
 * id, name, building or street, postcode present, postcode length. It stops at the first failure,
 * shows one message, focuses the field at fault and keeps the dialog open. Only when every check
 * passes are all twelve form values copied into the dialog's Address and the dialog dismissed,
 * with modified left true.
 */
package uk.co.dorderio.vdrive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkButtonListener implements ActionListener {
    private AddressDialog frame;

    OkButtonListener(AddressDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Starts true, so an unmodified form or a form that passes every check is dismissed. Each
        // failing branch sets it to false.
        boolean close = true;
        if (this.frame.modified) {
            // Rejects text that does not match the id pattern, and also an id whose value is 0,
            // which the pattern accepts.
            if (!this.frame.idField.isInputValid() || this.frame.idField.getIntValue() == 0) {
                this.frame.getDrive().showMessage(
                        JOptionPane.INFORMATION_MESSAGE,
                        this.frame,
                        this.frame.getClass().getName(),
                        "Please enter the address ID as a number.",
                        "Account Details",
                        false
                );
                close = false;
                this.frame.idField.grabFocus();
            } else if (this.frame.nameField.getText().equals("")) {
                this.frame.getDrive().showMessage(
                        JOptionPane.INFORMATION_MESSAGE,
                        this.frame,
                        this.frame.getClass().getName(),
                        "Please enter a business name.",
                        "Account Details",
                        false
                );
                close = false;
                this.frame.nameField.grabFocus();
            } else if (this.frame.buildingField.getText().equals("") && this.frame.streetField.getText().equals("")) {
                this.frame.getDrive().showMessage(
                        JOptionPane.INFORMATION_MESSAGE,
                        this.frame,
                        this.frame.getClass().getName(),
                        "Please enter a building or street name.",
                        "Account Details",
                        false
                );
                close = false;
                this.frame.buildingField.grabFocus();
            } else if (this.frame.postcodeField.getText().equals("")) {
                this.frame.getDrive().showMessage(
                        JOptionPane.INFORMATION_MESSAGE,
                        this.frame,
                        this.frame.getClass().getName(),
                        "Please enter a postcode.",
                        "Account Details",
                        false
                );
                close = false;
                this.frame.postcodeField.grabFocus();
            } else if (this.frame.postcodeField.getText().length() > 8) {
                this.frame.getDrive().showMessage(
                        JOptionPane.INFORMATION_MESSAGE,
                        this.frame,
                        this.frame.getClass().getName(),
                        "Your postcode appears to be too long.",
                        "Account Details",
                        false
                );
                close = false;
                this.frame.postcodeField.grabFocus();
            } else {
                // Every field is written, including empty area, town, county, country and contact
                // values. The caller sees the change through its own reference to the object it
                // passed to setAddress.
                Address address = this.frame.address;
                address.setAddressId(this.frame.idField.getIntValue());
                address.setName(this.frame.nameField.getText());
                address.setBuilding(this.frame.buildingField.getText());
                address.setStreet(this.frame.streetField.getText());
                address.setArea(this.frame.areaField.getText());
                address.setTown(this.frame.townField.getText());
                address.setCounty(this.frame.countyField.getText());
                address.setPostcode(this.frame.postcodeField.getText());
                address.setCountry(this.frame.countryField.getText());
                address.setTelephone(this.frame.telephoneField.getText());
                address.setEmail(this.frame.emailField.getText());
                address.setWebsite(this.frame.websiteField.getText());
            }
        }
        // Skipped after any failed check, so the dialog stays open with focus on the field at
        // fault.
        if (close) {
            this.frame.dismiss();
        }
    }
}
