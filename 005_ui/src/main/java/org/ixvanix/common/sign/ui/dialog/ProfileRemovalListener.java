/*
 * Deletes the selected signing profile when the mouse is released on the profile table, but only
 * after the user confirms. It chooses which profile becomes active and stores that choice through
 * SigningProfileUtil. It then removes the profile from the viewer's input list and from the
 * profile container read from file, and finally reselects a row and refreshes the table. The
 * viewer's input must be a list of SigningProfile in the same order as the table rows, because the
 * selected row index is used to remove from that list.
 */
package org.ixvanix.common.sign.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.util.DialogUtil;

public class ProfileRemovalListener extends MouseAdapter {

    private TableViewer profileTableViewer;

    public ProfileRemovalListener(TableViewer tableViewer) {
        this.profileTableViewer = tableViewer;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        TableItem[] items = profileTableViewer.getTable().getItems();
        if (items.length == 0) {
            return;
        }
        TableItem[] selectedItems = profileTableViewer.getTable()
                .getSelection();
        if (selectedItems.length < 1) {
            return;
        }

        TableItem removableItem = selectedItems[0];
        // Only the first selected row is removed; its index is also used to find the following row
        // and the matching entry in the input list.
        int removableItemIndex = profileTableViewer.getTable()
                .getSelectionIndex();

        SigningProfile selectedProfile = (SigningProfile) removableItem
                .getData();

        String activeProfileName = SigningProfileUtil.getActiveProfileName();
        boolean isActive = activeProfileName.equals(selectedProfile
                .getProfileName());

        TableItem nextActiveItem = null;

        // Nothing has been changed before the user answers, and any answer other than SWT.NO goes
        // ahead with the removal.
        int result = DialogUtil.openQuestionDialog(String.format(
                Messages.PROFILE_REMOVE_QUESTION, removableItem.getText()));
        if (result == SWT.NO) {
            return;
        }
        // (can remove) && (is active) => activate next item(index + 1)
        // (!can Remove) && (isActive) => no active item
        // (!isActive) => keep the current active item selected

        boolean isTheLastProfile = items.length == 1;
        if (isActive && !isTheLastProfile) {
            // Wraps around to the top: with three rows, removing the active last row (index 2)
            // gives 3 == 2 + 1, so row 0 becomes active; removing an active row 0 makes row 1
            // active.
            if (items.length == removableItemIndex + 1) {
                // no next item
                // set the first item to active profile
                nextActiveItem = items[0];
            } else {
                nextActiveItem = profileTableViewer.getTable().getItem(
                        removableItemIndex + 1);
            }

            SigningProfile profile = (SigningProfile) nextActiveItem.getData();
            SigningProfileUtil.setActiveProfileName(profile.getProfileName());
        } else if (isActive & isTheLastProfile) {
            SigningProfileUtil.setActiveProfileName(null);
        } else {
            // The active profile does not change; its row is found by comparing the row text with
            // the active name so it can be selected again afterwards.
            for (TableItem item : items) {
                if (item.getText().equals(activeProfileName)) {
                    nextActiveItem = item;
                    break;
                }
            }
        }

        List<SigningProfile> input = (List<SigningProfile>) profileTableViewer
                .getInput();
        // Removes by position, and this happens before refresh so the table redraws without the
        // row.
        input.remove(removableItemIndex);

        SigningProfileUtil.getProfileContainerFromFile().removeProfile(
                selectedProfile);

        if (nextActiveItem != null) {
            profileTableViewer.getTable().setSelection(nextActiveItem);
            // Passing the selection back to the viewer with reveal set to true brings the viewer's
            // selection in line with the table and scrolls the row into view.
            profileTableViewer.setSelection(profileTableViewer.getSelection(),
                    true);
        }
        profileTableViewer.refresh();
        super.mouseUp(e);
    }
}
