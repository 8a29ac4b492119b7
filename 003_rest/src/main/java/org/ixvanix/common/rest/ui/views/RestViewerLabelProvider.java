package org.ixvanix.common.rest.ui.views;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ixvanix.common.rest.constants.IRestUIConstants;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.ui.RestImageRegistry;

/**
 * Labels of the REST tree: a service by its title, a base URL, a path, and an API by its HTTP
 * method and id, with the icon of its method. The images live as long as the provider.
 */
public class RestViewerLabelProvider extends LabelProvider {

	private final LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public String getText(Object element) {
		if (element instanceof Application) {
			return ((Application) element).getTitle();
		} else if (element instanceof Resources) {
			return Objects.toString(((Resources) element).getBase(), "");
		} else if (element instanceof Resource) {
			return Objects.toString(((Resource) element).getPath(), "");
		} else if (element instanceof Method) {
			Method method = (Method) element;
			return method.getName() + " " + Objects.toString(method.getId(), "");
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		ImageDescriptor descriptor = null;
		if (element instanceof Application) {
			descriptor = RestImageRegistry.IMG_DESC_MODEL_APPLICATION;
		} else if (element instanceof Resources) {
			descriptor = RestImageRegistry.IMG_DESC_MODEL_RESOURCES;
		} else if (element instanceof Resource) {
			descriptor = RestImageRegistry.IMG_DESC_MODEL_RESOURCE;
		} else if (element instanceof Method) {
			String name = ((Method) element).getName();
			descriptor = IRestUIConstants.DEFAULT_METHOD_GET.equalsIgnoreCase(name) ? RestImageRegistry.IMG_DESC_MODEL_METHOD_GET
					: IRestUIConstants.DEFAULT_METHOD_POST.equalsIgnoreCase(name) ? RestImageRegistry.IMG_DESC_MODEL_METHOD_POST
					: IRestUIConstants.DEFAULT_METHOD_PUT.equalsIgnoreCase(name) ? RestImageRegistry.IMG_DESC_MODEL_METHOD_PUT
					: IRestUIConstants.DEFAULT_METHOD_DELETE.equalsIgnoreCase(name) ? RestImageRegistry.IMG_DESC_MODEL_METHOD_DELETE
					: RestImageRegistry.IMG_DESC_MODEL_METHOD;
		}
		return descriptor == null ? null : images.create(descriptor);
	}

	@Override
	public void dispose() {
		images.dispose();
		super.dispose();
	}
}
