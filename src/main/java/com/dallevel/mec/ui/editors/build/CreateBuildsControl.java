/*
 * Fills the Builds table with one row per build and keeps the status of unfinished builds up to
 * date. Every change to the filter box calls initialize_builds, which fetches the build data on a
 * worker thread and adds the rows inside one UI syncExec. startTimer runs reloadHistory every 3
 * seconds on a single-thread scheduler while startReload is true. The load and each poll set that
 * flag when a build is running, pending or new, and shut the scheduler down otherwise. startReload
 * and exec are shared between worker threads, the scheduler and the UI thread.
 */
package com.dallevel.mec.ui.editors.build;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.editors.CreateBuildsOrDeploymentControl;
import com.dallevel.mec.ui.model.builds.AppBuildInfoModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;
import com.dallevel.mec.ui.view.ProjectView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class CreateBuildsControl extends CreateBuildsOrDeploymentControl {

private boolean startReload = false;
	
	@Override
	public Composite createBuildsOrDeploymentsControl(Composite _composite_builds) {
		Composite composite = super.createBuildsOrDeploymentsControl(_composite_builds);
		txtFilterByLabel.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent arg0) {
				if(COREPlugin.getModel_event().getList() != null)
				{

					String value = "";
					
					// The placeholder text counts as an empty filter, so restoring it on focus
					// loss reloads and shows every build.
					if(!txtFilterByLabel.getText().equals("Filter by keyword"))
					{
						value = txtFilterByLabel.getText();					
					}
					else
						value = "";
					
					initialize_builds(value);
				}	
			}		
		});
		return composite;
	}



	boolean checkExistBuild = false;
	private String ocHome = PathUtil.getOCHome();
	private String duration = "";
	private String status = "";
	private String createTime = "";
	private Timer timer;
	private TimerTask task;
	private HashMap<String, String> map = null;

	private ProjectView project;
	
	/**
	 * An empty filter matches every key, since every string contains "". Only a blank filter shows
	 * the wait cursor.
	 */
	public void initialize_builds(String filter) {
		
		startTimer();
		
		// A new pool is made for each load and shut down right after the one task is handed over,
		// so its thread ends when the load finishes.
		ExecutorService executorService = Executors.newCachedThreadPool();
		Thread thread = new Thread(() -> {
		 if( StringUtils.isBlank(filter)) {
			 EditorUtil.changeCursorWait(table_top);		 
		 }
		 
			HashMap<String, HashMap<String,String>> buildList = OC_Builds_Util.getBuildsListForBuildsTable();
			Set<String> keys = buildList.keySet();
			
			txtFilterByLabel.getDisplay().syncExec(() -> {
			// Emptied here, in the same UI step that adds the rows, so that two loads running at
			// once (editor opening, filter box focus) do not both add their rows.
			table_top.removeAll();
			for (String key : keys ) {
				// Matching is case-sensitive: filter "api" matches "my-api" but not "My-API".
				if( key.contains(filter))
				{
					this.map = buildList.get(key);
					
					// duration, status and createTime are fields, cleared for each row so that a
					// missing key leaves the cell blank.
					duration = "";
					status = "";
					createTime = "";
					if(this.map.containsKey("duration"))
						duration = this.map.get("duration");
					if(this.map.containsKey("status"))
						status = this.map.get("status");
					if(this.map.containsKey("Created:"))
						createTime = this.map.get("Created:");
					
					TableItem tableItem = new TableItem(table_top, SWT.NONE);					
					// Columns 0 and 1 stay empty because createTableEditor places links over them.
					tableItem.setText(new String[] {"", "", status, duration, createTime, this.map.get("type")});
					
					// Gives the row the key "name" plus "-" plus lastVersion, for example "app-4".
					// reloadHistory compares this against app.getName() to find the row to update.
					tableItem.setData("name_build", key + "-" + this.map.get("lastVersion"));
					
					createTableEditor(table_top, tableItem, key, 0, "name", key);
					// A lastVersion of 0 gives "#0", which createTableEditor shows as plain,
					// non-clickable text.
					createTableEditor(table_top, tableItem, "#" + this.map.get("lastVersion"), 1, "lastVersion", key);

					// Builds still in progress need periodic status refresh
					if(status.toLowerCase().equals("running") || status.toLowerCase().equals("pending") || status.toLowerCase().equals("new"))
						startReload = true;
				}			
			}
			
			});
		
		EditorUtil.changeCursorArrow(table_top);
		
		
		// When startReload is not set, the scheduler that startTimer just made is stopped.
		if(!startReload)
		{
			
			try {
				Thread.sleep(10);
				exec.shutdown();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
		
			});
		
		thread.setName("initialize_builds");
		thread.setDaemon(true); 
		executorService.execute(thread);
		executorService.shutdown();
	}
	
	private ScheduledThreadPoolExecutor exec;
	/**
	 * Runs every 3 seconds starting immediately on one thread. It polls only while startReload is
	 * true, so the periodic run does no work once builds settle. The executor of the load before
	 * is shut down, so only one polls.
	 */
	public void startTimer() {
		int sleepSec = 3;
		
		if (exec != null) exec.shutdown();
		exec = new ScheduledThreadPoolExecutor(1);
		
		Thread thread = new Thread() {
			public void run() {
				if (startReload) {	
					try {
						reloadHistory(exec);
											
					} catch (Exception e) {
						e.printStackTrace();
						exec.shutdown();
					}
				}
			}
		};
		thread.setDaemon(true);
		
		exec.scheduleAtFixedRate(thread, 0, sleepSec, TimeUnit.SECONDS);
	}
	
	/**
	 * Updates the status and duration cells of rows already in the table. The executor runs it
	 * again 3 seconds later while any build is still running, pending or new.
	 */
	public void reloadHistory(ScheduledThreadPoolExecutor exec) {
		
		// The flag is cleared first so that only builds this poll finds unfinished keep the
		// polling going.
		startReload = false;	
		
		
		List<AppBuildInfoModel> list = OC_Builds_Util.getBuildsListForStartBuild();
		try
		{
			table_top.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try
					{
						for( AppBuildInfoModel app : list)
						{

							// Each fetched build is matched against all rows; the break stops at
							// the first row with the same "name_build".
							TableItem[] items = table_top.getItems();
							for (TableItem item : items) 
							{
								if(app.getName().equals(item.getData("name_build")))
								{
									if(app.getStatus().toLowerCase().equals("running") || app.getStatus().toLowerCase().equals("pending") || app.getStatus().toLowerCase().equals("new"))
										startReload = true;
									
									// A blank status or duration leaves the cell's earlier text in
									// place.
									if(!StringUtils.isBlank(app.getStatus()))
										item.setText(2, app.getStatus());
									if(!StringUtils.isBlank(app.getDuration()))
										item.setText(3, app.getDuration());								
									
									break;
								}
							}
						}
					}
					catch(Exception e)
					{
						System.out.println("CreateBuildsControl(197):" + e.getMessage());
					}		
				}
			});

		}catch(Exception e)
		{
			
		}	
		
		if(!startReload)
		{
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// shutdown cancels the periodic task of a ScheduledThreadPoolExecutor, so this run is
			// the last.
			exec.shutdown();
		
		}
	}
	
	
	/**
	 * value holds the link text or a URL and value2 the build name. Here "BuildsLearn" always
	 * opens the builds page, whatever m_type is.
	 */
	public class MECSelection implements SelectionListener
	{
		private String key;
		private String value;
		private String value2;
		private int eventTime = 1;
		
		public MECSelection(String _key, String _value, String _value2) {
			key = _key;
			value = _value;				
			value2 = _value2;
		}
		
		

		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			
		}

		@Override
		public void widgetSelected(SelectionEvent arg0) {
			
			
			String buildname = value2;
			
			ApplicationEditor appEditor = null;
			IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (part instanceof ApplicationEditor) {
				appEditor = (ApplicationEditor) part;
			}
			
			switch (key) {
				case "BuildsLearn":				
					Program.launch("https://docs.openshift.com/online/architecture/core_concepts/builds_and_image_streams.html#builds");
				break;
		
				
				case "source":						
					Program.launch(value);
					break;
					
					
				case "name":
					appEditor.selectNameInBuilds(value);
					
					break;
					
				case "lastVersion":
					
					// The wait cursor is set on the active shell before the editor loads the
					// chosen build's details.
					Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(),SWT.CURSOR_WAIT));
					if(appEditor != null)
						appEditor.selectBuildLinkInBuilds(buildname, value);											
					break;
					
			}			
			
			
		}
	
	}
	
}
