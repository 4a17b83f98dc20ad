/*
 * Drives the deployment detail page of the application editor. It has a header, History,
 * Configuration, Environment and Events tabs, plus Deploy, Cancel and action controls, all built
 * by the parent composite class and wired here to one keyed selection listener. Each listener call
 * first copies the deployment label into appName, which then names the target of the oc commands,
 * built as "dc/" plus that name. Slow work runs on short-lived executor threads or a Timer thread,
 * such as listing rollouts, environment variables or events, and table and label updates made from
 * those threads go back to the UI thread through syncExec. After a successful Deploy, a one-second
 * Timer polls the rollout list and updates the active History row until none is running, pending
 * or new, and then re-enables Deploy.
 */
package com.dallevel.mec.ui.editors.deployments;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.MecEnvironmentDialog;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.deployment.ConditionModel;
import com.dallevel.mec.ui.model.deployment.DeploymentContainerModel;
import com.dallevel.mec.ui.model.deployment.DeploymentItemModel;
import com.dallevel.mec.ui.model.deployment.DeploymentModel;
import com.dallevel.mec.ui.model.deployment.EnvironmentModelforDeyploy;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Deployment_Util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * このクラスは {@link ApplicationEditor} でのDeployment定義情報を表示するためのコントロールです。
 */
public class CreateDeploymentItemControl extends CreateDeploymentItemCompositeControl {
	/**
	 * Name of the deployment the page acts on. The selection listener and the Environment and
	 * Events loaders overwrite it from lblName_deployItem before use. It forms the "dc/" target of
	 * the YAML edit, environment and delete commands.
	 */
	private String appName = "";
	/** 選択されたdeploymentのModel */
	private DeploymentModel m_selecteddeploymentModel;

	/**
	 * {@inheritDoc}
	 */
	public Composite createPartControl(Composite composite_builds_parent) {
		Composite composite = super.createPartControl(composite_builds_parent);
		// Column 0 holds the rollout link, column 1 the status text that reloadHistory reads and
		// rewrites, and column 2 the trigger.
		TableUtil.createTableVeiwerColumn(tableViewer, "Deployment", 100);
		TableUtil.createTableVeiwerColumn(tableViewer, "Status", 230);
		TableUtil.createTableVeiwerColumn(tableViewer, "Trigger", 220);
		// Typing re-filters the events the shared event model already holds, without fetching
		// again. Nothing happens until the Events tab has loaded a list.
		text_keyword.addModifyListener(new ModifyListener() {
            String keyword = "";

            public void modifyText(ModifyEvent e) {
                if (COREPlugin.getModel_event().getList() != null) {
                    String deployment_name = lblName_deployItem.getText().trim();
                    String oc_Home = PathUtil.getOCHome();
                    createTableItemForEvents(oc_Home, deployment_name, COREPlugin.getModel_event().getList());
                }
            }
        });
		// Every control shares one listener class. The key string picks the action in
		// widgetSelected, and the empty value is only filled in for history links.
		link_deploytem.addSelectionListener(new DeploymentsItemSelectionListener("deployment", ""));
		combo_DeploymentItem_action.addSelectionListener(new DeploymentsItemSelectionListener("COMBO", ""));
		btn_deploy.addSelectionListener(new DeploymentsItemSelectionListener("StartDeploy", ""));
		tabFolder_5.addSelectionListener(new DeploymentsItemSelectionListener("tabset",""));
		btnAdd.addSelectionListener(new DeploymentsItemSelectionListener("Add", ""));
		btnEdit.addSelectionListener(new DeploymentsItemSelectionListener("Edit", ""));
		btnDelete.addSelectionListener(new DeploymentsItemSelectionListener("Delete", ""));
		btnCancelDeploy.addSelectionListener(new DeploymentsItemSelectionListener("cancel", ""));
		combo_event_sort.addSelectionListener(new DeploymentsItemSelectionListener("Sort", ""));
		return composite;

	}

	/**
	 * DeploymentItemModelの情報をControlへ表示する。
	 * @param _selectName 選択したDeploymentName
	 * @param _deploymentModel DeploymentModel
	 */
	public void initialize_DeploymentItem(String _selectName, DeploymentModel _deploymentModel) {
		// Stores the model that the Configuration tab reads later. The history reload below is
		// asynchronous, so this returns before the rows appear.
		m_selecteddeploymentModel = _deploymentModel;
		appName = _selectName;
		lblName_deployItem_top.setText(_selectName);
		lblName_deployItem.setText(_selectName);
		createTableItemForHistory(_selectName);
	}

