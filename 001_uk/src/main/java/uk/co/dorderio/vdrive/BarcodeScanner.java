package uk.co.dorderio.vdrive;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Talks to a serial barcode scanner: finds the port it is attached to, reads its stored barcodes
 * and optionally clears them.
 */
public class BarcodeScanner
{
    private static final Logger LOG = Logger.getLogger(BarcodeScanner.class.getName());

    private static byte[] POWER_DOWN_COMMAND = new byte[]
    {
        0x05, 0x02, 0x00, 0x5E, (byte) 0x9F
    };
    private static byte[] SCAN_COMMAND = new byte[]
    {
        0x07, 0x02, 0x00, (byte) 0x9E, 0x3E
    };
    private static byte[] INIT_COMMAND = new byte[]
    {
        0x01, 0x02, 0x00, (byte) 0x9F, (byte) 0xDE
    };
    private static byte[] CLEAR_COMMAND = new byte[]
    {
        0x02, 0x02, 0x00, (byte) 0x9F, 0x2E
    };

    /**
     * Each section holds a length byte, one more header byte, length - 5 barcode bytes, then four
     * trailing bytes; a zero length byte ends the list.
     */
    private static BarcodeResults parseBarcodes(byte[] data)
    {
        // A barcode longer than 255 bytes would overrun this buffer, since a terminating zero is
        // also written.
        byte[] buffer = new byte[256];
        BarcodeResults results = new BarcodeResults(null);

        // Barcode sections start at offset 10
        int index = 10;

        // Continue while there are barcode string sections to process
        while (data[index] != 0)
        {
            // Get the section length byte and skip the section header
            byte length = data[index];
            index += 2;

            // Read the barcode string
            int count = 0;
            // A section length of 8, for example, yields a 3-byte barcode.
            for (; count < length - 5; index++, count++)
            {
                buffer[count] = data[index];
            }
            buffer[count] = 0;

            // Skip the bytes following the barcode string
            index += 4;

            // Process the barcode string
            String barcode = "";
            // A zero byte inside the barcode cuts the string short at that point.
            for (int i = 0; buffer[i] != 0; i++)
            {
                barcode += (char) buffer[i];
            }

            // Output to log
            LOG.debug("Read barcode: " + barcode);

            // Store barcode
            results.addScan(barcode);
        }

        // Get the response barcodes
        return results;
    }

    @SneakyThrows
    private static void flushInput(InputStream stream) {
        LOG.debug("Flushing input stream.");
        while (stream.available() > 0)
        {
            stream.read();
        }
    }

    /**
     * Reads until the stream stays empty for one 10 ms wait, so a pause longer than that ends the
     * response early. The array doubles whenever it is full.
     */
    private static byte[] readResponse(InputStream stream) throws IOException, InterruptedException
    {
        byte[] data = new byte[1024*4];
        int index = 0;

        while (true)
        {
            if (stream.available() > 0) {
                if (index == data.length) data = Arrays.copyOf(data, data.length * 2);
                data[index++] = (byte) stream.read();
            }  else {
                // Give the input some time to come in
                Thread.sleep(10);

                if (stream.available() <= 0) {
                    break;
                }
            }
        }

        return data;
    }

    /**
     * Tries each free serial port in turn and stops at the first one that returns barcodes. It
     * throws if no port answered the init command.
     */
    @SneakyThrows
    public static BarcodeResults scanBarcodes(boolean clear)
    {
        boolean found = false;
        byte[] data = new byte[1024*4];
        BarcodeResults results = new BarcodeResults(null);

        for (int i = 0; i < data.length; i++)
        {
            data[i] = 0;
        }

        // Scan available serial ports
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();

        // Loop through the ports
        CommPortIdentifier portId = null;
        while (portList.hasMoreElements())
        {
            portId = (CommPortIdentifier) portList.nextElement();
            LOG.debug("Found port: " + portId.getName());
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
            {
                // Only use ports that no other application owns
                if (!portId.isCurrentlyOwned()) {
                    LOG.debug("Opening serial port: " + portId.getName());
                	
                	// Opening can fail when another application claims the port between the
                	// ownership check and the open, so that case moves on to the next port.
                	SerialPort serialPort;
                	
                	try {
                        // Open the port
                        serialPort = (SerialPort) portId.open("VPP Barcode Scanner", 2000);
                	} catch (PortInUseException ex) {
                		LOG.debug("Port " + portId.getName() + " already in use by " + portId.getCurrentOwner(), ex);
                		// Some other application owns this port
                   		continue;
                	}

                    // Set the port parameters
                    serialPort.setSerialPortParams(9600, 
                        SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1,
                        SerialPort.PARITY_ODD);

                    // Give the port some time to initialise
                    Thread.sleep(1000);
                
                    // Send the initialisation command
                    sendCommand(INIT_COMMAND, serialPort.getOutputStream());

                    // A response means the scanner is attached to this port
                    if (serialPort.getInputStream().available() > 0) {
                        // Flush all of the input
                        flushInput(serialPort.getInputStream());

                        // We are now connected
                        LOG.debug("Connected");
                        // Once one port answers, found stays true for every later port as well, so
                        // a later port that stays silent is still scanned rather than skipped.
                        found = true;
                    }
                    
                    // If not connected
                    if (!found) {
                        LOG.debug("Unable to connect to port");
                        // Not connected to this port
                        serialPort.getOutputStream().close();
                        serialPort.getInputStream().close();
                        serialPort.close();
                        continue;
                    }
                    
                    // Send the scan command
                    sendCommand(SCAN_COMMAND, serialPort.getOutputStream());
                    data = readResponse(serialPort.getInputStream());
                
                    // Extract the barcode data
                    LOG.info("Extracting Barcodes");
                    // The results are replaced on each port, so only the last port scanned is
                    // returned when none of them had barcodes.
                    results = parseBarcodes(data);
                    
                    // If requested, clear the stored barcodes
                    if (clear) {
                        LOG.debug("Clearing Scanner");
                        
                        // Send the clear barcodes command
                        sendCommand(CLEAR_COMMAND, serialPort.getOutputStream());
                        flushInput(serialPort.getInputStream());
                    }

                    // Power down the scanner
                    LOG.debug("Power down");
                    sendCommand(POWER_DOWN_COMMAND, serialPort.getOutputStream());
                    // The replies to clear and power down are discarded so that they never reach a
                    // later read.
                    flushInput(serialPort.getInputStream());

                    // Free the ports
                    LOG.debug("Closing ports");
                    serialPort.getOutputStream().close();
                    serialPort.getInputStream().close();
                    serialPort.close();

                    // If found barcodes on this port
                    if (!results.getEntries().isEmpty()) {
                        // Only a port that returns barcodes ends the search; an empty reply lets
                        // the next port be tried.
                        break;
                    }
                    
                    // This port had no barcodes, try next port
                    LOG.debug("No barcodes found on port, trying next.");
                }
            }
        }

        // An empty result is returned when a scanner was reached but held no barcodes; the
        // exception is only thrown when no port answered at all.
        if (!found)
        {
            LOG.debug("Unable to connect to any ports");
            throw new Exception("Unable to connect to barcode scanner.");
        }

        return results;
    }

    @SneakyThrows
    private static void sendCommand(byte[] command, OutputStream stream) {
        // This logs the array reference, not the bytes sent.
        LOG.debug("Sending command: " + command);
        stream.write(command);
        // Leave some time for the scanner to respond
        Thread.sleep(1000);
    }
}
