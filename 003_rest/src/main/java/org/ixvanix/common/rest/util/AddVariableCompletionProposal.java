/*
 * Content-assist entry that adds a new variable. When applied, it opens a dialog for a name and
 * value and appends them to the active profile's variable string in the plugin preference store,
 * unless the name already exists. It then refreshes the owning VariableNameProcessor's proposals
 * and replaces the whole text with a "${name}" reference.
 */
package org.ixvanix.common.rest.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.ui.RestImageRegistry;
import org.ixvanix.common.rest.ui.dialogs.PrefVariableAddDialog;
import org.ixvanix.common.util.SWTUtil;

public class AddVariableCompletionProposal implements ICompletionProposal, ICompletionProposalExtension4 {

	private VariableNameProcessor processor;
	
	/**
	 * Created once when the class loads and shared by every instance.
	 */
	private static Image proposalImage = RestImageRegistry.IMG_DESC_VARIABLE_ADD.createImage();
	
	public AddVariableCompletionProposal(VariableNameProcessor processor) {
		this.processor = processor;
	}
	
	@Override
	public void apply(IDocument document) {
		
		String[] result = openAddPopup();
		// A two-element result is name and value. The reference is inserted even when the name
		// already existed and the dialog reported an error.
		if ( result != null && result.length==2 ) {
			// user did add new variables..
			processor.updateProposal();
			// now insert value of current proposal
			String origin = document.get();
			try {
				// The replacement spans the whole text, not just the caret region. For example,
				// "abc" with the name "host" becomes "${host}".
				document.replace(0, origin.length(), "${"+ result[0] +"}");
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	
	private String[] openAddPopup(){
		PrefVariableAddDialog dialog = new PrefVariableAddDialog(SWTUtil.getShell());
		String[] result = dialog.open();
		if ( result != null && result.length==2 ) {
			// Duplicate names are not saved, and the existing value stays unchanged.
			if ( !isExistKey(result[0]) ) {
				saveToPreference(result);
			}else{
				MessageDialog.openError(SWTUtil.getShell(), "Variable exist", "Key '"+ result[0] +"' is already exist!");
			}
		}
		return result;
	}
	
	private boolean isExistKey(String key){
		// The map is re-parsed from the preferences on each call, so a name saved a moment earlier
		// is seen.
		return (StringUtil.getActiveProfileVariablesMap().containsKey(key));
	}
	
	private void saveToPreference(String[] result){
		String vars = StringUtil.getActiveProfileVariables();
		// Entries are stored as "name=value|". For example, "a=1|" plus ["b","2"] gives
		// "a=1|b=2|", and a trailing "|" produces no empty entry when parsed.
		vars += (result[0] + "=" + result[1] + "|");
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		String profile = StringUtil.getActiveProfileVariablesKey();
		// Uses the same "PREF_KEY_USER_VARIABLES." + profile key that StringUtil reads.
		prefStore.setValue("PREF_KEY_USER_VARIABLES." + profile, vars);
	}
	
	@Override
	public Point getSelection(IDocument document) {
		// Returning null requests no particular selection after the proposal is applied.
		return null;
	}

	@Override
	public String getAdditionalProposalInfo() {
		return RestUIMessages.AddVariableCompletionProposal_additional_string;
	}

	@Override
	public String getDisplayString() {
		return RestUIMessages.AddVariableCompletionProposal_disp_string;
	}

	@Override
	public Image getImage() {
		return proposalImage;
	}

	@Override
	public IContextInformation getContextInformation() {
		return null;
	}

	@Override
	public boolean isAutoInsertable() {
		// False means the proposal is never inserted automatically, even when it is the only one.
		return false;
	}

}
