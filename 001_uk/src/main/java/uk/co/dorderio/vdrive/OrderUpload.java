/*
 * Shows progress while an OrderSyncTask uploads orders, and afterwards turns the tallies stored on
 * it into one text summary for the user. The counters are filled through the setters and increment
 * methods; getSummaryMessage reads them all in one pass, so every count and the uploaded order
 * list must be set before it is called. startUpload starts the first task and shows the dialog,
 * and startRetry swaps in a fresh task for another attempt. releaseSemaphore lets a caller that
 * handed in a semaphore be released.
 */
package uk.co.dorderio.vdrive;

import java.util.List;
import java.util.concurrent.Semaphore;

import uk.co.dorderio.vdrive.common.ProgressDialog;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

public final class OrderUpload extends ProgressDialog
{
    private ActivationDialog listener;
    /**
     * Raw list whose size picks singular or plural wording in the summary; it must be set before
     * getSummaryMessage, which calls size() on it.
     */
    private List uploadedOrders;
    private OrdersTab uploader;
    /**
     * When true, the summary's first sentence ends by asking the user to contact 'Credit Control'
     * instead of with a full stop.
     */
    private boolean creditControlHold;
    /**
     * Chooses between the "order numbers ... windows" and "order number ... window" sentence,
     * separately from the size of uploadedOrders.
     */
    private int orderCount = 0;
    /**
     * Like partialCount, this is only stored and returned; getSummaryMessage does not read it.
     */
    private int exactCount;
    private int partialCount;
    /**
     * Total of cut products, substituted ones included; the summary reports the cut-and-removed
     * part as this minus the substituted counts.
     */
    private int cutCount = 0;
    private int substitutedCount = 0;
    private int notFoundCount;
    /**
     * Substitutes that could not be found; they are counted into the substituted total as well as
     * reported on their own.
     */
    private int substitutedNotFoundCount = 0;
    private int backOrderCount = 0;
    private int forwardedCount = 0;
    private ProductGroup productList;
    private OrderSyncTask syncTask;

    /**
     * Offer tallies only ever grow through the increment methods; nothing here resets them, so
     * they keep counting across startRetry.
     */
    private int expiredOfferCount = 0;
    private int newOfferCount = 0;
    private int increasedOfferCount = 0;
    private int reducedOfferCount = 0;

    /**
     * Stays null unless setSemaphore is called, and then releaseSemaphore does nothing.
     */
    private Semaphore semaphore = null;
    
    public OrderUpload(final VDrive vDrive, final MainWindow mainWindow, final String title, final String status, final String primaryText, final String secondaryText, final String extra)
    {
        super(vDrive, mainWindow, title, status, primaryText, secondaryText, extra);

        // The sync task is created here and startUpload starts it; a thread runs once, so
        // startRetry starts a new task for the same action (the dialog's title).
        syncTask = new OrderSyncTask(vDrive, this, title);
    }

    public OrderUpload(final VDrive vDrive, final MainWindow mainWindow, final String title, final String status, final String primaryText, final String secondaryText)
    {
       // The last argument is passed through as the secondary text, with an empty extra.
       this(vDrive, mainWindow, title, status, primaryText, secondaryText, "");
    }

    public final List getUploadedOrders()
    {
        return uploadedOrders;
    }

    public final void setUploadedOrders(final List uploadedOrders)
    {
        this.uploadedOrders = uploadedOrders;
    }

    public final OrdersTab getUploader()
    {
        return uploader;
    }

    public final void setUploader(final OrdersTab uploader)
    {
        this.uploader = uploader;
    }

    public final ActivationDialog getListener()
    {
        return listener;
    }

    public final void setListener(final ActivationDialog listener)
    {
        this.listener = listener;
    }

    public final void setCreditControlHold(final boolean creditControlHold)
    {
        this.creditControlHold = creditControlHold;
    }

    public final int getOrderCount()
    {
        return orderCount;
    }

    public final void setOrderCount(final int orderCount)
    {
        this.orderCount = orderCount;
    }

    public final int getExactCount()
    {
        return exactCount;
    }

    public final void setExactCount(final int exactCount)
    {
        this.exactCount = exactCount;
    }

