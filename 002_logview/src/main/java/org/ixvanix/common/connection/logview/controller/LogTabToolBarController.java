/*
 * Turns log tab toolbar actions into calls on the shared LogModel: the text box sets the message
 * criterion, and buttons clear logs, rename the tab through a dialog, or export the currently
 * matched logs to a file the user picks.
 */
package org.ixvanix.common.connection.logview.controller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import javafx.stage.FileChooser;

import org.ixvanix.common.connection.logview.dialog.EditLogTabDialog;
import org.ixvanix.common.connection.logview.model.Log;
import org.ixvanix.common.connection.logview.model.LogModel;
import org.ixvanix.common.connection.logview.service.DeviceDescriptor;
import org.ixvanix.common.connection.logview.view.Messages;

public class LogTabToolBarController {

    private LogModel logModel;
    private String FILE_DIALOG_TITLE = Messages.Log_Tab_Dialog_Title_Export_Logs;
    private String FILE_DIALOG_EXTENSION_TXT = Messages.Log_Tab_Dialog_Extension_Txt;
    private String FILE_DIALOG_FILE_NAME_POST_FIX = Messages.Log_Tab_Dialog_File_Name_Postfix;

    public LogTabToolBarController(LogModel model){
        logModel = model;
    }

    /**
     * An empty string yields an empty criterion list rather than a list holding "".
     */
    public void changeMessageFilter(String newValue) {
        ArrayList<String> messages = new ArrayList<>();
        if(!newValue.isEmpty())
            messages.add(newValue);
        logModel.setMessageCriterion(messages);
    }

    public String getNewTabName(String tabname, DeviceDescriptor deviceDescriptor) {
        EditLogTabDialog dialog = new EditLogTabDialog(tabname, deviceDescriptor);
        return dialog.showAndWait();
    }

    public void clearLog() {
        logModel.clearAllLogs(); 
    }

    public void exportLogToFile(String tabname) {
        PrintWriter fw = null;
        try {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(FILE_DIALOG_TITLE);
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(FILE_DIALOG_EXTENSION_TXT, "*." + FILE_DIALOG_EXTENSION_TXT));
            // Suggested name is tab name, then postfix, then a dot and the extension, e.g. "main"
            // plus postfix plus ".txt" when the extension text is "txt".
            fileChooser.setInitialFileName(tabname+FILE_DIALOG_FILE_NAME_POST_FIX+"." +FILE_DIALOG_EXTENSION_TXT);

            // A null result means the dialog was cancelled, so nothing is written.
            File file = fileChooser.showSaveDialog(null);
            if (file != null) {
                String filename = file.getAbsolutePath();
                fw = new PrintWriter(filename);
                BufferedWriter bw = new BufferedWriter(fw);
                // Only logs passing the current filters are exported, each as its toString on its
                // own line.
                ArrayList<Log> logs = logModel.getMatchedLogs();
                for (Log log : logs) {
                    bw.write(log.toString());
                    bw.newLine();
                }
                // Closing bw also closes fw; the finally block covers failures before this point.
                bw.close();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            if (fw != null)
                fw.close();
        }
    }

}
