/*
 * Holds one Log entry as six JavaFX string properties so that a table can bind its columns to
 * time, level, pid, tid, tag and message. setValue overwrites all six from the given log, and the
 * property accessors return the live properties. Bound cells and listeners therefore see every
 * later setValue call without the row being rebuilt.
 */
package org.ixvanix.common.connection.logview.view;

import javafx.beans.property.SimpleStringProperty;

import org.ixvanix.common.connection.logview.model.Log;

/***************************************************
 *                                                 *
 * Review for data bind and property value setting *
 * Instead of using observable array list, use JFX *
 *                                                 *
 ***************************************************/
public class LogItem implements Cloneable {
    
    private final SimpleStringProperty time = new SimpleStringProperty("");
    private final SimpleStringProperty level = new SimpleStringProperty("");
    private final SimpleStringProperty pid = new SimpleStringProperty("");
    private final SimpleStringProperty tid = new SimpleStringProperty("");
    private final SimpleStringProperty tag = new SimpleStringProperty("");
    private final SimpleStringProperty message = new SimpleStringProperty("");
    
    public LogItem(Log log) {
        setValue(log);
    }
    
    /**
     * A null log throws here. Field values are copied as they are, so a null from the log becomes
     * a null property value rather than the initial "".
     */
    public void setValue(Log log) {
        time.set(log.getTime());
        // Uses the level's name form from Log, not any numeric level.
        level.set(log.getLevelName());
        pid.set(log.getPid());
        tid.set(log.getTid());
        tag.set(log.getTag());
        message.set(log.getMessage());
    }
    
    public SimpleStringProperty timeProperty() {
        return time;
    }
    public SimpleStringProperty levelProperty() {
        return level;
    }
    public SimpleStringProperty pidProperty() {
        return pid;
    }
    public SimpleStringProperty tidProperty() {
        return tid;
    }
    public SimpleStringProperty tagProperty() {
        return tag;
    }
    public SimpleStringProperty messageProperty() {
        return message;
    }
}