    public final int getPartialCount()
    {
        return partialCount;
    }

    public final void setPartialCount(final int partialCount)
    {
        this.partialCount = partialCount;
    }

    public final int getCutCount()
    {
        return cutCount;
    }

    public final void setCutCount(final int cutCount)
    {
        this.cutCount = cutCount;
    }

    public final int getSubstitutedCount()
    {
        return substitutedCount;
    }

    public final void setSubstitutedCount(final int substitutedCount)
    {
        this.substitutedCount = substitutedCount;
    }

    public final int getNotFoundCount()
    {
        return notFoundCount;
    }

    public final void setNotFoundCount(final int notFoundCount)
    {
        this.notFoundCount = notFoundCount;
    }

    public final int getSubstitutedNotFoundCount()
    {
        return substitutedNotFoundCount;
    }

    public final void setSubstitutedNotFoundCount(final int substitutedNotFoundCount)
    {
        this.substitutedNotFoundCount = substitutedNotFoundCount;
    }

    public final int getBackOrderCount()
    {
        return backOrderCount;
    }

    public final void setBackOrderCount(final int backOrderCount)
    {
        this.backOrderCount = backOrderCount;
    }

    public final int getForwardedCount()
    {
        return forwardedCount;
    }

    public final void setForwardedCount(final int forwardedCount)
    {
        this.forwardedCount = forwardedCount;
    }

    public final ProductGroup getProductList()
    {
        return productList;
    }

    public final void setProductList(final ProductGroup productList)
    {
        this.productList = productList;
    }

    public final void setSemaphore(final Semaphore semaphore)
    {
        this.semaphore = semaphore;
    }

    /**
     * Each call releases one permit, so calling it twice adds two permits for whoever waits on the
     * semaphore.
     */
    public final void releaseSemaphore()
    {
        // If we have a semaphore
        if (semaphore != null)
        {
            // Release it
            semaphore.release();
        }
    }

    public final void incrementIncreasedOffers()
    {
        increasedOfferCount++;
    }

    public final void incrementReducedOffers()
    {
        reducedOfferCount++;
    }

    public final void incrementExpiredOffers()
    {
        expiredOfferCount++;
    }

    public final void incrementNewOffers()
    {
        newOfferCount++;
    }

    public final void startUpload()
    {
        // The task is started before display(1), so it may already be running, or done, by the
        // time the dialog appears.
        syncTask.start();
        super.display(1);
    }

    public final void startRetry()
    {
        // Takes the drive and title back from the ProgressDialog base; getDrive must return a
        // VDrive or the cast fails.
        syncTask = new OrderSyncTask((VDrive) getDrive(), this, getTitle());
        syncTask.start();
        super.display(1);
    }

    public final void cancelUpload()
    {
        // Acts only on the current task, which after startRetry is the newest one.
        syncTask.cancel(true);
    }

	/**
	 * The state, user, busy and refresh callbacks are left empty, so this dialog ignores those
	 * events.
	 */
	public final void onStateEntered(StateEvent event) {
	}

	public final void onStateExited(StateEvent event) {
	}

	public final void onUserChanged(UserRecord user) {
	}

	public final void onBusyChanged(boolean busy) {
	}

	public final void onRefresh() {
	}

