/*
 * Shows log entries as a table of LogItem rows with six columns: time, level, pid, tid, tag and
 * message. The level, pid, tid and tag columns are LogFilterTableColumns built with the shared
 * LogModel and their labels. Time and message are plain columns. Each column reads one property of
 * the row item. The columns' widths are bound to fixed fractions of the table width.
 */
package org.ixvanix.common.connection.logview.view;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import org.ixvanix.common.connection.logview.controller.LogFilterTableColumn;
import org.ixvanix.common.connection.logview.model.LogModel;

public class LogTableView extends TableView<LogItem> {
    private LogModel logModel;

    private TableColumn<LogItem, String> time;
    private LogFilterTableColumn<LogItem, String> level;
    private LogFilterTableColumn<LogItem, String> pid;
    private LogFilterTableColumn<LogItem, String> tid;
    private LogFilterTableColumn<LogItem, String> tag;
    private TableColumn<LogItem, String> message;

    /**
     * The model passed here is handed to each filter column, so all four share the same LogModel
     * instance.
     */
    public LogTableView(LogModel logModel) {
        this.logModel = logModel;

        time = new TableColumn<LogItem, String>(LogTab.LABEL_TIME);
        level = new LogFilterTableColumn<LogItem, String>(logModel, LogTab.LABEL_LEVEL);
        pid = new LogFilterTableColumn<LogItem, String>(logModel, LogTab.LABEL_PID);
        tid = new LogFilterTableColumn<LogItem, String>(logModel, LogTab.LABEL_TID);
        tag = new LogFilterTableColumn<LogItem, String>(logModel, LogTab.LABEL_TAG);
        message = new TableColumn<LogItem, String>(LogTab.LABEL_MESSAGE);

        // Returning the row's property itself, rather than a copy of its value, lets a cell update
        // when that property changes.
        time.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().timeProperty();
            }
        });
        level.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().levelProperty();
            }
        });
        pid.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().pidProperty();
            }
        });
        tid.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().tidProperty();
            }
        });
        tag.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().tagProperty();
            }
        });
        message.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<LogItem, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<LogItem, String> param) {
                return param.getValue().messageProperty();
            }
        });

        // Columns are not sortable; widths follow the table width
        time.setSortable(false);
        // Width fractions at a 1000 px table: time 130, level 70, pid 60, tid 60, tag 100 and
        // message 600, each recomputed as the table resizes.
        time.prefWidthProperty().bind(widthProperty().multiply(0.13));
        level.setSortable(false);
        level.prefWidthProperty().bind(widthProperty().multiply(0.07));
        pid.setSortable(false);
        pid.prefWidthProperty().bind(widthProperty().multiply(0.06));
        tid.setSortable(false);
        tid.prefWidthProperty().bind(widthProperty().multiply(0.06));
        tag.setSortable(false);
        tag.prefWidthProperty().bind(widthProperty().multiply(0.1));
        // Only the message column is styled, left-aligning its text, which is usually the longest.
        message.setStyle("-fx-alignment: CENTER-LEFT;");
        message.setSortable(false);
        message.prefWidthProperty().bind(widthProperty().multiply(0.6));

        // The order of these adds is the left-to-right column order.
        this.getColumns().add(time);
        this.getColumns().add(level);
        this.getColumns().add(pid);
        this.getColumns().add(tid);
        this.getColumns().add(tag);
        this.getColumns().add(message);

        // Multiple selection lets the user pick several rows at once, not only one.
        this.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }
}
