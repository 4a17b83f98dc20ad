/*
 * Fills the deployments table, either all rows at once or one row at a time, and polls once a
 * second to refresh rows that are still rolling out. initailizeDeployments reads the current
 * project's deployment list on a background thread, then creates or replaces rows on the UI
 * thread. The status written to column 2 decides whether the shared startReload flag asks for
 * another round. While that flag is set, the timer task calls reloadHistory, which picks one row
 * index and refreshes only that row.
 */
package com.dallevel.mec.ui.editors.deployments;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.CreateBuildsOrDeploymentControl;
import com.dallevel.mec.ui.model.deployment.DeploymentModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Deployment_Util;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class CreateDeploymentsControl extends CreateBuildsOrDeploymentControl {
	private DeploymentModel deploymentModel;
	private String m_projectName;
	private Timer timer;
	private TimerTask task;
	

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public Composite createBuildsOrDeploymentsControl(Composite composite_builds_parent) {
		Composite composite=super.createBuildsOrDeploymentsControl(composite_builds_parent);

		lbl_Head.setText("Deployments");

		txtFilterByLabel.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Returns early while the shared event model has no list yet or the box still
				// shows its placeholder text.
				if (COREPlugin.getModel_event().getList() == null || txtFilterByLabel.getText().equals("Filter by keyword")) {
					return;
				}
				txtFilterByLabel.getText();
			}
		});
		return composite;
	}

	public void initailizeDeployments(int index) {
		setTimer();
		ExecutorService executorService = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private List<DeploymentModel> deploymentList = null;
			private TableItem tableItem = null;
			private String ocHome = PathUtil.getOCHome();

			@Override
			public void run() {
				txtFilterByLabel.getDisplay().syncExec(() -> {
						// An index of -1 means a full load, so only then is the wait cursor shown
						// and the table cleared before rows are appended.
						if (index == -1) {
							txtFilterByLabel.getShell().setCursor(new Cursor(txtFilterByLabel.getDisplay(), SWT.CURSOR_WAIT));
							table_top.removeAll();
						}
				});
				
				// This is read on the worker thread so that the calls to the command-line tool do
				// not block the UI thread.
				m_projectName = OCUtil.getCurrentProjectName(ocHome);

				deploymentList = OC_Deployment_Util.getDeploymentsListTest(m_projectName);

				txtFilterByLabel.getDisplay().syncExec(() -> {
					
						int rowIndex = 0;
						if (deploymentList != null) {
							for (DeploymentModel deployment : deploymentList) {
								
								// With a row number given, every pass replaces that row with a new
								// one, whose disposal takes the old links with it, and the loop
								// stops once the counter reaches it.
								if(index > -1) {
									table_top.getItem(index).dispose();
									tableItem = new TableItem(table_top, SWT.NONE, index);
								} else 
									tableItem = new TableItem(table_top, SWT.NONE);
									
									
								if (!StringUtils.isBlank(deployment.getName()))
									createTableEditor(table_top, tableItem, deployment.getName(), 0, "name_deployments", deployment.getName());
								try {
								// A version that does not parse as an integer throws, and the
								// catch below shows "0". For example, "3" becomes the link "#3",
								// while "0" or null shows plain "0".
								if (deployment.getLastVersion() != null && Integer.parseInt(deployment.getLastVersion().toString()) > 0)
									createTableEditor(table_top, tableItem, "#" + deployment.getLastVersion(), 1, "lastVersion_deployments", deployment.getName());
								else
									tableItem.setText(1, "0");
								} catch(Exception e) {
									e.printStackTrace();
									tableItem.setText(1, "0");
								}
									
								if (!StringUtils.isBlank(deployment.getStatus())) {
									if (deployment.getStatus().equals("running")) {
										// For example, a status of "running" with 2 replicas shows
										// "Active, 2 replica". The status match is case-sensitive.
										tableItem.setText(2, "Active, "+ deployment.getReplicas()  +" replica");
										tableItem.setText(4, "Manual");
										// A running deployment ends polling only when it is the
										// row being refreshed and no row is still rolling out;
										// during a full load it leaves the flag as it is.
										if((rowIndex) == index) {
										
											startReload = anyRowUnactived();
										}
									} else if(deployment.getStatus().equals("imagepullbackoff")) {
										tableItem.setText(2, "Failed");
										startReload = anyRowUnactived();
									} else if(deployment.getStatus().equals("noresources")) {
										tableItem.setText(2, "NoResource");
									} else {
										tableItem.setText(2, "Unactived, 0 replica");
										// Any status not matched above counts as still rolling
										// out, so polling resumes.
										startReload = true;
									}
								}

								if (!StringUtils.isBlank(deployment.getCreated()))
									tableItem.setText(3, deployment.getCreated());
								
								if((rowIndex) == index) 
									break;
								
								rowIndex++;
							}

						} else {
							tableItem = new TableItem(table_top, SWT.NONE);
							tableItem.setText(0, "No Deployments");
						}
						EditorUtil.changeCursorArrow(txtFilterByLabel);
				}); // syncExec
				
			}
			
		});

		thread.setDaemon(true);
		executorService.execute(thread);
		executorService.shutdown();
	}
	
	private boolean startReload = false;
	/**
	 * Creates the timer once; later calls reuse it, so there is only ever one polling task. It
	 * ends with the list.
	 */
	public void setTimer() {
		if(timer == null) {
			timer = new Timer();
			table_top.addDisposeListener(e -> timer.cancel());
			
			task = new TimerTask(){
				public void run(){
				    
				    // Runs on the Timer's own thread; reloadHistory moves the table work onto the
				    // UI thread.
				    if(startReload)
				    	reloadHistory();
				    
				}
			};
			long delay = 1000L;
			long intevalPeriod = 1 * 1000L;
			
			// schedules the task to be run in an interval 
			timer.scheduleAtFixedRate(task,
			                          delay,
			                          intevalPeriod);
		}
	}

	public void reloadHistory() {
		
		table_top.getDisplay().syncExec(new Runnable() {
			public void run() {
				int lastIndex = -1;
				// lastIndex stops at the first row showing "Unactived". If there is none, it ends
				// on the last row. An empty table leaves it at -1, which reloads the whole list.
				// With three rows where row 1 is unactived, row 1 is refreshed.
				for(TableItem item : table_top.getItems()) {
					lastIndex++;
					if(item.getText(2).toLowerCase().contains("unactived")) {
						startReload = true;
						break;
					}
				}
				initailizeDeployments(lastIndex);
				// Cleared as soon as the refresh thread has been started. That thread later sets
				// the flag again from the new status, so polling stops unless that status asks for
				// more.
				startReload = false;
			}
		});

	}

	/**
	 * True while some row still shows "Unactived", so polling goes on to the next rolling-out row.
	 */
	private boolean anyRowUnactived() {
		return Arrays.stream(table_top.getItems()).anyMatch(item -> item.getText(2).toLowerCase().contains("unactived"));
	}

	public DeploymentModel getDeploymentModel() {
		return this.deploymentModel;
	}

}
