/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.wb.swt.ResourceManager (WindowBuilder). It holds only the members the
 * project calls: getPluginImage(String, String) and getPluginImageDescriptor(String, String).
 */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Loads images from a bundle's files, cached so each is made once. Callers never dispose them.
 */
public class ResourceManager {

	private static final Map<String, Image> images = new HashMap<>();
	private static final Map<String, ImageDescriptor> descriptors = new HashMap<>();

	private ResourceManager() {
	}

	/**
	 * Returns the image at path inside the bundle, or null if the bundle or file is missing or
	 * the file cannot be read as an image.
	 */
	public static synchronized Image getPluginImage(String bundleSymbolicName, String path) {
		String key = bundleSymbolicName + '|' + path;
		Image image = images.get(key);
		if (image == null) {
			ImageDescriptor descriptor = getPluginImageDescriptor(bundleSymbolicName, path);
			if (descriptor == null)
				return null;
			image = descriptor.createImage(false);
			if (image == null)
				return null;
			images.put(key, image);
		}
		return image;
	}

	/**
	 * Returns a descriptor for the file at path inside the bundle, or null if the bundle or
	 * file is missing.
	 */
	public static synchronized ImageDescriptor getPluginImageDescriptor(String bundleSymbolicName, String path) {
		String key = bundleSymbolicName + '|' + path;
		ImageDescriptor descriptor = descriptors.get(key);
		if (descriptor == null) {
			if (bundleSymbolicName == null || path == null)
				return null;
			Bundle bundle = Platform.getBundle(bundleSymbolicName);
			if (bundle == null)
				return null;
			URL url = bundle.getEntry(path);
			if (url == null)
				return null;
			descriptor = ImageDescriptor.createFromURL(url);
			descriptors.put(key, descriptor);
		}
		return descriptor;
	}
}
