/*
 * Stand-in for a device reached through the outside device-bridge library: a device folder.
 * Its name is the serial; device.properties gives duid, platform.version, sdk.tool.path and type
 * (device or emulator); fs/ is the device's file system (the device path /a/b is fs/a/b); the
 * file log holds the device's log lines, which the log command streams and follows. Shell
 * commands are answered from the folder: duid-gadget prints the DUID, dlogutil streams the log;
 * any other is not found.
 */
package org.ixvanix.sdblib;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncService;

final class FolderDevice implements IDevice {

    private final File folder;

    FolderDevice(File folder) {
        this.folder = folder;
    }

    @Override
    public String getSerialNumber() {
        return folder.getName();
    }

    @Override
    public boolean isEmulator() {
        return "emulator".equals(property("type"));
    }

    @Override
    public String getDUID() {
        return property("duid");
    }

    @Override
    public PlatformInfo getPlatformInfo() {
        String version = property("platform.version");
        return new PlatformInfo(version == null ? "unknown" : version, property("sdk.tool.path"));
    }

    @Override
    public PlatformInfo getPlatformCapability() {
        return getPlatformInfo();
    }

    @Override
    public SyncService getSyncService() throws IOException {
        return new SyncService(this::toLocal);
    }

    @Override
    public FileEntry getFileEntry(String path) {
        return new FileEntry(toLocal(path));
    }

    /** The file under fs/ that stands for a path on the device. */
    private Path toLocal(String devicePath) {
        return folder.toPath().resolve("fs").resolve(devicePath.replaceFirst("^/+", ""));
    }

    @Override
    public void executeShellCommand(String command, IShellOutputReceiver receiver) throws IOException {
        String program = command.trim().split("\\s+")[0];
        if (program.endsWith("duid-gadget")) {
            String duid = getDUID();
            if (duid != null) {
                receiver.processLine(duid);
            }
        } else if (program.equals("dlogutil")) {
            followLog(receiver);
        } else {
            receiver.processLine("sh: " + program + ": not found");
        }
    }

    /** Streams the log file's lines, then the lines added to it, until the receiver is cancelled. */
    private void followLog(IShellOutputReceiver receiver) throws IOException {
        Path log = folder.toPath().resolve("log");
        while (!Files.exists(log) && !receiver.isCancelled()) {
            pause();
        }
        if (receiver.isCancelled()) {
            return;
        }
        try (InputStream in = new BufferedInputStream(Files.newInputStream(log))) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            while (!receiver.isCancelled()) {
                int b = in.read();
                if (b < 0) {
                    pause();
                } else if (b == '\n') {
                    receiver.processLine(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                } else if (b != '\r') {
                    line.write(b);
                }
            }
        }
    }

    private static void pause() throws IOException {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }

    private String property(String key) {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(folder.toPath().resolve("device.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }
}
