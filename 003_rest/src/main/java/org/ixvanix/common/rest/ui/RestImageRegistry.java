/*
 * Holds the shared image descriptors for the REST UI. Each one is looked up once through
 * RestPlugin.getImageDescriptorFromPlugin, using a path under the plug-in's icons folder. Fields
 * of an interface are implicitly public static final, so every lookup runs once, when the
 * interface is first initialized. Code then reads the descriptors by name, for example
 * RestImageRegistry.IMG_DESC_RUN.
 */
package org.ixvanix.common.rest.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.ixvanix.common.rest.RestPlugin;

/**
 * Image resources used in REST plug-ins
 * 
 */
public interface RestImageRegistry {
	/**
	 * The run icon comes from the elcl18 folder, while every other descriptor here comes from
	 * obj16.
	 */
	ImageDescriptor IMG_DESC_RUN = RestPlugin
			.getImageDescriptorFromPlugin("icons/elcl18/run.png");

	ImageDescriptor IMG_DESC_MODEL_APPLICATION = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/service.png");
	ImageDescriptor IMG_DESC_MODEL_RESOURCES = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/resources.png");
	ImageDescriptor IMG_DESC_MODEL_RESOURCE = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/resource.png");
	ImageDescriptor IMG_DESC_MODEL_METHOD = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/api.png");
	/**
	 * There is one descriptor for each HTTP verb, next to the general method icon above.
	 */
	ImageDescriptor IMG_DESC_MODEL_METHOD_GET = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/api_get.png");
	ImageDescriptor IMG_DESC_MODEL_METHOD_POST = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/api_post.png");
	ImageDescriptor IMG_DESC_MODEL_METHOD_PUT = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/api_put.png");
	ImageDescriptor IMG_DESC_MODEL_METHOD_DELETE = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/api_delete.png");

	ImageDescriptor IMG_DESC_VARIABLE_ADD = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/add_variable.png");

	ImageDescriptor IMG_DESC_PARAM_ADD = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/param_new.png");
	ImageDescriptor IMG_DESC_PARAM_REMOVE = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/param_remove.png");
	/**
	 * These two icons mark a parameter that is required and one that is not.
	 */
	ImageDescriptor IMG_DESC_PARAM_REQ = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/param_req.png");
	ImageDescriptor IMG_DESC_PARAM_NO_REQ = RestPlugin
			.getImageDescriptorFromPlugin("icons/obj16/param_no_req.png");

}
