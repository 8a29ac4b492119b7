/*
 * Reruns a stored run chosen by a command parameter key, or clears all run histories when the
 * parameter is missing. A stored history is a list of paths whose segments hold display names and
 * ids. Each path is resolved against the current application tree to build a tree selection, which
 * is handed to the test engine. If nothing resolves, the history entry is removed instead of run.
 */
package org.ixvanix.common.rest.ui.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.run.AdvancedTreePath;
import org.ixvanix.common.rest.model.run.RunHistory;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.run.RestTestEngine;
import org.ixvanix.common.rest.run.RunHistoryManager;
import org.ixvanix.common.rest.ui.views.RESTDynamicRunAs;

public class RESTRunAsHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		String key = event.getParameter(RESTDynamicRunAs.RUNAS_PARAM_KEY);
		if(key == null){
			clearHistory();
		} else {			
			RunHistoryManager historyManager = RunHistoryManager.getInstance();
			Map<String, List<AdvancedTreePath>> histories = historyManager.getRunHistories();
			List<AdvancedTreePath> history = histories.get(key);
			ITreeSelection selection = history == null ? null : generateTreeSelection(history);
			
			// An unknown key gives a null selection and a key whose paths all fail to resolve
			// gives an empty one; both remove the entry.
			if(selection == null || selection.isEmpty()){
				RunHistoryManager.getInstance().removeRunHistory(key);
			} else {
				RestTestEngine.run(shell, selection);
			}
		}
		return null;
	}

	private void clearHistory(){
		RunHistoryManager.getInstance().clearRunHistories();
	}
	
	/**
	 * Each segment is searched for from the repository's applications, not from the previous
	 * segment, so a three-segment path costs three full tree searches.
	 */
	public static ITreeSelection generateTreeSelection(List<AdvancedTreePath> history){
		List<TreePath> paths = new ArrayList<TreePath>();
		Iterator<AdvancedTreePath> iterator = history.iterator();
		while(iterator.hasNext()){
			AdvancedTreePath path = iterator.next();
			int count = path.getSegmentCount();
			List<IRestUiModel> models = new ArrayList<IRestUiModel>();
			for(int i = 0 ; i < count ; i++){
				RunHistory segment = path.getSegment(i);
				String displayName = segment.getDisplayName();
				IRestUiModel model = findModel(displayName, segment.getId());
				if(model == null){
					break;
				} else {
					models.add(model);
				}
			}
			if(models.size() == count){ // a path with a part gone is dropped, not run shorter
				paths.add(new TreePath(models.toArray()));
			}
		}
		
		return new TreeSelection(paths.toArray(new TreePath[paths.size()]));
	}
	
	private static IRestUiModel findModel(String displayName, String id) {
		List<Application> appList = RepositoryManager.getInstance().getApplications();
		return findModel(appList, displayName, id);
	}
	
	/**
	 * Depth-first search in list order. A model matches only when both its display name and
	 * element id equal the given ones, and the first match wins. A model with a null display name
	 * is skipped together with all its children. Non-IRestUiModel entries are passed over.
	 */
	private static <T extends IWadlModel> IRestUiModel findModel(List<T> modelList, String displayName, String id){
		Iterator<T> iterator = modelList.iterator();
		IRestUiModel result = null;
		while(iterator.hasNext()){
			T model = iterator.next();
			if(model instanceof IRestUiModel){
				IRestUiModel treeModel = (IRestUiModel)model;
				if(treeModel.getDisplayName() == null){
					continue;
				}
				if(treeModel.getDisplayName().equals(displayName) &&
					treeModel.getElementId().equals(id)){
					result = treeModel;
					break;
				}
				List<IWadlModel> children = treeModel.getChildren();
				result = findModel(children , displayName, id);
				if(result != null){
					break;
				}
			}
		}
		return result;
	}
}