    public final String getSummaryMessage() {
        String message = "Your order has been uploaded";
        // For example, 3 uploaded orders give "3 orders have been uploaded"; a size of 0 or 1
        // keeps the singular wording.
        if (uploadedOrders.size() > 1) {
            message = uploadedOrders.size() + " orders have been uploaded";
        }
        if (creditControlHold) {
            message = message + " but cannot be processed until you have contacted 'Credit Control'.";
        }
        else {
            message = message + ".";
        }

        // Example: cutCount 5, substitutedCount 2, substitutedNotFoundCount 1 gives changeCount 3
        // and removeCount 2, so 3 are reported as substituted and 2 as removed.
        int changeCount = substitutedCount + substitutedNotFoundCount;
        // If cutCount is below changeCount this goes negative and the summary says no products
        // were cut.
        int removeCount = cutCount - changeCount;

        if (orderCount > 1) {
            message = message + "\n\nYour order numbers are shown on the confirmation windows.";
        }
        else // Only 1 order uploaded
        {
            message = message + "\n\nYour order number is shown on the confirmation window.";
        }

        // If there were substituted
        if (changeCount > 0) {
        	// If only one
        	if (changeCount == 1) {
        		message = message + "\n\n1 product was ";
        	} else {
        		message = message + "\n\n" + changeCount + " products were ";
        	}

            // Plural wording follows the size of uploadedOrders, not orderCount.
            if (uploadedOrders.size() > 1) {
                message = message + "cut and substituted on your orders. Your orders have been amended.";
            } else {
                message = message + "cut and substituted on your order. Your order has been amended.";
            }
        }
        else {
            // Always present when nothing was substituted, so the user sees an explicit "none"
            // line.
            message = message + "\n\nNo products were substituted.";
        }

        // If there were cuts
        if (removeCount > 0)
        {
        	// If only one
        	if (removeCount == 1)
        	{
        		message = message + "\n\n1 product was ";
        	}
        	else
        	{
        		message = message + "\n\n" + removeCount + " products were ";
        	}

            if (uploadedOrders.size() > 1) {
                message = message + "cut and removed from your orders. Your orders have been amended.";
            } else {
                message = message + "cut and removed from your order. Your order has been amended.";
            }
        } else {
            // Nothing was cut!
            message = message + "\n\nNo products were cut.";
        }

        // Did we order a stock item which cannot be found?
        if (notFoundCount > 0) {
            // Unlike the cut and back-order lines, nothing is written when this count is zero.
            if (notFoundCount == 1) {
                // The supplier name comes from a static field on VDrive and is read at the moment
                // the message is built.
                message = message + "\n\n1 product has been ordered but cannot be found on " + VDrive.supplierName + ", possibly because it is out-of-date?";
            }
            else {
                message = message + "\n\n" + notFoundCount + " products have been ordered but cannot be found on " + VDrive.supplierName + ", possibly because it is out-of-date?";
            }
        }

        // Do we have a substitute for a stock item which cannot be found?
        if (substitutedNotFoundCount > 0) {
            // Reported on its own even though these products were already counted in the
            // substituted total above.
            message = message + "\n\n" + substitutedNotFoundCount + " of the substituted products cannot be found on " + VDrive.supplierName + ", possibly because it is out-of-date?";
        }

        // Were any products put on backorder?
        if (backOrderCount > 0) {
            if (backOrderCount == 1) {
                message = message + "\n\n1 product was put on hold/back order.";
            } else {
                message = message + "\n\n" + backOrderCount + " products were put on hold/back order.";
            }
        } else {
            // Always present when there are no back orders.
            message = message + "\n\nNo products were put on back order.";
        }

        // Tell them about offers
        if (expiredOfferCount > 0) {
            // Each offer line is added only when its count is above zero, one line per kind, in
            // the order expired, new, increased, reduced.
            message = message + (expiredOfferCount == 1 ? "\n\n1 offer has expired." : "\n\n" + expiredOfferCount + " offers have expired.");
        }
        if (newOfferCount > 0) {
            message = message + (newOfferCount == 1 ? "\n\n1 offer is new." : "\n\n" + newOfferCount + " offers are new.");
        }
        if (increasedOfferCount > 0) {
            message = message + (increasedOfferCount == 1 ? "\n\n1 offer has increased." : "\n\n" + increasedOfferCount + " offers have increased.");
        }
        if (reducedOfferCount > 0) {
            message = message + (reducedOfferCount == 1 ? "\n\n1 offer has reduced." : "\n\n" + reducedOfferCount + " offers have reduced.");
        }

        // Were some products forwarded to the supplier?
        if (forwardedCount > 0) {
            // Only added when at least one product was forwarded.
            if (forwardedCount == 1) {
                message = message + "\n\n1 product was forwarded to the supplier for approval.";
            } else {
                message = message + "\n\n" + forwardedCount + " products were forwarded to the supplier for approval.";
            }
        }

        // Appended to every summary, whatever the counts.
        message = message + "\n\nPlease do not re-send these products with your addition or you will get them twice.";

        return message;
    }
}