	/**
	 * 環境タブへ移動する
	 * @param name 選択したDeploymentName
	 */
	public void select_Deploymentitem_env(String name) {
		lblName_deployItem.setText(name);
		createTableItemForEnvironment();
	}

	/**
	 * Historyタブのリロード
	 * @param _selectName 選択したDeploymentName
	 */
	public void createTableItemForHistory(final String _selectName) {
		// Each call gets its own pool. shutdown right after execute still lets the submitted task
		// finish but accepts no further tasks, so the pool's thread ends after this one run.
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread_build_item = new Thread(new Runnable() {
			@Override
			public void run() {
				EditorUtil.changeCursorWait(tabFolder_5);
				// First UI step: switch to the History tab (index 0), clear its rows and show the
				// name in both labels before the slow fetch starts.
				tabFolder_5.getDisplay().syncExec(() -> {
					tabFolder_5.setSelection(0);
					table_deploy_history.removeAll();
					lblName_deployItem.setText(_selectName);
					lblName_deployItem_top.setText(_selectName);
				});
				// The rollout list is fetched between the two syncExec blocks, off the UI thread,
				// so the editor stays responsive while it loads.
				DeploymentItemModel deployment = DeploymentItemModel.getInstance();
				List<ConditionModel> deploymentList = deployment.initailizeDeploymentList(_selectName);
				tabFolder_5.getDisplay().syncExec(() -> {
					TableItem item = null;
					// Each rollout gets a row with its status and trigger, and a link "#" plus its
					// name in column 0. For example, rollout "3" shows "#3", which opens the
					// details of "<appName>-3". A null list gives one placeholder row instead.
					if (deploymentList != null) {
						for (ConditionModel model : deploymentList) {
							item = new TableItem(table_deploy_history, SWT.NONE);
							item.setText(new String[] { "", model.getStatus(), model.getTrigger() });
							createTableEditor(table_deploy_history, item, "#" + model.getName(), 0,
									"buildCount_deployments", "");
						}
					}
					else
					{
						item = new TableItem(table_deploy_history, SWT.NONE);
						item.setText(
								"No deployments to show");
					}
					// The returned list is emptied once its rows exist. From then on the data
					// lives only in the table text and in each row's "count" data.
					if (deploymentList != null)
						deploymentList.clear();
					// Recomputes the scroll area's minimum size so the new rows can be scrolled
					// into view.
					scrolledComposite_history
							.setMinSize(composite_history_parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				});
				EditorUtil.changeCursorArrow(tabFolder_5);
			}
		});
		thread_build_item.setDaemon(true);
		executor.execute(thread_build_item);
		executor.shutdown();

	}

	/**
	 * 指定したTableItemに対してTableEditorを設定する
	 * @param table セットするTable
	 * @param tableItem セットするTableItem
	 * @param textforLink リンクに表示するテキスト
	 * @param index リンクの位置 0から順に
	 * @param key リンクに対して引数として設定するキー
	 * @param buildName 未使用
	 */
	public void createTableEditor(final Table table, final TableItem tableItem, String textforLink, int index,
			final String key, String buildName) {
		// Floats a clickable Link over one cell of a row. grabVertical lets the link take the
		// row's full height.
		final TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		final Link sourcelink = new Link(table, SWT.WRAP);
		sourcelink.setText("<A>" + textforLink + "</A>");
		// pack below replaces this size, so the editor's minimum width comes from the packed link
		// width.
		sourcelink.setSize(textforLink.length(), 0);
		// A click fires the shared listener with the given key and the link text as its value.
		sourcelink.addSelectionListener(new DeploymentsItemSelectionListener(key, textforLink));
		sourcelink.pack();
		tableEditor.minimumWidth = sourcelink.getSize().x;
		// Keeps the link text, for example "#3", on the row. reloadHistory strips the "#" to match
		// the row to a rollout name.
		tableItem.setData("count", textforLink);
		tableEditor.setEditor(sourcelink, tableItem, index);

		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);
		// Ties the editor and the link to the row's life, so disposing the row also removes the
		// floating link over it.
		tableItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});

	}

	/**
	 * コンボにて選択したアクションを処理する。
	 * 「Edit YAML」「Delete」をインターフェイス経由で発行する。
	 * 
	 * @param oc_path OCのパス
	 * @param appEditor ApplicationEditor
	 */
	public void selectCombo_Deploymentitem_ActionText(String oc_path, ApplicationEditor appEditor) {
		// Only "Edit YAML" and "Delete" are handled, and both put the combo back to its "Actions"
		// text. Any other text leaves the combo as it is.
		if (combo_DeploymentItem_action.getText().equals("Edit YAML")) {
			OCUtil.openEditYaml(oc_path, "dc/" + appName);
			combo_DeploymentItem_action.setText("Actions");
		} else if (combo_DeploymentItem_action.getText().equals("Delete")) {

			// For deployment "web" this runs the delete with "dc -o name web". Only a reported
			// success sends the editor back to the deployments list.
			boolean isDeleted = OCUtil.deleteAction(oc_path, "dc -o name " + appName, appName);
			if (isDeleted)
				appEditor.selectDeployments();
			combo_DeploymentItem_action.setText("Actions");
		}

	}

	/**
	 * Tab選択後の表示処理
	 * @param item 選択されたTabItem
	 */
	public void selectTabItem(final TabItem item) {
		// The oc home, current project, tab name and deployment label are read on the calling
		// thread before the worker starts, and the worker uses only these copies.
		final String ocHome = PathUtil.getOCHome();
		final String namespace = OCUtil.getCurrentProjectName(ocHome);
		final String tab_name = item.getText();
		final String name = lblName_deployItem.getText();
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				tabFolder_5.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						tabFolder_5.getShell().setCursor(new Cursor(tabFolder_5.getDisplay(), SWT.CURSOR_WAIT));
						table_deploy_history.removeAll();
					}
				});
				// The tab is chosen by its visible text. History starts its own worker, so this
				// thread's cursor reset can come before the history rows appear. The other loaders
				// use syncExec inside, so they can run on this worker.
				if (!StringUtils.isBlank(tab_name) ) {
					if ( tab_name.equals("History"))
						createTableItemForHistory(name);
					if ( tab_name.equals("Configuration"))
						createTableItemForConfiguration(ocHome, namespace, name);
					if ( tab_name.equals("Environment"))
						createTableItemForEnvironment();
					if ( tab_name.equals("Events"))
                    {
                        // Unlike the keyword box and the sort combo, which reuse the held list,
                        // the Events tab refetches the shared event model for the current project.
                        COREPlugin.getModel_event().initailize(ocHome, namespace);
                        createTableItemForEvents(ocHome, namespace, COREPlugin.getModel_event().getList());
                    }
				}
				tabFolder_5.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						tabFolder_5.getShell().setCursor(new Cursor(tabFolder_5.getDisplay(), SWT.NONE));

					}
				});

			}
		});
		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();
	}

	/**
	 * Configurationタブへデータを設定する。
	 * @param ocHome OC_HOME
	 * @param namespace Namespace
	 * @param name Deployment名
	 */
	public void createTableItemForConfiguration(String ocHome, final String namespace, final String name) {
		// Does nothing until initialize_DeploymentItem has stored a model. Each label is set only
		// when its value is non-null, so a null field leaves the earlier text in place.
		if (m_selecteddeploymentModel != null) {
			lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
				private TableItem tableItem = null;

				@Override
				public void run() {
					if (table_annotations.getItemCount() > 0)
						table_annotations.removeAll();
					if (m_selecteddeploymentModel.getSelectors() != null)
						lblSelectorsvar.setText("deploymentconfig=" + m_selecteddeploymentModel.getSelectors());
					if (m_selecteddeploymentModel.getReplicas() != null)
						lbl_details_Replicasvar.setText(m_selecteddeploymentModel.getReplicas());
					if (m_selecteddeploymentModel.getStrategy() != null)
						lbl_details_Strategyvar.setText(m_selecteddeploymentModel.getStrategy());
					if (m_selecteddeploymentModel.getTimeout() != null)
						lbl_details_Timeoutvar.setText(m_selecteddeploymentModel.getTimeout());
					if (m_selecteddeploymentModel.getUpdatePeriod() != null)
						lbl_details_Updateperiodvar.setText(m_selecteddeploymentModel.getUpdatePeriod());
					if (m_selecteddeploymentModel.getInterval() != null)
						lbl_details_Intervalvar.setText(m_selecteddeploymentModel.getInterval());
					if (m_selecteddeploymentModel.getMaxunavailable() != null)
						lbl_details_Maxunavailablevar.setText(m_selecteddeploymentModel.getMaxunavailable());
					if (m_selecteddeploymentModel.getMaxSurge() != null)
						lbl_details_Maxsurgevar.setText(m_selecteddeploymentModel.getMaxSurge());
					List<DeploymentContainerModel> list = m_selecteddeploymentModel.getContainerList();
					// With several containers, each one overwrites the same labels, so only the
					// last container's values stay visible. The port shown is the last entry of
					// that container's port list, and none is shown for a container without ports.
					for (DeploymentContainerModel container : list) {
						lbl_containers_Imagevar.setText(container.getImageName());
						lbl_containers_Buildvar.setText(container.getAppName());
						List<String> ports = container.getPorts();
						lbl_containers_Portsvar.setText(ports == null || ports.isEmpty() ? "" : ports.get(ports.size() - 1));
						lbl_triggers_lNewimageforvar.setText(namespace + "/" + container.getImageName());
					}

					// Shows a command line for a manual rollout. For example, name "web" and
					// namespace "demo" give "oc rollout latest dc/web -n demo".
					text_triggers_manual.setText("oc rollout latest dc/" + name + " -n " + namespace);
					lbl_triggers_Changeofvar.setText("Config");
					String annotation = m_selecteddeploymentModel.getAnnotation();
					// The annotation table was emptied above and gets exactly one row, with the
					// key in column 0 and the model's annotation in column 1.
					tableItem = new TableItem(table_annotations, SWT.NONE);

					tableItem.setText(0, "openshift.io/generated-by");
					tableItem.setText(1, annotation);
					scrolledComposite.setMinSize(composite_configuration.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				}
			});
		}

	}

	/**
	 * 環境タブへデータを設定する。
	 */
	public void createTableItemForEnvironment() {
		// First reads appName from the label and moves to the third tab before loading. syncExec
		// also works when the caller is already the UI thread.
		table_deployitem_env.getDisplay().syncExec(new Runnable() {
			private String[] split = null;

			@Override
			public void run() {
				appName = lblName_deployItem.getText();
				if (tabFolder_5.getSelectionIndex() != 2)
					tabFolder_5.setSelection(2);
			}
		});

		// The environment list for appName comes from a shared singleton model, loaded between the
		// two UI steps.
		EnvironmentModelforDeyploy env_model = EnvironmentModelforDeyploy.getInstance();
		env_model.initializeDeployConfig(appName);
		final List<String> env_list = env_model.getList();
		table_deployitem_env.getDisplay().syncExec(new Runnable() {
			private String[] split = null;

			@Override
			public void run() {
				table_deployitem_env.removeAll();
				if (env_list != null) {
					for (String env : env_list) {
						// Entries are "NAME@VALUE", split at the first "@".
						split = env.split("@", 2);
						// For example, "PORT@8080" gives name PORT and value 8080, and "A@b@c"
						// gives A and "b@c".
						if (split.length > 0) {
							TableItem tableItem = new TableItem(table_deployitem_env, SWT.NONE);
							tableItem.setText(new String[] { split[0], split[1] });
						}
					}
					// Emptied after display, as the history loader does with its list.
					env_list.clear();
				}

			}
		});

	}

	/**
	 * 環境タブでの環境変更(削除)処理を行う。
	 * @param oc_path OCのパス
	 */
	public void selectEnvironment_Delete(final String oc_path) {
		// Runs its own single-task pool. The fields of the runnable carry the selected index and
		// name from the first UI step to the oc call and then to the second UI step.
		final ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private String name = null;
			private int index;

			@Override
			public void run() {
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.CURSOR_WAIT));
						// With no selection the index is -1 and name stays null, so no command
						// runs and no row is removed.
						index = table_deployitem_env.getSelectionIndex();
						if (index > -1) {
							TableItem item = table_deployitem_env.getItem(index);

							name = item.getText(0);
						}
					}
				});
				if (!StringUtils.isBlank(name))
					OCUtil.deleteEnvironment(oc_path, "dc/" + appName, name);
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						if (index > -1) {
							table_deployitem_env.remove(index);
						}
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.NONE));
					}
				});
			}
		});

		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();

	}

	/**
	 * 環境タブでの環境変更(編集)処理を行う。
	 * @param oc_path OCのパス
	 */
	public void selectEnvironment_Edit(final String oc_path) {
		final ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private String name = null;
			private String value = null;
			private int index;
			private int open;
			private TableItem item;

			@Override
			public void run() {
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.CURSOR_WAIT));
						// If no row is selected, no dialog opens, name stays null, and nothing is
						// sent or changed.
						index = table_deployitem_env.getSelectionIndex();
						if (index > -1) {
							item = table_deployitem_env.getItem(index);

							name = item.getText(0);
							value = item.getText(1);
							MecEnvironmentDialog envDlg = new MecEnvironmentDialog(
									Display.getDefault().getActiveShell(), name, value);
							open = envDlg.open();
							// A return of 0 takes the dialog's name and value. Otherwise name and
							// value keep the row's current text, so the add call below still runs
							// with them.
							if (open == 0) {
								name = envDlg.getName();
								value = envDlg.getValue();
							}
						}
					}
				});
				// The same addEnvironment call serves for edits, setting the name to the value on
				// "dc/" plus appName.
				if (!StringUtils.isBlank(name))
					OCUtil.addEnvironment(oc_path, "dc/" + appName, name, value);
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// 行が選択されていない場合は何も更新しない
						if (index > -1) {
							// The row shows the values that were sent, whether edited or
							// unchanged.
							item.setText(0, name);
							item.setText(1, value);
						}
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.NONE));
					}
				});
			}
		});

		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();
	}

	/**
	 * 環境タブでの環境変更(追加)処理を行う。
	 * @param oc_path OCパス
	 */
	public void selectEnvironment_Add(final String oc_path) {
		final ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private String name = null;
			private String value = null;
			private int index;
			private int open;
			private TableItem item;

			@Override
			public void run() {
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.CURSOR_WAIT));
						// The dialog gets null name and value. Only a return of 0 copies its
						// fields; otherwise name stays null, and neither the oc call nor a new row
						// follows.
						MecEnvironmentDialog envDlg = new MecEnvironmentDialog(Display.getDefault().getActiveShell(),
								name, value);
						open = envDlg.open();
						if (open == 0) {
							name = envDlg.getName();
							value = envDlg.getValue();
						}
					}
				});
				if (!StringUtils.isBlank(name))
					OCUtil.addEnvironment(oc_path, "dc/" + appName, name, value);
				lbl_containers_Buildvar.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// ダイアログがキャンセルされた場合は行を追加しない
						if (!StringUtils.isBlank(name)) {
							TableItem tableItem = new TableItem(table_deployitem_env, SWT.NONE);

							tableItem.setText(new String[] { name, value });
						}
						lbl_containers_Buildvar.getShell()
								.setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.NONE));
					}
				});
			}
		});

		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();

	}

	/**
	 * イベントタブへデータを設定する。
	 */
	public void createTableItemForEvents(String ocHome, final String namespace, final List<EventModel> eventList) {
		// The ocHome and namespace arguments are not read. Filtering uses the label and the
		// keyword box only.
		table_deploytem_events.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				String keyword = text_keyword.getText();
				// The placeholder text counts as no keyword. An empty keyword matches every
				// message, since contains("") is always true.
				if (keyword.equals("Filter by keyword"))
					keyword = "";
				keyword = keyword.toLowerCase();
				table_deploytem_events.removeAll();
				appName = lblName_deployItem.getText();
				table_deploytem_events.removeAll();
				if (eventList != null) {
					for (EventModel model : eventList) {
						// A row is shown only if the event name contains the deployment name, the
						// lowercased keyword occurs in the lowercased message or reason, and the
						// message contains the trimmed label text.
						if (model.getName().contains(appName)) {
	                        String time = model.getTime();
	                        String reason = model.getReason();
	                        String message = model.getMessage();
	                        if (!message.toLowerCase().contains(keyword) && !reason.toLowerCase().contains(keyword))
	                            continue;
	                        if ( message.contains(lblName_deployItem.getText().trim())) {
    	                        TableItem tableItem = new TableItem(table_deploytem_events, SWT.WRAP);
    	                        tableItem.setText(new String[] { time, reason, message });
	                        }
						}
					}
				}
			}
		});
	}

	/**
	 * Startボタンを処理する。
	 */
	public void startDeploy() {
		// Runs wholly on the UI thread, so the oc call below freezes the editor. Deploy stays
		// disabled during it.
		lbl_containers_Buildvar.getShell().setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.CURSOR_WAIT));
		if (!StringUtils.isBlank(appName))
			appName = lblName_deployItem.getText();
		btn_deploy.setEnabled(false);
		String oc_path = PathUtil.getOCHome();
		// This call blocks the UI thread.
		String result = OCUtil.startDeployment(oc_path, appName);
		// Rebuilds History with the stored model, so the new rollout row can appear before polling
		// starts.
		initialize_DeploymentItem(appName, m_selecteddeploymentModel);
		// An empty result starts no polling and shows no dialog. A result containing "Error"
		// anywhere is shown in an error dialog, and any other output starts polling.
		if (result.length() > 0) {
			if (result.contains("Error"))
				MessageDialog.openError(lbl_containers_Buildvar.getShell(), "Error", result);
			else
				selectStartDeploy(oc_path);
		}
		// Without a reload to enable it when the rollout ends, Deploy is enabled again at once.
		btn_deploy.setEnabled(!startReload);
		lbl_containers_Buildvar.getShell().setCursor(new Cursor(lbl_containers_Buildvar.getDisplay(), SWT.NONE));

	}

	/**
	 * startReloadに従って自動でHistoryタブをリロードする。 リロードの状態はTimerTaskに渡される。
	 * @param oc_path OCパス
	 */
	public void selectStartDeploy(String oc_path) {
		// Set before scheduling, so the first tick reloads instead of cancelling the timer.
		this.startReload = true;
		// Each call creates a new Timer, which ends at the first tick after startReload is
		// cleared, or with the page. The first run comes after 1000 ms and then repeats every
		// 1000 ms.
		Timer timer = new Timer();
		// Adds one listener per call; disposing the button cancels this call's timer.
		btn_deploy.addDisposeListener(e -> timer.cancel());
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (startReload)
					reloadHistory();
				else
					timer.cancel();
			}
		};

		long delay = 1000;
		long intevalPeriod = 1 * 1000;

		// schedules the task to be run in an interval
		timer.scheduleAtFixedRate(task, delay, intevalPeriod);
	}

	/**
	 * Shared by the UI thread and the Timer thread. selectStartDeploy sets it, reloadHistory
	 * clears it, and startDeploy reads it to decide whether Deploy stays disabled.
	 */
	private boolean startReload = false;

	/**
	 * Historyタブのリロード
	 */
	public void reloadHistory() {
		// Runs on the Timer thread. The rollout list is fetched there, and the table is only
		// inspected inside syncExec.
		DeploymentItemModel deployment = DeploymentItemModel.getInstance();
		List<ConditionModel> deploymentList = deployment.initailizeDeploymentList(appName);
		tabFolder_5.getDisplay().syncExec(() -> {
			TableItem tableitem_run = null;
			// Only the first row whose status is running, pending or new is tracked. When no such
			// row exists, polling stops, the cancel button is disabled and Deploy enabled again.
			for (TableItem item : table_deploy_history.getItems()) {
				if (item.getText(1).toLowerCase().equals("running") || item.getText(1).toLowerCase().equals("pending")
						|| item.getText(1).toLowerCase().equals("new")) {
					tableitem_run = item;
					break;
				}
			}

			if (tableitem_run != null) {
				// This nested syncExec already runs on the UI thread, so it executes at once.
				btn_deploy.getDisplay().syncExec(() -> {
					btnCancelDeploy.setEnabled(true);
				});
				if (deploymentList != null) {
					for (ConditionModel deploy : deploymentList) {
						// Example: row data "#4" becomes "4" and matches the rollout named "4".
						// Only its status column changes. The next tick rescans, so polling ends
						// once no row is still running, pending or new.
						if (tableitem_run.getData("count").toString().replace("#", "").equals(deploy.getName())) {
							tableitem_run.setText(1, deploy.getStatus());
							break;
						}
					}

				} else {
					// A null rollout list while a row is active stops polling, the same as when no
					// row is active.
					btn_deploy.getDisplay().syncExec(() -> {
						btnCancelDeploy.setEnabled(false);
						btn_deploy.setEnabled(true);
					});
					startReload = false;
				}
			} else {
				btn_deploy.getDisplay().syncExec(() -> {
					btnCancelDeploy.setEnabled(false);
					btn_deploy.setEnabled(true);
				});
				startReload = false;
			}
		});
	}

	/**
	 * Deploymentのキャンセル処理
	 */
	private void cancelDeploy() {
		// Runs on the UI thread. After the cancel call, Deploy is re-enabled and History is
		// rebuilt on its own worker to show the new status.
		EditorUtil.changeCursorWait(btnAdd);
		OC_Deployment_Util.cancelDeploy(appName);
		tabFolder_5.getDisplay().syncExec(() -> {
			btn_deploy.setEnabled(true);
		});
		createTableItemForHistory(appName);

	}

	/**
	 * Sorts the shared event list by the sort combo's text, with nothing refetched.
	 * createTableItemForEvents then reapplies the name and keyword filters to the sorted list.
	 */
	private void sortEventTable(String _keyword, String _namespace) {
		List<EventModel> sortedList = null;
		List<EventModel> list = null;
		list = COREPlugin.getModel_event().getList();
		sortedList = SortUtil.sortEventArray(list, combo_event_sort.getText());
		createTableItemForEvents(appName, _namespace, sortedList);
	}

	/**
	 * このクラスは {@link SelectionListener } の実装クラスです。
	 *
	 */
	public class DeploymentsItemSelectionListener implements SelectionListener {
		/** Key */
		private String key;
		/** Value */
		private String value;

		/**
		 * コンストラクター
		 * @param _key キー
		 * @param _value 値
		 */
		public DeploymentsItemSelectionListener(String _key, String _value) {
			// The key picks the action in widgetSelected. The value is only non-empty for history
			// links, where it holds the link text such as "#3".
			key = _key;
			value = _value;
		}

		/**
		 * {@inheritDoc}
		 */
		public void widgetSelected(SelectionEvent e) {
			// Each selection looks up the oc home and current project and reloads appName from the
			// label before dispatching. Nothing happens if no application editor is found for
			// btnAdd.
			ApplicationEditor appEditor = null;
			String item_name = value;
			String oc_path = PathUtil.getOCHome();
			String keyword = text_keyword.getText();
			String namespace = OCUtil.getCurrentProjectName(oc_path);
			appName = lblName_deployItem.getText();
			appEditor = EditorUtil.getAppEditor(btnAdd);
			if (appEditor != null) {
				// A history link with appName "web" and value "#3" opens the details of "web-3".
				if (key.equals("deployment"))
					appEditor.selectDeployments();
				else if (key.equals("buildCount_deployments"))
					appEditor.selectDeploymentItemDetails(appName + "-" + item_name.replace("#", ""));
				else if (key.equals("Learn"))
					Program.launch(
							"https://docs.openshift.com/online/dev_guide/deployments/how_deployments_work.html");
				else if (key.equals("COMBO")) {
					// A Delete leaves the page, so only the other actions reload it.
					boolean isDelete = combo_DeploymentItem_action.getText().equals("Delete");
					selectCombo_Deploymentitem_ActionText(oc_path, appEditor);
					if (!isDelete) {
						// After an action other than Delete, the deployment is fetched again by
						// namespace and name, and the page reloads, so the stored model reflects
						// an edited YAML.
						DeploymentModel deploymentByName = OC_Deployment_Util.getDeploymentByName(namespace, appName);
						initialize_DeploymentItem(appName, deploymentByName);
					}
				} else if (key.equals("Add"))
					selectEnvironment_Add(oc_path);
				else if (key.equals("Edit"))
					selectEnvironment_Edit(oc_path);
				else if (key.equals("Delete"))
					selectEnvironment_Delete(oc_path);
				else if (key.equals("StartDeploy"))
					startDeploy();
				else if (key.equals("cancel"))
					cancelDeploy();
				else if (key.equals("Sort"))
					sortEventTable(keyword, namespace);
				else if ( key.equals("tabset"))
				{
					// e.item is the tab that has just been selected.
					TabItem item = (TabItem)e.item;
					selectTabItem(item);
				}
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

}
