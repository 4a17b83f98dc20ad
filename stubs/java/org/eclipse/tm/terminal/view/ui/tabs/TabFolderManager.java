/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.ui.tabs.TabFolderManager (TM Terminal). It holds the member the
 * project calls, removeTerminatedItems(), and addItem, which the stand-in terminal service uses.
 */
package org.eclipse.tm.terminal.view.ui.tabs;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.tm.terminal.view.ui.services.LocalShell;

/**
 * Manages the terminal tabs of a tab folder. Disposing a tab, or the folder, ends its shell.
 */
public class TabFolderManager {

	private static final String TERMINATED = "<terminated> "; //$NON-NLS-1$

	private final CTabFolder tabFolder;

	public TabFolderManager(CTabFolder tabFolder) {
		this.tabFolder = tabFolder;
		tabFolder.addDisposeListener(e -> {
			for (CTabItem item : tabFolder.getItems()) {
				if (item.getData() instanceof LocalShell shell)
					shell.terminate();
			}
		});
	}

	public CTabFolder getTabFolder() {
		return tabFolder;
	}

	/**
	 * Adds and selects a tab showing the shell's output, with a field whose lines are sent to
	 * the shell. Must be called on the UI thread.
	 */
	public CTabItem addItem(String title, LocalShell shell) {
		Display display = tabFolder.getDisplay();
		CTabItem item = new CTabItem(tabFolder, SWT.CLOSE);
		item.setText(title);
		item.setData(shell);

		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		StyledText output = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		output.setFont(JFaceResources.getTextFont());
		output.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Text input = new Text(composite, SWT.SINGLE | SWT.BORDER);
		input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		input.setMessage("Type a command and press Enter"); //$NON-NLS-1$
		item.setControl(composite);

		input.addListener(SWT.DefaultSelection, e -> {
			String line = input.getText();
			input.setText(""); //$NON-NLS-1$
			append(output, "$ " + line + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			shell.sendLine(line);
		});
		item.addDisposeListener(e -> {
			shell.terminate();
			if (!composite.isDisposed())
				composite.dispose();
		});

		String earlier = shell.attach(new LocalShell.Listener() {
			@Override
			public void output(String text) {
				later(display, () -> append(output, text));
			}

			@Override
			public void terminated() {
				later(display, () -> markTerminated(item, input));
			}
		});
		append(output, earlier);
		if (shell.isTerminated())
			markTerminated(item, input);
		tabFolder.setSelection(item);
		return item;
	}

	/**
	 * Disposes the tabs whose shell has ended.
	 */
	public void removeTerminatedItems() {
		for (CTabItem item : tabFolder.getItems()) {
			if (item.getData() instanceof LocalShell shell && shell.isTerminated())
				item.dispose();
		}
	}

	private static void later(Display display, Runnable runnable) {
		try {
			if (!display.isDisposed())
				display.asyncExec(runnable);
		} catch (SWTException e) {
			// the display is gone
		}
	}

	private static void append(StyledText output, String text) {
		if (output.isDisposed() || text.isEmpty())
			return;
		output.append(text);
		output.setTopIndex(output.getLineCount() - 1);
	}

	private static void markTerminated(CTabItem item, Text input) {
		if (item.isDisposed())
			return;
		if (!item.getText().startsWith(TERMINATED))
			item.setText(TERMINATED + item.getText());
		if (!input.isDisposed())
			input.setEnabled(false);
	}
}
