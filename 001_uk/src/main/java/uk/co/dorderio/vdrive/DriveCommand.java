package uk.co.dorderio.vdrive;

/**
 * Brings up the barcode screen
 */
public class DriveCommand extends core.Command {

	/**
	 * Constructor calls superclass constructor
	 *
	 *@param  inAppContext  Application context
	 *@param  inOwner       Calling object
	 */
	public DriveCommand(core.AppContext inAppContext, core.CatalogSource inOwner) {
		super(inAppContext, inOwner);
	}

	/**
	 * Brings up the barcode screen
	 *
	 *@return    Always true
	 */
	public final boolean confirmAction() {
		// Switch to the scan mode
		((VDrive) super.getAppContext()).getBarcodeScreen().display();
		// Always true once the barcode screen is shown; nothing here refuses the action.
		return true;
	}

	/**
	 * Gets the appContext attribute of the DriveCommand object
	 *
	 *@return    The appContext value
	 */
	@Override
	public final core.AppContext getAppContext() {
		return (VDrive) super.getAppContext();
	}

}
