package uk.co.dorderio.vdrive;

import core.AppContext;

/**
 * The program: its start, its state and the services its windows and data classes call.
 */
public class VDrive extends AppContext {

    // storage (issue 3)

    // settings, users and accounts (issue 4)

    // catalogue data (issue 5)

    // window services (issue 6)

    // tabs (issue 7)

    // orders (issue 8)

    // server (issue 9)

    // barcodes and labels (issue 10)

    // accounts and users windows (issue 11)

    // options, help, conversion, logging (issue 12)

    // updates (issue 13)

    // start (issue 14)
}
