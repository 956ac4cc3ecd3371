package ui;

import uk.co.dorderio.vdrive.ui.UserList;

/**
 * A list of accounts or videos to choose from.
 */
public class AccountList extends UserList {
}
