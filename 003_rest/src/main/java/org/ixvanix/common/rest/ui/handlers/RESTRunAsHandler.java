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
			RunHistoryManager rManager = RunHistoryManager.getInstance();
			Map<String, List<AdvancedTreePath>> map = rManager.getRunHistories();
			List<AdvancedTreePath> history = map.get(key);
			ITreeSelection selection = history == null ? null : generateTreeSelection(history);
			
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
	
	public static ITreeSelection generateTreeSelection(List<AdvancedTreePath> history){
		List<TreePath> buf = new ArrayList<TreePath>();
		Iterator<AdvancedTreePath> itor = history.iterator();
		while(itor.hasNext()){
			AdvancedTreePath path = itor.next();
			int count = path.getSegmentCount();
			List<IRestUiModel> modelBuf = new ArrayList<IRestUiModel>();
			for(int i = 0 ; i < count ; i++){
				RunHistory h = (RunHistory)path.getSegment(i);
				String displayName = h.getDisplayName();
				IRestUiModel model = findCurrentPath(displayName, h.getId());
				if(model == null){
					break;
				} else {
					modelBuf.add(model);
				}
			}
			if(modelBuf.size() == count){ // a path with a part gone is dropped, not run shorter
				TreePath newPath = new TreePath(modelBuf.toArray());
				buf.add(newPath);
			}
		}
		
		TreeSelection treeSelection = new TreeSelection(buf.toArray(new TreePath[buf.size()]));
		return treeSelection;
	}
	
	private static IRestUiModel findCurrentPath(String displayName, String id) {
		RepositoryManager rManager = RepositoryManager.getInstance();
		List<Application> appList = rManager.getApplications();
		IRestUiModel model = findCurrentPath(appList, displayName, id);
		return model;
	}
	
	private static <T extends IWadlModel> IRestUiModel findCurrentPath(List<T> modelList, String displayName, String id){
		Iterator<T> itor = modelList.iterator();
		IRestUiModel result = null;
		while(itor.hasNext()){
			T t = itor.next();
			if(t instanceof IRestUiModel){
				IRestUiModel treeModel = (IRestUiModel)t;
				if(treeModel.getDisplayName() == null){
					continue;
				}
				if(treeModel.getDisplayName().equals(displayName) &&
					treeModel.getElementId().equals(id)){
					result = treeModel;
					break;
				}
				List<IWadlModel> children = treeModel.getChildren();
				result = findCurrentPath(children , displayName, id);
				if(result != null){
					break;
				}
			}
		}
		return result;
	}
}
