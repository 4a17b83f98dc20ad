/*
 * Shows one line of black text at the bottom centre of the workbench splash shell, then holds
 * startup for three seconds so the text stays visible. init first gives the shell a one-column
 * grid and builds a panel and label inside it. It then lays out the shell and pumps a display
 * update before sleeping. dispose releases the panel before the base handler cleans up.
 */
package com.dallevel.mec.ui.splash;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.splash.AbstractSplashHandler;

public class SplashHandler extends AbstractSplashHandler {

    private Composite textPanel = null;

    private String getSplashText() {
        return "This text will be displayed on the splash screen as it is shown";
    }

    @Override
    public void init(Shell splash) {
        super.init(splash);
        this.configureUISplash();
        this.createUI();
        splash.layout(true);
        doEventLoop();

    }

    private void doEventLoop() {
        try {
            // Repaints pending areas now so the label is drawn before this thread sleeps for 3000
            // ms and stops handling paint events.
            Display.getCurrent().update();
            Thread.sleep(3000);
        } catch (final InterruptedException e) {
            //Do nothing
        }
    }

    private void createUI() {
        final Shell splash = getSplash();
        // Children take the shell's background, such as the splash image, unless they set their
        // own.
        splash.setBackgroundMode(SWT.INHERIT_DEFAULT);

        textPanel = new Composite(splash, SWT.NONE);
        // Grabbing space in both directions with END alignment pushes the panel to the bottom of
        // the shell, centred horizontally.
        textPanel.setLayoutData(new GridData(SWT.CENTER, SWT.END, true,
                true));
        textPanel.setLayout(new GridLayout(1, true));

        final Label label = new Label(textPanel, SWT.NONE);
        label.setText(this.getSplashText());
        final Display display = label.getDisplay();
        final Color black = display.getSystemColor(SWT.COLOR_BLACK);
        label.setForeground(black);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.END, true, true));

    }

    private void configureUISplash() {
        final GridLayout layout = new GridLayout(1, true);
        getSplash().setLayout(layout);

    }

    @Override
    public void dispose() {
        // Disposing the panel also disposes the label inside it.
        this.textPanel.dispose();
        super.dispose();
    }

}
