package org.ixvanix.common.connection.logview.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.ixvanix.common.connection.logview.model.LogMatcher;
import org.ixvanix.common.connection.logview.model.LogModel;
import org.ixvanix.common.connection.logview.model.LogModelChangedListener;
import org.ixvanix.common.connection.logview.view.LogTab;

/**
 *
 * The class extends TableColumn to support Filtering menu
 *
 */
public class LogFilterTableColumn<S, T> extends TableColumn<S, T> {

    private LogModel logModel;
    private String columnName;
    private boolean noneSelected;
    private FilterButton filterButton;
    private FilterPopup popup;
    private LinkedHashMap<String, Boolean> filterItems = new LinkedHashMap<String, Boolean>();

    public LogFilterTableColumn(LogModel model, String name) {
        super(name);
        logModel = model;
        columnName = name;
        filterButton = new FilterButton();
        filterButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
               // The filter button toggles the popup open and closed.
               if(popup.isShowing()) {
                   popup.hide();
               } else {
                   // Items are rebuilt from the current log values each time the popup opens, so
                   // newly seen values appear.
                   organizeFilterItems();
                   popup.createMenuItem(filterItems);
                   Control label = filterButton.getIconLabel();
                   Bounds bounds = label.localToScene(label.getLayoutBounds());
                   Scene scene = label.getScene();
                   Window window = scene.getWindow();
                   // Screen position is window origin plus the scene's offset in the window plus
                   // the label's place in the scene. For example, window X 100, scene X 8 and
                   // label minX 50 give 158. The popup opens at the label's lower left corner.
                   popup.show(label, window.getX() + scene.getX() + bounds.getMinX(), window.getY() + scene.getY() + bounds.getMaxY());
               }

            }
        });
        setGraphic(filterButton.getPane());

        popup = new FilterPopup();
        popup.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
               // Closing the popup by any path clears the button's selected look.
               filterButton.setSelected(false);
            }
        });
        popup.setSaveEvent(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                ArrayList<String> filters = popup.getFilterList();
                ArrayList<String> uniqValues= getUniqValues();
                // Taken before the list may be cleared. "None chosen" and "all chosen" both end up
                // as an empty criterion, and only this flag tells them apart. A popup saved before
                // any value was seen chooses nothing, so it hides nothing.
                noneSelected = filters.isEmpty() && !uniqValues.isEmpty();
                // When every known value is checked, an empty list means no filtering. The
                // emptiness guard matters because containsAll of an empty list is always true.
                if (!uniqValues.isEmpty() && filters.containsAll(uniqValues)) {
                    filters.clear();
                }
                // For a column name outside these four, nothing is stored, but the popup still
                // closes.
                if(columnName.equals(LogTab.LABEL_LEVEL)){
                    logModel.setLogLevelCriterion(filters);
                    logModel.setLogLevelNoneSelected(noneSelected);
                }else if(columnName.equals(LogTab.LABEL_PID)) {
                    logModel.setPidCriterion(filters);
                    logModel.setPidLevelNoneSelected(noneSelected);
                }else if (columnName.equals(LogTab.LABEL_TID)){
                    logModel.setTidCriterion(filters);
                    logModel.setTidLevelNoneSelected(noneSelected);
                }else if(columnName.equals(LogTab.LABEL_TAG)){
                    logModel.setTagCriterion(filters);
                    logModel.setTagLevelNoneSelected(noneSelected);
                }
                popup.hide();
            }
        });

    logModel.addModelChangedListener(new LogModelChangedListener() {
        @Override
         public void matcherChanged(LogMatcher logMatcher) {
            ArrayList<String> criterionValues = getCriterionValues();
            // The icon shows whether this column currently restricts the logs, also when none
            // of its values is chosen.
            if (criterionValues.isEmpty() && !noneSelected) {
                filterButton.changeIcon(false);
            } else {
                filterButton.changeIcon(true);
            }
        }
    });
    }

    /* This method is explained as following.
    * case 1)
    * "criterionValues" is an empty ArrayList. In this case, the boolean value of all related items
    * depend on whether "noneSelected" flag is true or not.
    *
    * If "noneSelected" flag is true, boolean values of all related items are false. On the other hand, if "noneSelected" flag is false,
    * boolean value of all related items are true.
    *
    * case 2)
    * "criterionValues" is not an empty ArrayList. In this case, this method only fill one when related value is in "criterionValues"
    *
    * */
    private void organizeFilterItems(){
        ArrayList<String> uniqValues = getUniqValues();
        ArrayList<String> criterionValues = getCriterionValues();
        filterItems.clear();
        // An empty criterion means either all or none are checked, depending on noneSelected.
        if (criterionValues.isEmpty()) {
            for(String item : uniqValues){
                filterItems.put(item, !noneSelected);
            }
        } else {
            for(String item: uniqValues) {
                filterItems.put(item, false);
            }
        }
        // Criterion values no longer present among the unique values are still listed as checked.
        for (String item : criterionValues){
            filterItems.put(item, true);
        }
        // This replaces the field with a new map, so nothing may keep a reference to the old one.
        filterItems = sortHashMapByValues(filterItems);
    }

    private ArrayList<String> getCriterionValues(){
        ArrayList<String> criterionValues = new ArrayList<>();
        if(columnName.equals(LogTab.LABEL_LEVEL)){
            criterionValues = logModel.getLogLevelCriterion();
        }else if(columnName.equals(LogTab.LABEL_PID)) {
            criterionValues = logModel.getPidCriterion();
        }else if (columnName.equals(LogTab.LABEL_TID)){
            criterionValues = logModel.getTidCriterion();
        }else if(columnName.equals(LogTab.LABEL_TAG)){
            criterionValues = logModel.getTagCriterion();
        }
        return criterionValues;
    }

    private ArrayList<String> getUniqValues(){
        ArrayList<String> uniqvalues = new ArrayList<>();
        if(columnName.equals(LogTab.LABEL_LEVEL)){
            uniqvalues = logModel.getUniqLogLevels();
        }else if(columnName.equals(LogTab.LABEL_PID)) {
            uniqvalues = logModel.getUniqPids();
        }else if (columnName.equals(LogTab.LABEL_TID)){
            uniqvalues = logModel.getUniqTids();
        }else if(columnName.equals(LogTab.LABEL_TAG)){
            uniqvalues = logModel.getUniqTags();
        }
        return uniqvalues;
    }
    //sorting by value(the value is boolean)
    //all true values and all false values will be in order and sorted in lexicographical order
    public LinkedHashMap<String, Boolean> sortHashMapByValues(LinkedHashMap<String, Boolean> passedMap) {
        List<String> mapKeys = new ArrayList<>(passedMap.keySet());
        List<Boolean> mapValues = new ArrayList<>(passedMap.values());
        // Boolean orders false before true. After the reverse, all true entries come first.
        Collections.sort(mapValues);
        Collections.reverse(mapValues);
        Collections.sort(mapKeys);
        LinkedHashMap<String, Boolean> sortedMap
                = new LinkedHashMap<>();
        Iterator<Boolean> valueIt = mapValues.iterator();
        // Each value takes the first remaining key, in sorted key order, that holds that value.
        // For example, {b=true, a=false, c=true} becomes b, c, a. The work is quadratic in the
        // number of items.
        while(valueIt.hasNext()) {
            Boolean val = valueIt.next();
            Iterator <String> keyIt = mapKeys.iterator();
            while(keyIt.hasNext()) {
                String key = keyIt.next();
                if (passedMap.get(key).equals(val)) {
                    keyIt.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
        }
        return sortedMap;
    }
}
