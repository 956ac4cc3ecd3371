package ui;

import uk.co.dorderio.vdrive.ui.NameList;

/**
 * A list of accounts or videos to choose from.
 */
public class AccountList extends NameList {
}
