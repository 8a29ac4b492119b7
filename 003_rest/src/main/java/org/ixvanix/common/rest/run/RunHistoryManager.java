/*
 * Keeps the history of runs made from tree selections. Each entry is a list of tree paths stored
 * under a key built from a model's display name and id. The whole history is held in one
 * HistoryData object, read from a JSON preference when the singleton is created and written back
 * after each change. Registered listeners are told about each load and save, including a save that
 * writes nothing.
 */
package org.ixvanix.common.rest.run;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.model.run.AdvancedTreePath;
import org.ixvanix.common.rest.model.run.HistoryData;
import org.ixvanix.common.rest.model.run.RunHistory;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.util.OutputUtil;

public class RunHistoryManager {
	private static RunHistoryManager instance;
	
	/**
	 * Created lazily on first use. Creating it loads the stored history straight away.
	 */
	public static RunHistoryManager getInstance() {
		if (instance == null)
			instance = new RunHistoryManager();
		
		return instance;
	}
	
	private HistoryData historyData;
	
	private List<IHistoryChangeListener> listeners;
	
	private RunHistoryManager() {
		listeners = new ArrayList<IHistoryChangeListener>();
		loadRunHistories();
	}
	

	private void loadRunHistories() {
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		String historyJson = prefStore.getString("PREF_KEY_RUN_HISTORY"); //$NON-NLS-1$
		try {
			// If parsing fails or the result is null, the history starts empty instead of failing.
			historyData = OutputUtil.fromJson(HistoryData.class, historyJson);
		} catch (Exception e) {
			RestPlugin.log(e);
		}
		
		if (historyData == null)
			historyData = new HistoryData();
		
		fireHistoryChanged();
	}
	
	private void saveRunHistories() {
		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		try {
			String historyJson = OutputUtil.toJson(historyData);
			// A null or empty JSON result leaves the stored preference unchanged, but listeners
			// are still notified.
			if (historyJson != null && historyJson.length() > 0)
				prefStore.setValue("PREF_KEY_RUN_HISTORY", historyJson); //$NON-NLS-1$
			fireHistoryChanged();
		} catch (Exception e) {
			RestPlugin.log(e);
		}
	}
	
	private void fireHistoryChanged() {
		HistoryChangeEvent e = new HistoryChangeEvent(historyData);
		Iterator<IHistoryChangeListener> itor = listeners.iterator();
		while (itor.hasNext()) {
			IHistoryChangeListener listener = itor.next();
			listener.historyChanged(e);
		}
	}
	
	public void addHistoryChangedListener(IHistoryChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeHistoryChangedListener(IHistoryChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Example: display name "Users" and id "42" give "Users [42]".
	 */
	private static String generateModelId(RunHistory history) {
		return history.getDisplayName() + " [" + history.getId() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public Map<String, List<AdvancedTreePath>> getRunHistories() {
		return historyData.getHistories();
	}
	
	public List<AdvancedTreePath> getRunHistory(String key) {
		return historyData.getHistory(key);
	}
	
	/**
	 * Converts each path into RunHistory segments without storing anything. A path that has any
	 * segment that is not an IRestUiModel is dropped. Returns null when the selection has no
	 * paths, and an empty list when no path qualifies.
	 */
	public static List<AdvancedTreePath> generateRunHistory(ITreeSelection selection) {
		TreePath paths[] = selection.getPaths();
		if (paths.length > 0) {
			List<AdvancedTreePath> buf = new ArrayList<AdvancedTreePath>();
			for (TreePath path : paths) {
				int count = path.getSegmentCount();
				RunHistory histories[] = new RunHistory[count];
				for (int i=0; i<count; i++) {
					Object obj = path.getSegment(i);
					if (!(obj instanceof IRestUiModel)) {
						histories = null;
						break;
					}
					IRestUiModel model = (IRestUiModel)obj;
					histories[i] = new RunHistory(model);
				}
				if (histories != null) {
					AdvancedTreePath newPath =
						new AdvancedTreePath(histories);
					buf.add(newPath);
				}
			}
			return buf;
		}
		return null;
	}
	
	/**
	 * The paths are converted as in generateRunHistory. The key comes from the last segment of the
	 * first path that qualifies; if that segment is null, the key stays null. All qualifying paths
	 * are stored under that one key, replacing any earlier list. Returns that earlier list, or
	 * null if nothing is stored.
	 */
	public List<AdvancedTreePath> putRunHistory(ITreeSelection selection) {
		TreePath paths[] = selection.getPaths();
		if (paths.length > 0) {
			List<AdvancedTreePath> buf = new ArrayList<AdvancedTreePath>();
			String id = null;
			boolean keyFound = false;
			for (TreePath path : paths) {
				int count = path.getSegmentCount();
				RunHistory histories[] = new RunHistory[count];
				for (int i=0; i<count; i++) {
					Object obj = path.getSegment(i);
					if (!(obj instanceof IRestUiModel)) {
						histories = null;
						break;
					}
					IRestUiModel model = (IRestUiModel)obj;
					histories[i] = new RunHistory(model);
				}
				if (histories != null) {
					AdvancedTreePath newPath =
						new AdvancedTreePath(histories);
					buf.add(newPath);
					if (keyFound == false) {
						RunHistory h = newPath.getLastSegment();
						if (h != null)
							id = generateModelId(h);
						keyFound = true;
					}
				}
			}
			if (keyFound) {
				List<AdvancedTreePath> old = 
					historyData.putHistory(id, buf);
				saveRunHistories();
				return old;
			}
		}
		return null;
	}
	
	public List<AdvancedTreePath> removeRunHistory(String key) {
		List<AdvancedTreePath> result = 
			historyData.removeHistory(key);
		saveRunHistories();
		return result;
	}
	
	public void clearRunHistories() {
		historyData.clearHistories();
		saveRunHistories();
	}
	
	/**
	 * Changes only the in-memory limit. Nothing is saved and no listener is notified until a later
	 * change saves the history.
	 */
	public void updateHistorySize(int newSize) {
		historyData.updateHistorySize(newSize);
	}
}
