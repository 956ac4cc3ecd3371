package stubhost;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Motorola/Symbol CS1504 barcode scanner, a serial device. It answers on one end
 * of a pty pair (socat), while the program opens the other end through RXTX. It holds the barcodes
 * it is given and answers the program's commands, each a frame [command, 02, 00, CRC hi, CRC lo]
 * whose CRC-16 (0xA001 reflected, start 0xFFFF, inverted) it checks; a frame with a wrong CRC gets
 * no answer:
 * 01 init and 05 power down are acknowledged; 07 upload sends a 10-byte header, then per barcode
 * [length, symbology, the barcode, 4 time bytes] with length = barcode + 5, then 0; 02 clear
 * forgets the barcodes. Each answer ends with its own CRC.
 *
 * Usage: java stubhost.ScannerEmulator DEVICE [BARCODE...]
 */
public class ScannerEmulator implements Runnable {

    private final String device;
    private final List<String> barcodes = new ArrayList<String>();

    public ScannerEmulator(String device, List<String> barcodes) {
        this.device = device;
        this.barcodes.addAll(barcodes);
    }

    public static void main(String[] args) {
        new ScannerEmulator(args[0], Arrays.asList(args).subList(1, args.length)).run();
    }

    /** The barcodes held now. */
    public synchronized List<String> getBarcodes() {
        return new ArrayList<String>(barcodes);
    }

    public static int crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return ~crc & 0xFFFF;
    }

    /** Answers frames until the device is closed. */
    @Override
    public void run() {
        try (InputStream in = new FileInputStream(device); OutputStream out = new FileOutputStream(device)) {
            byte[] frame = new byte[5];
            while (true) {
                for (int i = 0; i < 5; i++) {
                    int b = in.read();
                    if (b < 0) return;
                    frame[i] = (byte) b;
                }
                int crc = crc(frame, 3);
                if (frame[1] != 2 || ((frame[3] & 0xFF) << 8 | frame[4] & 0xFF) != crc) {
                    System.err.println("Bad frame, not answered: " + Arrays.toString(frame));
                    while (in.available() > 0) in.read();
                    continue;
                }
                out.write(answer(frame[0]));
                out.flush();
            }
        } catch (IOException e) {
            System.err.println("Scanner emulator stopped: " + e);
        }
    }

    private synchronized byte[] answer(byte command) {
        List<Byte> reply = new ArrayList<Byte>();
        // header: the command, ACK (06), protocol version 02, status 00, a 6-byte serial number
        for (byte b : new byte[] {command, 6, 2, 0, 'C', 'S', '1', '5', '0', '4'}) reply.add(b);
        if (command == 7) {
            // Every barcode gets the same time stamp, taken at upload, and the same symbology byte
            // 0x16. A real CS1504 keeps the time each code was scanned and the symbology it was
            // read in.
            long time = System.currentTimeMillis() / 1000;
            for (String barcode : barcodes) {
                reply.add((byte) (barcode.length() + 5));
                reply.add((byte) 0x16);
                for (char c : barcode.toCharArray()) reply.add((byte) c);
                for (int shift = 24; shift >= 0; shift -= 8) reply.add((byte) (time >>> shift));
            }
            reply.add((byte) 0);
        } else if (command == 2) {
            barcodes.clear();
        }
        byte[] data = new byte[reply.size() + 2];
        for (int i = 0; i < reply.size(); i++) data[i] = reply.get(i);
        int crc = crc(data, reply.size());
        data[reply.size()] = (byte) (crc >>> 8);
        data[reply.size() + 1] = (byte) crc;
        return data;
    }
}
