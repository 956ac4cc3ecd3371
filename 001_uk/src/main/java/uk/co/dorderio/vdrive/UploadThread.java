package uk.co.dorderio.vdrive;

/**
 * Runs either account processing (mode 0) or an order file upload (mode 1) off the calling thread,
 * then reports the outcome to its UploadTask.
 */
public final class UploadThread extends Thread
{
    private int mode;
    private OrdersTab uploader;
    private AccountItem processor;
    private String payload;
    private UploadTask owner;

    public UploadThread(final UploadTask owner, final int mode, final OrdersTab uploader, final String payload)
    {
        this.owner = owner;
        this.mode = mode;
        this.uploader = uploader;
        this.payload = payload;
    }

    public UploadThread(final UploadTask owner, final int mode, final AccountItem processor, final String payload)
    {
        this.owner = owner;
        this.mode = mode;
        this.processor = processor;
        this.payload = payload;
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
                processor.process(payload);
            }
            else
            {
                // Any other mode does nothing, yet it is still reported as finished successfully.
                if (mode == 1)
                {
                    // Upload Order file
                    uploader.loadOrder(payload, "", true, true, true);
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
