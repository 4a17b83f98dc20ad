package uitest;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.reporting.legacy.xml.LegacyXmlReportGeneratingListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.HostNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Application com.dallevel.mec.ui.uitest (declared in fragment.xml): starts the IDE workbench and registers itself
 * as the workbench's test harness, so the workbench calls {@link #runTests()} once its window is up. The JUnit 5
 * tests of this fragment then run on the UI thread, the workbench is closed, and the application returns 0 when
 * tests ran and none failed, else 1.
 * <p>System properties: uitest.include (regular expression on the class name, default {@code .*Test}),
 * uitest.reports (folder for the JUnit XML report), uitest.application (default org.eclipse.ui.ide.workbench).
 */
public class WorkbenchTestRunner implements IApplication, ITestHarness {
	private TestableObject testable;
	private volatile int exitCode = 1; // stays 1 when the workbench never gets to the tests

	@Override
	public Object start(IApplicationContext context) throws Exception {
		testable = PlatformUI.getTestableObject();
		testable.setTestHarness(this);
		String id = System.getProperty("uitest.application", "org.eclipse.ui.ide.workbench");
		IConfigurationElement run = Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, id).getConfigurationElements()[0]
				.getChildren("run")[0];
		Object result = ((IApplication) run.createExecutableExtension("class")).start(context);
		System.out.println("uitest: workbench ended (" + result + "), exit code " + exitCode);
		return exitCode;
	}

	@Override
	public void stop() {
	}

	/** Called by the workbench in its own thread once startup is over. */
	@Override
	public void runTests() {
		testable.testingStarting();
		try {
			testable.runTest(() -> exitCode = runJUnit()); // on the UI thread
		} catch (Throwable t) {
			t.printStackTrace();
			exitCode = 1;
		} finally {
			testable.testingFinished(); // closes the workbench
		}
	}

	/** The classes of this fragment whose names match uitest.include (the host's own classes are not searched). */
	private List<DiscoverySelector> testClasses() {
		Bundle host = FrameworkUtil.getBundle(getClass());
		Pattern include = Pattern.compile(System.getProperty("uitest.include", ".*Test"));
		List<DiscoverySelector> found = new ArrayList<>();
		for (BundleWire wire : host.adapt(BundleWiring.class).getProvidedWires(HostNamespace.HOST_NAMESPACE)) {
			Enumeration<URL> entries = wire.getRequirer().getBundle().findEntries("/", "*.class", true);
			for (URL entry : entries == null ? List.<URL>of() : Collections.list(entries)) {
				String name = entry.getPath().substring(1).replaceAll("\\.class$", "").replace('/', '.');
				if (!name.contains("$") && include.matcher(name).matches())
					found.add(DiscoverySelectors.selectClass(name));
			}
		}
		return found;
	}

	private int runJUnit() {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			PrintWriter out = new PrintWriter(System.out, true);
			SummaryGeneratingListener summary = new SummaryGeneratingListener();
			List<TestExecutionListener> listeners = new ArrayList<>(List.of(summary, new TestExecutionListener() {
				@Override
				public void executionFinished(TestIdentifier id, TestExecutionResult result) {
					if (id.isTest() || result.getStatus() != TestExecutionResult.Status.SUCCESSFUL)
						out.println("uitest: " + result.getStatus() + " " + id.getLegacyReportingName()
								+ result.getThrowable().map(t -> " -> " + t).orElse(""));
				}
			}));
			String reports = System.getProperty("uitest.reports");
			if (reports != null)
				listeners.add(new LegacyXmlReportGeneratingListener(Path.of(reports), out));
			// ServiceLoader does not see across bundle class loaders: name the engine, switch discovery off
			LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
					.enableTestExecutionListenerAutoRegistration(false).enablePostDiscoveryFilterAutoRegistration(false)
					.enableLauncherDiscoveryListenerAutoRegistration(false)
					.enableLauncherSessionListenerAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build())
					.execute(LauncherDiscoveryRequestBuilder.request().selectors(testClasses()).build(),
							listeners.toArray(new TestExecutionListener[0]));
			TestExecutionSummary s = summary.getSummary();
			s.printTo(out);
			s.printFailuresTo(out, 20);
			long failed = s.getTotalFailureCount(); // failed tests and failed containers
			out.println(s.getTestsSucceededCount() + " passed, " + failed + " failed");
			return failed == 0 && s.getTestsFoundCount() > 0 ? 0 : 1;
		} finally {
			thread.setContextClassLoader(previous);
		}
	}
}
