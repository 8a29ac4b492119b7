package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the sample model: the root holds one node per "<platform>-<appType>", each of those one
 * node per API category, and each of those one node per sample, which holds the sample's template.
 */
public class Category {

	private final String name;

	private final List<Category> children = new ArrayList<Category>();

	private Template[] templates = new Template[0];

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Category> getChildren() {
		return children;
	}

	public void addChild(Category child) {
		children.add(child);
	}

	public Template[] getTemplates() {
		return templates;
	}

	public void setTemplates(Template... templates) {
		this.templates = templates;
	}

	/** The child of that name, or null. */
	public Category find(String childName) {
		for (Category child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}
}
