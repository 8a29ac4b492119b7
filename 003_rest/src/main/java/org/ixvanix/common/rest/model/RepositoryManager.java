package org.ixvanix.common.rest.model;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Doc;
import org.ixvanix.common.rest.ui.views.RestViewer;
import org.ixvanix.common.rest.util.OutputUtil;

/**
 * RepositoryManager is singleton pattern for management a repository about wadl files.
 *
 */
public class RepositoryManager {

	private static RepositoryManager instance;

	/**
	 * get the singleton instance
	 * @return RepositoryManager instance
	 */
	public static RepositoryManager getInstance() {
		// The first call builds the manager, which reads every WADL file in the repository folder.
		if (instance == null) {
			instance = new RepositoryManager();
		}
		return instance;
	}

	private static FilenameFilter wadlFileFilter = new FilenameFilter() {

		public boolean accept(File dir, String name) {

			// The match is case-sensitive, so a file named x.WADL is not loaded.
			if ((name == null) || !name.endsWith(".wadl")) {
				return false;
			}

			return true;
		}
	};


	private RepositoryManager() {
		loadRepository();
	}


	/**
	 * Lookups rely on Application's own equals and hashCode. Insertion order is kept, so
	 * getApplications returns models in the order they were added.
	 */
	private Map<Application, File> fileMap = new LinkedHashMap<Application, File>();


	private void loadRepository() {

		try {
			File folder = getRepositoryFolder(false);
			// A missing folder leaves the repository empty; the folder is created only when a
			// model is saved.
			if (folder == null || folder.exists() == false) {
				return;
			}

			File[] files = folder.listFiles(wadlFileFilter);
			for (File file : files) {
				// A file that fails to parse is logged and skipped so the remaining files still
				// load; a null model is not added.
				try {
					Application app = OutputUtil.loadWadl(file);
					if (app != null) {
						fileMap.put(app, file);
					}
				} catch (JAXBException e) {
					RestPlugin.log(e);
				}
			}
		} catch (IOException e) {
			RestPlugin.log(e);
		}
	}

	/**
	 * clear and reload the repository.
	 * @param refreshRestViewer if it is true, the rest viewer is reloaded as well.
	 */
	public void reloadRepository(boolean refreshRestViewer) {
		// Clearing first drops models whose files were removed from disk since the last load.
		fileMap.clear();
		loadRepository();

		// update the ui screen(rest viewer)
		if (refreshRestViewer) {
			RestViewer viewer = OutputUtil.findRestViewer();
			if (viewer != null) {
				viewer.reloadTreeViewer();
			}
		}
	}


	private File getRepositoryFolder(boolean createIfNotExist) throws IOException {

		IPreferenceStore prefStore = RestPlugin.getDefault().getPreferenceStore();
		String repoPath = prefStore.getString("PREF_KEY_REPO_PATH");
		File folder = new File(repoPath);

		if (createIfNotExist) {
			if (folder.exists() == false) {
				folder.mkdirs();
			}
		}

		return folder;
	}

	/**
	 * get all of stored applications.
	 * @return all of stored application list
	 */
	public List<Application> getApplications() {
		return new ArrayList<Application>(fileMap.keySet());
	}

	/**
	 * store applications into local file system.
	 * After storing, users can get the stored application using getApplications()
	 * @param apps application list to store
	 * @return true if success, otherwise false.
	 */
	public boolean updateOrAddApplications(List<Application> apps) {
		boolean result = true;

		if (apps != null) {
			for (Iterator<Application> itor = apps.iterator(); itor.hasNext(); ) {
				// &= keeps going after a failure, so every application is tried; the result is
				// false if any one failed.
				result &= updateOrAddApplication(itor.next());
			}
		}

		return result;
	}

	/**
	 * update existed application model or add new model
	 * @param app application model
	 * @param title title of the application model, used as the file name of a new model (with each
	 *            character that a file name cannot hold, such as a path separator, made '_')
	 * @return true if success, otherwise false.
	 */
	public boolean updateOrAddApplication(Application app, String title) {
		boolean result = false;

		if (app != null) {
			File file = fileMap.get(app);
			// Only a model not yet stored gets a new file name; a known model is written back to
			// its existing file.
			if (file == null) {
				try {
					if (title == null || title.length() == 0) {
						title = extractTitle(app);
					}
					File folder = getRepositoryFolder(true);
					title = createFileName(folder, title.replaceAll("[\\\\/:*?\"<>|]", "_"));
					file = new File(folder, title + "." + IRestUIConstants.FILE_EXTENSION_WADL);
				} catch (IOException e) {
					RestPlugin.log(e);
				}
			}

			try {
				OutputUtil.saveWadl(file , app);
				fileMap.put(app, file);
				result = true;
			} catch (JAXBException e) {
				RestPlugin.log(e);
			}
		}

		return result;
	}

	/**
	 * update existed application model or add new model
	 * @param app application model
	 * @return true if success, otherwise false.
	 */
	public boolean updateOrAddApplication(Application app) {
		// A new model is named after its first doc title, or its element name when it has none.
		String title = extractTitle(app);
		return updateOrAddApplication(app, title);
	}

	private String createFileName(File folder, String filename) {

		// Appends "1" until no file matches. With a.wadl and a1.wadl present, "a" becomes "a11".
		File file = new File(folder, filename + "." + IRestUIConstants.FILE_EXTENSION_WADL);
		if (file.exists()) {
			filename += "1";
			filename = createFileName(folder, filename);
		}

		return filename;
	}

	/**
	 * remove a stored application. (also deletes its stored file)
	 * @param app application model to remove
	 * @return true if the stored file was deleted, otherwise false.
	 */
	public boolean removeApplication(Application app) {
		boolean result = false;

		if (app != null) {
			// The model leaves the map even when its file is missing or cannot be deleted.
			File file = fileMap.remove(app);
			if (file != null && file.exists()) {
				result = file.delete();
			}
		}

		return result;
	}

	/**
	 * extract the title of the application model
	 * @param app application model
	 * @return title string
	 */
	public String extractTitle(Application app) {
		// The app must not be null. Precedence is the first non-empty doc title, then the stored
		// file name (including ".wadl"), then the element name.
		String result = app.getElementName();

		File file = fileMap.get(app);
		if (file != null) {
			result = file.getName();
		}

		List<Doc> docList = app.getDoc();
		if (docList != null && docList.size() > 0) {
			for (Iterator<Doc> itor = docList.iterator(); itor.hasNext(); ) {
				Doc doc = itor.next();
				String title = doc.getTitle();
				if (title != null && title.length() > 0) {
					result = title;
					break;
				}
			}
		}

		return result;
	}

    public File getFile(Application app) {
        return fileMap.get(app);
    }
}
