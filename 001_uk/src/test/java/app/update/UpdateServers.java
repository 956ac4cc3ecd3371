package app.update;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: the update servers over a temp folder, as the README starts them: vsftpd (FTP,
 * anonymous, with an upload/ folder) and python3's http.server (HTTP), with UpdateTask's URLs
 * pointed at them on this machine. Also gives the whole test JVM one temp install folder.
 */
final class UpdateServers implements AutoCloseable {

    final File root, served, upload;
    private final Process ftp, http;

    /** The install folder of this test JVM (vdrive.home), set before any install path is read. */
    static synchronized File home() throws IOException {
        String home = System.getProperty("vdrive.home");
        // Reuses only a home this helper made, so the whole JVM shares one temp install folder.
        // The method is synchronized so two callers cannot each create one.
        if (home == null || !home.contains("vdrive-home")) {
            home = Files.createTempDirectory("vdrive-home").toString();
            System.setProperty("vdrive.home", home);
            new File(home, "data/system").mkdirs();
        }
        return new File(home);
    }

    UpdateServers() throws Exception {
        root = Files.createTempDirectory("vdrive-updates").toFile();
        // vsftpd's anonymous user must be able to read and enter the served root.
        root.setReadable(true, false);
        root.setExecutable(true, false);
        served = new File(root, "vdrive");
        upload = new File(root, "upload");
        served.mkdirs();
        upload.mkdirs();
        // Anonymous uploads need the upload folder to be writable by everyone.
        upload.setWritable(true, false);
        // The config file is empty; every vsftpd setting is passed as a -o option.
        File conf = File.createTempFile("vsftpd", ".conf");
        // vsftpd refuses to start unless its secure_chroot_dir exists.
        new File("/var/run/vsftpd/empty").mkdirs();
        // The probe sockets are closed before the servers bind, so another process could take a
        // port in between.
        int ftpPort = freePort(), httpPort = freePort();
        ftp = new ProcessBuilder("vsftpd", conf.getPath(), "-olisten=YES", "-olisten_ipv6=NO", "-olisten_port=" + ftpPort,
                "-oanonymous_enable=YES", "-olocal_enable=NO", "-ono_anon_password=YES", "-oanon_root=" + root,
                "-owrite_enable=YES", "-oanon_upload_enable=YES", "-oanon_umask=022", "-obackground=NO",
                "-osecure_chroot_dir=/var/run/vsftpd/empty").inheritIO().start();
        // The HTTP server serves root, so served paths begin with vdrive/, as in HTTP_BASE_URL.
        http = new ProcessBuilder("python3", "-m", "http.server", Integer.toString(httpPort), "--bind", "localhost",
                "--directory", root.getPath()).redirectErrorStream(true).redirectOutput(new File(root.getParentFile(), root.getName() + ".http.log")).start();
        // Waits until both servers accept connections before any URL below is used.
        waitFor(ftpPort);
        waitFor(httpPort);
        UpdateTask.HTTP_BASE_URL = "http://localhost:" + httpPort + "/vdrive/";
        UpdateTask.FTP_BASE_URL = "ftp://localhost:" + ftpPort + "/vdrive/";
        UpdateTask.FTP_UPLOAD_URL = "ftp://localhost:" + ftpPort + "/upload/";
    }

    /** Writes a served file (world-readable, as the FTP server needs). */
    File put(String path, String text) throws IOException {
        File file = new File(served, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitFor(int port) throws Exception {
        // Up to 100 tries, 100 ms apart, gives about 10 seconds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("no server on port " + port);
    }

    @Override
    public void close() {
        ftp.destroy();
        http.destroy();
    }
}
