package uk.co.dorderio.vdrive;

/**
 * Runs either an order save (mode 0) or an order file load (mode 1) off the calling thread,
 * then reports the outcome to its UploadTask.
 */
public final class UploadThread extends Thread
{
    private int mode;
    private OrdersTab ordersTab;
    private OrderPage order;
    private String fileName;
    private UploadTask owner;

    public UploadThread(final UploadTask owner, final int mode, final OrdersTab ordersTab, final String fileName)
    {
        this.owner = owner;
        this.mode = mode;
        this.ordersTab = ordersTab;
        this.fileName = fileName;
    }

    public UploadThread(final UploadTask owner, final int mode, final OrderPage order, final String fileName)
    {
        this.owner = owner;
        this.mode = mode;
        this.order = order;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        try
        {
            // The short delay lets the caller finish startUpload, including send(1), before the
            // work begins.
            sleep(50);
        }
        // CHECKSTYLE:OFF
        catch (Exception e)
        {
        }

        // CHECKSTYLE:ON
        try
        {
            if (mode == 0)
            {
                // Process
                order.process(fileName);
            }
            else
            {
                // Any other mode does nothing, yet it is still reported as finished successfully.
                if (mode == 1)
                {
                    // Upload Order file
                    ordersTab.loadOrder(fileName, "", true, true, true);
                }
            }

            // Set Finished Ok
            owner.setFinished(true);
            // CHECKSTYLE:OFF
        }
        catch (Exception e)
        {
            // Errors set finished not Ok
            owner.setFinished(false);
        }

        // CHECKSTYLE:ON
        owner.finish();
    }
}
