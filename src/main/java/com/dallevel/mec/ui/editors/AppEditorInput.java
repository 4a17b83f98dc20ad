package com.dallevel.mec.ui.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the Application editor, known by its name; inputs with the same name open the same
 * editor.
 */
public class AppEditorInput implements IEditorInput {

	private String name;

	/**
	 * name must not be null: equals and hashCode call its methods.
	 */
	public AppEditorInput(String name) {
		this.name = name;
	}

	@Override
	public boolean exists() {
		// false keeps the input out of the workbench's list of recently opened editors.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the editor is not reopened when the workbench restarts.
		return null;
	}

	@Override
	public String getToolTipText() {
		return name;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AppEditorInput && ((AppEditorInput) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

}
