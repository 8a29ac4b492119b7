package org.ixvanix.common.connection.logview.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import org.ixvanix.common.connection.logview.controller.LogTabToolBarController;
import org.ixvanix.common.connection.logview.dialog.ButtonBar;
import org.ixvanix.common.connection.logview.dialog.ButtonType;
import org.ixvanix.common.connection.logview.model.Log;
import org.ixvanix.common.connection.logview.model.LogModel;
import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTabTest {

    static final String ERROR = "12-18 10:00:01.000 E/CAMERA( 733: 740): camera open failed";
    static final String INFO = "12-18 10:00:02.000 I/NETWORK( 620: 622): connected";
    static final String DEBUG = "12-18 10:00:03.000 D/CAMERA( 733: 741): retrying the camera";

    @TempDir
    static Path devices;

    @BeforeAll
    static void startJavaFX() {
        System.setProperty(SmartDevelopmentBridge.DEVICES_PROPERTY, devices.toString());
        Platform.startup(() -> {
        });
    }

    static <T> T onFx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    static LogModel model(String... lines) {
        LogModel model = new LogModel();
        for (String line : lines) {
            model.addLog(Log.parse(line));
        }
        return model;
    }

    static List<String> shown(LogModel model) {
        List<String> lines = new ArrayList<>();
        model.getMatchedLogs().forEach(log -> lines.add(log.toString()));
        return lines;
    }

    @Test
    void linesOfTheDeviceReachTheModel() throws Exception {
        Path device = Files.createDirectories(devices.resolve("emulator-1"));
        Files.write(device.resolve("log"), List.of("--------- beginning of main", ERROR, INFO));
        IDevice iDevice = SmartDevelopmentBridge.getBridge().getDevices()[0];
        LogTab tab = onFx(() -> new LogTab("tab", new DeviceDescriptor(iDevice.getSerialNumber(), iDevice)));
        Files.writeString(device.resolve("log"), DEBUG + "\n", StandardOpenOption.APPEND);
        List<String> lines = List.of();
        for (int i = 0; i < 50 && lines.size() < 3; i++) {
            Thread.sleep(100);
            lines = onFx(() -> shown(tab.getModel()));
        }
        tab.stop();
        assertEquals(List.of(ERROR, INFO, DEBUG), lines);
        Log log = onFx(() -> tab.getModel().getMatchedLogs().get(0));
        assertEquals(List.of("12-18 10:00:01.000", "Error", "733", "740", "CAMERA", "camera open failed"),
                List.of(log.getTime(), log.getLevelName(), log.getPid(), log.getTid(), log.getTag(), log.getMessage()));
    }

    @Test
    void eachFilterKeepsTheMatchingLines() {
        LogModel model = model(ERROR, INFO, DEBUG);
        model.setLogLevelCriterion(List.of("Error", "Debug"));
        assertEquals(List.of(ERROR, DEBUG), shown(model));
        model.setPidCriterion(List.of("733"));
        model.setTidCriterion(List.of("741"));
        assertEquals(List.of(DEBUG), shown(model));
        model.setLogLevelCriterion(List.of());
        model.setPidCriterion(List.of());
        model.setTidCriterion(List.of());
        model.setTagCriterion(List.of("NETWORK"));
        assertEquals(List.of(INFO), shown(model));
        model.setTagCriterion(List.of());
        new LogTabToolBarController(model).changeMessageFilter("camera");
        assertEquals(List.of(ERROR, DEBUG), shown(model));
        model.setTagLevelNoneSelected(true);
        assertEquals(List.of(), shown(model));
    }

    @Test
    void clearEmptiesTheModel() {
        LogModel model = model(ERROR, INFO);
        new LogTabToolBarController(model).clearLog();
        assertTrue(shown(model).isEmpty());
        assertTrue(model.getUniqTags().isEmpty());
    }

    @Test
    void theButtonBarPlacesBothButtonsOfAnAddAndSaveDialog() throws Exception {
        List<String> placed = onFx(() -> {
            ButtonBar bar = new ButtonBar(new HBox(), 30);
            for (ButtonType type : List.of(ButtonType.ADD, ButtonType.SAVE)) {
                Button button = new Button(type.getText());
                ButtonBar.setButtonData(button, type.getButtonData());
                bar.getButtons().add(button);
            }
            bar.layoutButtons();
            List<String> texts = new ArrayList<>();
            bar.getButtonPanel().getChildren().forEach(node -> {
                if (node instanceof Button) {
                    texts.add(((Button) node).getText());
                }
            });
            return texts;
        });
        assertEquals(List.of("Add", "Save"), placed);
    }

    @Test
    void aDeviceSetAndAnnouncedBeforeTheWaitIsReturnedAtOnce() {
        IDevice iDevice = (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(),
                new Class<?>[] { IDevice.class }, (proxy, method, args) -> null);
        DeviceDescriptor descriptor = new DeviceDescriptor("emulator-9");
        descriptor.setIDevice(iDevice);
        descriptor.notifyIDeviceCreated();
        assertSame(iDevice, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> descriptor.getIDevice(true, 0)));
    }
}
