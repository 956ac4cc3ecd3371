package uk.co.dorderio.vdrive;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Class used for storing and loading the last date the Terms and Conditions of Trade were agreed.
 */
public final class TermsAcceptance {

  private GregorianCalendar acceptanceDate;
  private boolean accepted;
  /**
   * Static, so every instance reads and writes the same file.
   */
  private static String filePath = VDriveOptions.DATA_DIR + "ta.dat";

  /**
   * Creates an instance of this class.
   *
   * @param date A reference to a GregorianCalendar object representing the current date and time.
   */
  public TermsAcceptance(GregorianCalendar date) {
    this.acceptanceDate = date;
    this.accepted = false;

    ObjectInputStream stream = null;

    try {
      stream = new ObjectInputStream(new FileInputStream(filePath));
      GregorianCalendar acceptedDate = (GregorianCalendar)stream.readObject();
      if (acceptedDate != null) {
        // Accepted when the stored date is on or after the date given. With the first of month 2
        // stored, a check for the first of month 2 passes and a check for the first of month 3
        // fails.
        this.accepted = (acceptedDate.after(this.acceptanceDate) || acceptedDate.equals(this.acceptanceDate));
      }
    }
    catch (FileNotFoundException e) {
      // No file means the terms were never accepted. This is not logged.
      this.accepted = false;
    }
    catch (Exception e) {
      // Any other read failure, including a stored object that is not a GregorianCalendar, counts
      // as not accepted and is logged.
      this.accepted = false;

      Logger.getLogger(TermsAcceptance.class.getName()).error("Unable to read terms acceptance file,", e);
    }
    finally {
      if (stream != null) {
        try {
          stream.close();
        }
        catch (Exception e2) {
          Logger.getLogger(TermsAcceptance.class.getName()).error("Unable to close terms acceptance file.", e2);
        }
      }
    }
  }

  /**
   * Gets a flag indicating whether the policy is accepted or not.
   *
   * @return True if the policy is accepted, false otherwise.
   */
  public final boolean getAccepted() {
    return this.accepted;
  }

  /**
   * Marks the policy as accepted and saves the acceptance date to persistent storage.
   *
   * @return True if the date was saved, false otherwise.
   */
  public final boolean save() {
    ObjectOutputStream stream = null;

    // Set before writing, so getAccepted returns true even when the write fails and this returns
    // false.
    this.accepted = true;

    try {
      stream = new ObjectOutputStream(new FileOutputStream(filePath));
      // Writes the date given to the constructor, not the current time, and replaces any earlier
      // file.
      stream.writeObject(this.acceptanceDate);

      return true;
    }
    catch (IOException e) {
      Logger.getLogger(TermsAcceptance.class.getName()).error("Unable to write to terms acceptance file.", e);
    }
    finally {
      try {
        // This runs even after return true. A failure to close is only logged and does not change
        // the result.
        if (stream != null) stream.close();
      }
      catch (IOException e) {
        Logger.getLogger(TermsAcceptance.class.getName()).error("Unable to close terms acceptance file.", e);
      }
    }

    return false;
  }
}
