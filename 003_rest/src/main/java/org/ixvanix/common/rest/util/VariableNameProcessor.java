package org.ixvanix.common.rest.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Content assist for plain text controls. The ITextViewer entry points only assert.
 */
public class VariableNameProcessor implements IContentAssistProcessor, ISubjectControlContentAssistProcessor{

	
	private String errorMessage;
	private Map<String, String> proposalsMap;
	
	public VariableNameProcessor(){
		updateProposal();
	}
	
	
	/**
	 * Parses "name=value|" entries into a name-to-value map, in the same format as
	 * StringUtil.getActiveProfileVariablesMap. A later duplicate name overwrites the value.
	 * Returns null when nothing is stored.
	 */
	private Map<String, String> makeProposals( String variables ){
		if ( variables !=null && variables.length()>0 ) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			String[] args = variables.split("\\|");
			for(String arg:args){
				String[] nameAndValue = arg.split("=", 2);
				map.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
			}
			return map;
		}else{
			return null;
		}
	}
	
	
	/**
	 * Package-private. AddVariableCompletionProposal calls it after saving a variable, so later
	 * proposal requests see the new entry.
	 */
	void updateProposal(){
		String variables = StringUtil.getActiveProfileVariables();
		proposalsMap = makeProposals(variables);
	}
	
	
	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		// Assert.isTrue(false) always throws, so only the IContentAssistSubjectControl overload
		// can be used.
		Assert.isTrue(false, "ITextViewer not supported");
		return null;
	}

	
	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		Assert.isTrue(false, "ITextViewer not supported");
		return null;
	}

	
	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}
	
	
	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	
	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
	
	
	/**
	 * Computes the completion proposals at the specified offset within the given document.
	 * @param contentAssistSubject the adapted control the signature is for
	 * @param documentOffset an offset within the document for which completions should be computed
	 * @return an array of completion proposals
	 */
	@Override
	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl contentAssistSubject, int documentOffset) {
		ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		
		// The "add variable" entry is always offered first, even when no variables are stored.
		AddVariableCompletionProposal addVariableProposal = new AddVariableCompletionProposal(this);
		proposals.add(addVariableProposal);
				
		if( proposalsMap != null && proposalsMap.size()>0 ) {
			
			String input = contentAssistSubject.getDocument().get();
			// documentOffset must not exceed the document length, or substring throws.
			String prefix = input.substring(0, documentOffset);
			// a "${name" being typed before the caret is replaced by the chosen "${key}"
			int start = prefix.lastIndexOf("${") > prefix.lastIndexOf('}') ? prefix.lastIndexOf("${") : documentOffset;
			
			Iterator<Map.Entry<String, String>> itor = proposalsMap.entrySet().iterator();
			while( itor.hasNext() ) {
				Map.Entry<String, String> entry = itor.next();
				
				String key = entry.getKey();
				String val = entry.getValue();
				

				String reference = "${"+ key +"}";
				String info = key + " = " + val;
				proposals.add(new CompletionProposal(reference, start, documentOffset - start, reference.length(), null, reference, null, info));
				
			}
		}
		
		return proposals.toArray( new ICompletionProposal[proposals.size()] );
	}

	
	/**
	 * Computes the context information at the specified offset within the given document.
	 * @param contentAssistSubjectControl the adapted control the signature is for
	 * @param documentOffset an offset within the document for which context information should be computed
	 * @return an array of context information objects
	 */
	@Override
	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl contentAssistSubjectControl,	int documentOffset) {
		// No context information is offered for plain text controls.
		return null;
	}
	


}
