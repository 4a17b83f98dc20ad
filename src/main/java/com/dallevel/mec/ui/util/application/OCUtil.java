/*
 * Runs OpenShift `oc` command lines through the platform shell and turns their text or JSON output
 * into strings, lists and maps for the plug-in's editors, dialogs and wizards. Nearly every method
 * builds one command string from an oc path plus arguments and hands it to getCmd. getCmd starts
 * it with cmd /c or /bin/sh -c, reads stdout and then stderr, and returns the stderr text whenever
 * any was written. Calls depend on the oc session kept between commands, so order matters: several
 * methods switch project or log in as system:admin and then restore the user and project. Static
 * state shared by all callers includes checkStatus, the envMap used by createApplication, and the
 * credentials from setInfo.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.CreateRouteDialog;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.ProjectModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.wizards.MECNewApplicationWizard;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.ui.PlatformUI;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCUtil {
	/**
	 * Set to true by a getCmd run that exits with 0 and set to false whenever a run wrote to
	 * stderr; a nonzero exit with an empty stderr leaves the previous value. Callers read it
	 * through isCheckStatus.
	 */
	private static boolean checkStatus = false;
    /**
     * Key names of the JSON that oc prints with -o json and labels from its describe text; several
     * of them also serve as keys of the maps built in this class, such as STRATEGY, URI and
     * WEBHOOKGENERIC.
     */
    public final static String DOCKERIMAGEMETADATA = "dockerImageMetadata";
    public final static String CMD = "Cmd";
    public final static String CONFIG = "Config";
    public final static String ENV_ISTAG = "Env";
	public final static String SUMMARY = "summary";
	public final static String ITEMS = "items";
	public final static String METADATA = "metadata";
	public final static String STATUS = "status";
	public final static String NAME = "name";
	public final static String NAME_BUILD = "name_build";
	public final static String NAME_DEPLOYMENTS = "name_deployments";
	public final static String NAMESPACE = "namespace";
	public final static String ANNOTATIONS = "annotations";
	public final static String OPENSHIFT_DISPLAYNAME = "openshift.io/display-name";
	public final static String IS_ANNOTIONS = "openshift.io/generated-by";
	public final static String DISPLAYNAME = "displayName";
	public final static String DISPLAYNAME_TEMPLATE = "display-name";
	public final static String REQUIRED = "required";
	public final static String VALUE = "value";
	public final static String JSON = "json";
	public final static String SPEC = "spec";
	public final static String TAGS = "tags";
	public final static String VERSION = "version";
	public final static String SAMPLEREPO = "sampleRepo";
	public final static String DESCRIPTION = "description";
	public final static String GENERATE = "generate";
	public final static String SAMPLEREF = "sampleRef";
	public final static String SAMPLECONTEXTDIR = "sampleContextDir";
	/**
	 * Substrings matched against oc's stderr: getCmd shows an error dialog only when stderr
	 * contains MISSING and contains neither EXPECTEDERROR nor AUTHORITY.
	 */
	public final static String DELETEERROR = "No resources found";
	public final static String EXPECTEDERROR = "expected";
	public final static String MISSING = "Missing or incomplete";
	public final static String AUTHORITY = "certificate file for the certificate authority";
	public final static String LATESTVERSION = "latestVersion";
	public final static String GENERATION = "generation";
	public final static String GIT = "git";
	public final static String URI = "uri";
	public final static String TYPE = "type";
	public final static String STRATEGY = "strategy";
	public final static String SOURCE = "source";
	public final static String NAME_BUILDCONFIG = "Name:";
	public final static String NAMESPACE_BUILDCONFIG = "Namespace:";
	public final static String CREATED = "Created:";
	public final static String CREATED_IS = "created";
	public final static String DEFAULT_TIME = "DEFUALT_TIME:";
	public final static String LABELS = "Labels";
	public final static String ANNOTATIONS_BUILDCONFIG = "Annotations:";
	public final static String LATESTVERSION_BUILDCONFIG = "Latest Version:";
	public final static String STRATEGY_BUILDCONFIG = "Strategy:";
	public final static String URL = "url";
	public final static String REF = "ref";
	public final static String FROMIMAGE = "From Image:";
	public final static String OUTPUTTO = "Output to:";
	public final static String OUTPUT = "output";
	public final static String TO = "to";
	public final static String BUILDRUNPOLICY = "Build Run Policy:";
	public final static String TRIGGEREDBY = "triggeredBy";
	public final static String WEBHOOKGITHUB = "Webhook GitHub:";
	public final static String WEBHOOKGENERIC = "Webhook Generic:";
	public final static String ALLOWENV = "AllowEnv:";
	public final static String BUILD = "Build";
	public final static String DEPLOYMENT = "deployment";
	public final static String DURATION = "duration";
	public final static String CREATIONTIME = "Creation Time";
	public final static String CREATIONTIMESTAMP = "creationTimestamp";
	public final static String EVENTS = "Events:";
	public final static String SOURCESTRATEGY = "sourceStrategy";
	public final static String ENV = "env";
	public final static String INVOLVEDOBJECT = "involvedObject";
	public final static String LASTTIMESTAMP = "lastTimestamp";
	public final static String MESSAGE = "message";
	public final static String KIND = "kind";
	public final static String REASON = "reason";
	public final static String PHASE = "phase";
	public final static String FROM = "from";
	public final static String RUNPOLICY = "runPolicy";
	public final static String BUILDER_IMAGE = "builder_image";
	public final static String TRIGGERS = "triggers";
	public final static String GENERIC = "generic";
	public final static String GITHUB = "github";
	public final static String SECRET = "secret";
	public final static String BUILDCOUNT = "buildCount";
	public final static String DEPLOYCOUNT = "buildCount_deployments";
	public final static String SELFLINK = "selfLink";
	public final static String CURRENT_CONTEXT = "current-context";
	public final static String LASTVERSION = "lastVersion";
	public final static String LASTVERSION_DEPLOYMENTS = "lastVersion_deployments";
	public final static String REVISION = "revision";
	public final static String SOURCE_TYPE = "source_type";
	public final static String COMMITTER = "committer";
	public final static String AUTHOR = "author";
	public final static String PULLSECRET = "pullSecret";
	public final static String ARCHITECTURE = "Architecture";
	public final static String USER = "User";
	public final static String ENTRYPOINT = "Entrypoint";
	public final static String WORKINGDIR = "WorkingDir";
	public final static String DOCKERIMAGELAYERS = "dockerImageLayers";
    public final static String SET_TRIGGERS_BC = " set triggers bc/";
    public final static String QUICKSTART = "QUICKSTART";
    public final static String TEMPLATE = "template";
    public final static String ALREADYEXISTS = "alreadyexists";
    public final static String NOWUSING = "now using";
    /**
     * Lowercase pod status words compared by isCompleteLog, which returns one of these, ERROR or
     * FAILED.
     */
    public final static String COMPlETED = "completed";
    public final static String RUNNING = "running";
    public final static String PENDING = "pending";
    public final static String NEW = "new";
    public final static String ERROR = "error";
    public final static String PARAMETERS = "parameters";
    public final static String DOCKERIMAGEREPO = "dockerImageRepository";
    public final static String DOCKERIMAGEREFERENCE = "dockerImageReference";
    public final static String TAG = "tag";
    public final static String IMAGE = "image";
    public final static String IMAGEDETAIL = "imagedetail";
    public final static String FAILED = "failed";	
    public final static String IMAGECHANGEBUILD = "imageChangeBuild";	
    public final static String FROMREF = "fromRef";	
    public final static String DEPLOYMENTCONFIG = "deploymentconfig";
    public final static String REPLICAS = "replicas";
    public final static String ROLLINGPARAMS = "rollingParams";
    public final static String TIMEOUTSECONDS = "timeoutSeconds";
    public final static String INTERVALSECONDS = "intervalSeconds";
    public final static String MAXSURGE = "maxSurge";
    public final static String MAXUNAVAILABLE = "maxUnavailable";
    public final static String UPDATEPERIODSECONDS = "updatePeriodSeconds";
    public final static String CONTAINERS = "containers";
    public final static String PORTS = "ports";
    public final static String CONTAINERPORT = "containerPort";
    public final static String PROTOCOL = "protocol";
    public final static String AVAILABLEREPLICAS = "availableReplicas";
    public final static String ENVFROM = "envFrom";
    public final static String SECRETREF = "secretRef";
    public final static String PREFIX = "prefix";
    public final static String NAME_SECRET = "name_secret";
    public final static String USERNAME = "username";
    public final static String PASSWORD = "password";
    public final static String SSH_KEY = "ssh_key";
    public final static int DC_AVAILABLE = 1;
    public final static int DC_UNAVAILABLE = 0;    
    public final static String MSG_LOGS_FAILED = "Status: Failed"+"\n"+"Logs are not available.";
    /**
     * Build environment entries collected through setEnv and appended by createApplication as
     * --build-env key=value; one map is shared by all callers and kept until clearAppEnv or
     * removeEnvBykey.
     */
    private static HashMap<String, String> envMap = new HashMap<String, String>();
    /**
     * Session values stored by setInfo; username is used to log back in after the system:admin
     * steps, and password is used by solveExpectedError.
     */
    private static String server = null;
    private static String username = null;
    private static String password = null;
    
    
    //oc cmd
    public final static String CMD_LOGS_BUILD_ITEM = " logs build/";
    /**
     * The by-name variant ends with "app=" so that callers append the label value directly.
     */
    public final static String CMD_GET_BUILDS = " get builds -o json";
    public final static String CMD_GET_BUILDS_BY_NAME = " get builds -o json -l app=";
    public final static String OC_PATH = "oc.exe";
    public final static String SELECTOR = "selector"; 
    /**
     * Prefix that `oc get template -o name` puts before each template name; getTemplate strips it.
     */
    public final static String TEMPLATE_NAMESPACE = "template.template.openshift.io/";
    
    //Default Templates
    public final static String CAKEPHP_MYSQL_PERSISTENT = "cakephp-mysql-persistent";
    public final static String DANCER_MYSQL_PERSISTENT = "dancer-mysql-persistent";
    public final static String DIGITALTWIN_TEMPLATE = "digitaltwin-template";
    public final static String DJANGO_PSQL_PERSISTENT = "django-psql-persistent";
    public final static String JENKINS_EPHEMERAL = "jenkins-ephemeral";
    public final static String JENKINS_PIPELINE_EXAMPLE = "jenkins-pipeline-example";
    public final static String MARIADB_PERSISTENT = "mariadb-persistent";
    public final static String MONGODB_PERSISTENT = "mongodb-persistent";
    public final static String MYSQL_PERSISTENT = "mysql-persistent";
    public final static String NODEJS_MONGO_PERSISTENT = "nodejs-mongo-persistent";
    public final static String POSTGRESQL_PERSISTENT = "postgresql-persistent";
    public final static String RAILS_PGSQL_PERSISTENT = "rails-pgsql-persistent";
    
    /**
     * Overwrites all three session values at once; nothing here checks for null.
     */
    public static void setInfo(String _server, String _name, String _password) {
    	server = _server;
    	username = _name;
    	password = _password;
    }
	
    
    /**
     * Runs `whoami` and returns the user name, or the stderr text when oc writes any, such as when
     * no user is logged in.
     */
    public static String checkLogin(String path) {
    	String cmd = getCmd(path + " whoami");
    	return cmd;
    }
    
    
	/**
	 * Both branches run the same command, so the error flag does not change the result. The
	 * password goes on the command line as --password= and TLS verification is turned off by the
	 * last flag; the return value is the oc output or its stderr.
	 */
	public static String login(String server, String username, String password, boolean error) {
		String logininfo = " login " + server + "  -u=" + username + " --password=" + password + " --insecure-skip-tls-verify=true";
		String cmd = "";
		if(!error)
			cmd = getCmd(PathUtil.getOCHome() + logininfo);
		else
			cmd = getCmd(PathUtil.getOCHome() + logininfo);
		return cmd;
	}
	
	
	public static void logout(String path) {
		String log = getCmd(path+ " logout");
		System.out.println(log);
	}
	
	
	/**
	 * Reads current-context from `oc config view -o json`, which has the form
	 * project/server-port/user, and keeps the part before the first slash: "myproj/host-8443/dev"
	 * gives "myproj". Returns "" when the output is not JSON; a JSON reply without current-context
	 * throws JSONException.
	 */
	public static String getCurrentProjectName(String oc_path) {
		// oc config view -o json
		// json 파일에서 current-context 의 값을 가져옴
		String oc_cmd = oc_path + "  config view -o json";
		String oc_result = getCmd(oc_cmd);
		
		String project_name = "";
		if(OCUtil.isJSONValid(oc_result)) {
			JSONObject context_obj = new JSONObject(oc_result);
			String cur_context = context_obj.getString(OCUtil.CURRENT_CONTEXT);
			// project/server-port/user
			// 원래는 위와 같은 형태인데 "/" 기준으로 이름만 잘라냄
			String[] split = cur_context.split("/");
			project_name = split[0];
		}
		return project_name; 
	}
	
	
	public static String getCurrentServer(String oc_path) {
		// ''oc config view -o json'' 명령어 결과에서 "current-context"값을 얻어온다.
		String oc_cmd = oc_path + " config view -o json";
		String oc_result = getCmd(oc_cmd);
		JSONObject context_obj = new JSONObject(oc_result);
		String cur_context = context_obj.getString(OCUtil.CURRENT_CONTEXT);
    	
		// project/server-port/user 형태에서 server 부분의 "-" 를 "." 로 바꿈
    	String[] split = cur_context.split("/");
    	String currentServer = split[1].replace("-", ".").trim();
    	return currentServer;
    }
	
	
	/**
	 * Runs new-project with a quoted display name and description and returns oc's raw output.
	 * When that output reports the switch to the new project, it blocks in checkProjectList until
	 * the project list contains the name.
	 */
	public static String createProject(String path, String name, String display, String description) {
		String result = "";
		String content = "";
		boolean deleteFlag = true;
		boolean nameCheck = false;
		
		// The values stay as typed inside the double quotes: sh reads \ " $ ` there, cmd passes \" on as a quote.
		String special = System.getProperty("os.name").indexOf("Windows") < 0 ? "[\\\\\"$`]" : "\"";
		content = path + " new-project " + name +  "   --display-name=\"" + display.replaceAll(special, "\\\\$0")
				+ "\" --description=\"" + description.replaceAll(special, "\\\\$0") + "\"";
		
		result = getCmd(content);
		// The output is trimmed and lowercased first because NOWUSING is lowercase.
		if(result.trim().toLowerCase().contains(OCUtil.NOWUSING)) {
			checkProjectList(deleteFlag, nameCheck, 0, path, name);
		}
		return result;
	}
	
	
	/**
	 * Returns nothing; the caller only learns the result through the wait in checkProjectList or
	 * through checkStatus.
	 */
	public static void deleteProject(String ocHome,String projectName) {
		String result = "";
		String content = "";
		boolean deleteFlag = true;
		boolean nameCheck = false;
		
		content = ocHome+" delete project "+projectName;
		result = getCmd(content);
		// wait for the project to go only when oc deleted it (not when it refused, e.g. Forbidden)
		if(result.contains("\"" + projectName + "\" deleted"))
			checkProjectList(deleteFlag, nameCheck, 1, ocHome, projectName);
	}

	
	/**
	 * Polls OC_Builds_Util.getProjectList() until the project's presence matches the goal: status
	 * 0 waits for projectName to appear, any other status waits for it to disappear. Each pass
	 * fetches a fresh list with no pause between passes, and a null list ends the loop at once. If
	 * the awaited state never arrives, the loop does not end.
	 */
	private static void checkProjectList(boolean flag, boolean nameCheck, int status, String ocHome, String projectName) {
		while(flag) {
			List<ProjectModel> list = OC_Builds_Util.getProjectList();
			if(list!=null) {
				for(ProjectModel model : list) {
					if(projectName.equals(model.getName())) {
						nameCheck = true;
						break;
					}
				}
				// The list is emptied after scanning; each pass fetches a new one.
				list.clear();
			
				// Creation wait: it stops only once the name has been seen.
				if(status==0) {	
					if(nameCheck) {
						flag = !nameCheck;
					}
				}else {
					if(!nameCheck) {
						flag = nameCheck;
					}else {
						// Deletion wait: the name is still listed, so the loop goes around again.
						nameCheck = false;
					}
				}	
			}
			else {
				flag=false;
			}
			// Reset so that each pass judges only its own fresh list.
			nameCheck = false;
		}
	}
	
	
	public static void selectProject(String oc_path, String name) {
		String oc_cmd = oc_path + " project " + name;
		getCmd(oc_cmd);
	}
	
	
	/**
	 * Returns the output of the patch command, or the `get pods` output when no pod matches.
	 */
	public static String pachPod(String oc_path, String project, String _name) {
		/*
		 * oc_path 명령어와 project명, 찾을 이름을 받고
		 * 해당 Project 의 모든 pod 이름을 받아와서 한줄씩 나눈다.
		 * build, deploy 가 아닌 pod 중 이름이 포함된 첫 pod 에
		 * service-profile annotation 을 추가한다.
		 */
		String result = "";
		// The project is switched only when needed, and the switch persists for later oc calls.
		if(!getCurrentProjectName(oc_path).equals(project))	
			selectProject(oc_path, project);
		
		String oc_cmd = oc_path + " get pods -o name";
		// The two-argument getCmd prints stderr to the console instead of returning it, so split
		// sees only pod names.
		result = getCmd(oc_cmd, false);
		String[] split = result.split("\n");
		
		String pod_name="";
		for(String name : split) {
			// getCmd appends line.separator to each line, so on Windows every piece split on \n
			// still ends in \r.
			name = name.replace("\r", "");
			// Substring match: _name "web" also matches pod/webapp-1-x, and the first match in
			// oc's listing order is the only one patched.
			if(name.contains(_name)&&!name.contains("build")&&!name.contains("deploy")) {
				// deploy 와 build 가 붙은 Pod 가 아니면서 같은 이름을 가진 pod 이면
				pod_name = name.replace("pod/", "");
				// The JSON patch is one double-quoted shell argument, with its inner quotes
				// written as \" so the shell passes them through to oc.
				oc_cmd = oc_path + " patch pod " + pod_name + " -p=\"{\\\"metadata\\\":{\\\"annotations\\\":{\\\"service-profile\\\":\\\"video-stream\\\"}}}\"";
				result = getCmd(oc_cmd);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Shared by createTemplate's worker, the waiting caller and startProcess; each writes this
	 * static field, not a local.
	 */
	static String result = "";
	/**
	 * Prefix printed by `oc get secret -o name`, removed before names are shown or compared.
	 */
	private static final String SECRET_NAMESPACE = "secret/";
	/**
	 * Substrings that mark service-account secrets; getSecrets hides any name containing one of
	 * them.
	 */
	private static final String BUILDER_DOCKER = "builder-docker";
	private static final String BUILDER_TOKEN = "builder-token";
	private static final String DEFAULT_DOCKER = "default-docker";
	private static final String DEFAULT_TOKEN = "default-token";
	private static final String DEPLOYER_DOCKER = "deployer-docker";
	private static final String DEPLOYER_TOKEN = "deployer-token";
	/**
	 * Pieces of `oc create secret generic` used by createSecret.
	 */
	private static final String FROM_LITERAL = "--from-literal=";
	private static final String FROM_FILE = "--from-file=";
	private static final String SSH_PRIVATE_KEY = "ssh-privatekey=";
	private static final String SECRET_CMD = "create secret generic ";
	private static final String TYPE_BASIC_AUTH = "--type=kubernetes.io/basic-auth";
	private static final String TYPE_SSH_AUTH = "--type=kubernetes.io/ssh-auth";

    // create new Template
    public static String createTemplate(String oc_path, String template_path) {
        int index = 0;
        result = "";
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
        Thread thread = new Thread(()->{
            // login -u system:admin 으로 admin 권한 획득
            getCmd(oc_path + " login -u system:admin");
            // 템플릿 생성을 위해 openshift project 로 이동
            getCmd(oc_path + " project openshift");
            // create -f 옵션으로 템플릿 파일을 전송
            result = getCmd(oc_path + " create -f \"" + template_path + "\"");
            // 오픈시프트에서 다시 일반 사용자 권한으로 login
            PlatformUI.getWorkbench().getDisplay().syncExec(()->{
                getCmd(oc_path + " login -u " + username);

                // 그리고 템플릿 생성을 위한 dialog 를 화면에 보여줌
                MECNewApplicationWizard wizard = new MECNewApplicationWizard();
                WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard);
                dialog.open();
            });
            // 임시로 저장했던 템플릿 파일은 삭제
            new File(template_path).delete();
        });
        thread.setDaemon(true);
        try {
            // No task has been submitted yet, so this waits at most 30000 nanoseconds, that is 30
            // microseconds.
            newCachedThreadPool.awaitTermination(30000, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The Thread object runs only as a Runnable on the pool; shutdown lets this task finish
        // and refuses new ones.
        newCachedThreadPool.execute(thread);
        newCachedThreadPool.shutdown();
        // result 가 채워질 때까지 대기하고, 60000 번 반복해도 결과가 없으면 timeout 처리
        while (StringUtils.isBlank(result)) {
            System.out.println("");
            if(++index==60000) {
                result = "time is over";
            }
        }        
        return result;
    }
	

	// get Templates
	public static List<String> getTemplate(String oc_path){
		String cur_project = getCurrentProjectName(oc_path);
		getCmd(oc_path + " login -u system:admin");
		getCmd(oc_path + " project openshift");
		
		List<String> list = new ArrayList<String>();
		String result = getCmd(oc_path + " get template -o name");
		String[] templates = result.split("\n");
		for(String template : templates) {
			// Removes the "template.template.openshift.io/" prefix and the trailing \r from each
			// line.
			template = template.replace(OCUtil.TEMPLATE_NAMESPACE, "").replace("\r","");
			
			if(template.equals(OCUtil.CAKEPHP_MYSQL_PERSISTENT)
					|| template.equals(OCUtil.DANCER_MYSQL_PERSISTENT)
					|| template.equals(OCUtil.DJANGO_PSQL_PERSISTENT)
					|| template.equals(OCUtil.JENKINS_EPHEMERAL)
					|| template.equals(OCUtil.JENKINS_PIPELINE_EXAMPLE)
					|| template.equals(OCUtil.MARIADB_PERSISTENT)
					|| template.equals(OCUtil.MONGODB_PERSISTENT)
					|| template.equals(OCUtil.MYSQL_PERSISTENT)
					||template.equals(OCUtil.NODEJS_MONGO_PERSISTENT)
					||template.equals(OCUtil.POSTGRESQL_PERSISTENT)
					||template.equals(OCUtil.RAILS_PGSQL_PERSISTENT))
				continue;
			else
				list.add(template);
		}
		getCmd(oc_path + " login -u " + username);
		getCmd(oc_path + " project " + cur_project);
		return list;
	}
	
	
	// delete Template
    public static void deleteTemplate(String oc_path, String templateName) {
        String cur_project = getCurrentProjectName(oc_path);
        // 관리자 권한으로 login
        getCmd(oc_path + " login -u system:admin");
        // template 는 openshift namespace 에 소속되어 위치하므로 해당 namespace 로 이동
        getCmd(oc_path + " project openshift");
        getCmd(oc_path + " delete template/" + templateName);
        // log in again as the session's own user
        getCmd(oc_path + " login -u " + username);
        getCmd(oc_path + " project " + cur_project);
    }
    
    
	/**
	 * Switches project when needed and runs new-app with "openshift/<template>~<repo>", an
	 * optional "#ref", --name and an optional --context-dir, followed by every envMap entry. With
	 * template tpl, repo R, empty ref and contextDir app, this gives "new-app openshift/tpl~R
	 * --name=a --context-dir=app". Returns oc's output or stderr.
	 */
	public static String createApplication(String path, String project, String appName, String templateName,
											String repo, String ref, String contextDir, boolean config, boolean webhook, boolean image) {
		String env = "";
		String result = null;
		String cmd = null;
		
		Set<String> keys = null;
		//Use in case of change in project
		if(!getCurrentProjectName(path).equals(project)) {
			cmd = path + " project "+ project;
			getCmd(cmd);
		}
		// Entries are appended in HashMap iteration order, not in the order they were set.
		if(envMap.size()>0) {
			keys = envMap.keySet();
			for(String key : keys)
				env += " --build-env "+ key + "=" + envMap.get(key);
		}
		// The first branch covers both parts being present; the second adds each optional part
		// only when it is non-blank, and gives the same command when both are set.
		if(!StringUtils.isBlank(ref) && !StringUtils.isBlank(contextDir))
			cmd = path + " new-app openshift/" + templateName + "~"+repo + "#" + ref + "  --name=" + appName + " --context-dir=" + contextDir ;
		else
			cmd = path + " new-app openshift/" + templateName + "~" +repo + (StringUtils.isBlank(ref) ? "" : "#" + ref) + "  --name=" +appName
					+ (StringUtils.isBlank(contextDir) ? "" : " --context-dir=" + contextDir);
		cmd += env;
		result = getCmd(cmd);
		return result;
	}
	
	
	/**
	 * Returns the secret names of the current project, without the "secret/" prefix and the \r,
	 * and skips any name that contains one of the six service-account markers. For example, a
	 * secret named my-default-token would be hidden too.
	 */
	public static List<String> getSecrets(String oc_path) {
		// \n 기준으로 스플릿
		// 얻어낸 이름을 list 에 담고 반환
		List<String> list = new ArrayList<String>();
		String cmd = oc_path + " get secret -o name";
		String result = getCmd(cmd);
		String[] secrets = result.split("\n");
		for(String secret : secrets) {
			secret = secret.replace(OCUtil.SECRET_NAMESPACE, "").replace("\r", "");
			if(secret.contains(OCUtil.BUILDER_DOCKER)||secret.contains(OCUtil.BUILDER_TOKEN)
					||secret.contains(OCUtil.DEFAULT_DOCKER)||secret.contains(OCUtil.DEFAULT_TOKEN)
					||secret.contains(OCUtil.DEPLOYER_DOCKER)||secret.contains(OCUtil.DEPLOYER_TOKEN))
				continue;
			else
				list.add(secret);
		}
		return list;
	}
	
	
	/**
	 * True when any listed secret name equals name exactly; the whole list is scanned and then
	 * cleared.
	 */
	public static boolean checkSecret(String oc_path, String name) {
	    boolean check = false;
	    List<String> secrets = getSecrets(oc_path);
	    for(String secret : secrets) {
	        secret = secret.replace(OCUtil.SECRET_NAMESPACE, "").replace("\r", "");
	        if(secret.equals(name))
	            check = true;
	    }
	    secrets.clear();
	    return check;
	}
	
	
	/**
	 * Creates a secret only when no secret with that name exists yet. Type 0 builds basic-auth
	 * from the username and password entries; any other type builds ssh-auth from the key file
	 * path. The caller's map is cleared in both outcomes. Returns oc's output, or a fixed message
	 * when the name is already taken.
	 */
	public static String createSecret(String oc_path, int type, HashMap<String, String> map) {
        String name_secret = map.get(OCUtil.NAME_SECRET);
        String cmd = "";
        String result = "";
        if(!OCUtil.checkSecret(oc_path, name_secret)) {
                   
            // type 이 0 이면 username, password 값을 가져와서 basic-auth 형식으로 시크릿 생성  
           if(type == 0) {
                // This local password hides the static session password within this branch.
                String name = map.get(OCUtil.USERNAME);
                String password = map.get(OCUtil.PASSWORD);
                cmd = oc_path + " " + OCUtil.SECRET_CMD + name_secret + " "
                      + OCUtil.FROM_LITERAL + OCUtil.USERNAME + "=" + name + " "
                      + OCUtil.FROM_LITERAL + OCUtil.PASSWORD + "=" + password + " "
                      + OCUtil.TYPE_BASIC_AUTH; 
                
           }
            // type 이 0 이 아니면 ssh-key 값을 가져와서 ssh-auth 형식으로 시크릿 생성
           else {
               String ssh_location = map.get(OCUtil.SSH_KEY);
               // The key file path is wrapped in double quotes so that paths containing spaces
               // stay one argument.
               cmd = oc_path + " " + OCUtil.SECRET_CMD + name_secret + " "
                       + OCUtil.FROM_FILE + OCUtil.SSH_PRIVATE_KEY + "\"" + ssh_location + "\" "
                       + OCUtil.TYPE_SSH_AUTH; 
           }
            result = getCmd(cmd);
            map.clear();
            return result;
          
        }
        else {      
            map.clear();
            return "This secret already exist";
        }            
    }
	
	
	public static String deleteSecret(String oc_path, String secret) {        
	    String cmd = oc_path + " delete secret/" + secret;
        String result = getCmd(cmd);
        return result;
    }
	
	
	// minishift cache 의 oc 버전 폴더마다 PATH 를 지정하고 bc 의 트리거를 설정함
    public static String setTriggers(String oc_path, String project, String appName, String templateName, boolean config, boolean webhook, boolean image) {
        String cmd = "";
        String total_str = "";
        
        String setImg_str = "";	

        // Other systems run the same commands with the configured oc; Windows finds oc under minishift's cache.
        if(System.getProperty("os.name").indexOf("Windows") < 0) {
            cmd = oc_path + OCUtil.SET_TRIGGERS_BC + appName + " --from-config=" + config + "&&" + oc_path
                    + OCUtil.SET_TRIGGERS_BC + appName + " --from-webhook=" + webhook;
            if(image) {
                cmd += "&&" + oc_path + OCUtil.SET_TRIGGERS_BC + appName + " --from-image=openshift/" + templateName;
            }
            getCmd(cmd);
            return total_str;
        }
        String minishiftPath = System.getProperty("user.home") + "\\.minishift\\cache\\oc";
        File file = new File(minishiftPath);
        File[] files = file.listFiles();
        // listFiles returns null when the cache folder is missing or is not a directory, and then
        // no command runs.
        if(files == null)
            return total_str;
        for(File version : files) {
            if(version.isDirectory()) {
                cmd = "call SET PATH=" + version.getAbsolutePath() + "\\windows;%PATH%&&oc "
						+ OCUtil.SET_TRIGGERS_BC + appName + " --from-config="+config + "&&oc "
						+ OCUtil.SET_TRIGGERS_BC + appName + " --from-webhook=" + webhook;
                
            	if(image) {
					setImg_str = " --from-image=openshift/" + templateName; 
					// SET_TRIGGERS_BC begins with a space, so "&& oc" plus it reads "&& oc set
					// triggers bc/<app>".
					cmd += "&& oc" + OCUtil.SET_TRIGGERS_BC + appName +  setImg_str;
				}
                getCmd(cmd);
            }
        }        
        return total_str;
    }
    
	
	/**
	 * Expects "project;appName;templateName;config;webhook" with an optional sixth field. Fewer
	 * than five fields runs nothing. It switches project first and then runs each trigger command
	 * separately with oc.exe found on PATH. "p;app;tpl;true;false;x" sets the config trigger to
	 * true and the webhook trigger to false, and adds an image trigger from openshift/tpl because
	 * the sixth field is non-blank.
	 */
	public static void setTriggers(String total_str) {
		// total_str 형식 : project;appName;templateName;config;webhook[;image]
		
		String cmd = "";
		String setImg_str = "";
		String[] split = total_str.split(";");
		if (split.length > 4) {
			String project = split[0];
			String appName = split[1];
			String templateName = split[2];
			String config = split[3]; 
			String webhook = split[4]; 
			String image = "";
			if(split.length > 5) {
				image = split[5];
			}
			
			cmd = "oc.exe project " + project;
			getCmd(cmd);
			cmd = "oc.exe set triggers bc/" + appName + " --from-config=" + config;
			getCmd(cmd);		
			cmd = "oc.exe set triggers bc/" + appName + " --from-webhook=" + webhook;
			getCmd(cmd);
			if(!StringUtils.isBlank(image)) {
				setImg_str = " --from-image=openshift/"+ templateName; 
				cmd = "oc.exe set triggers bc/" + appName +  setImg_str;
				getCmd(cmd);
			}
		}
	}
    
    
	/**
	 * Switches project, deletes every resource labelled app=<appName>, and then deletes the dc
	 * named appName with --cascade=false.
	 */
	public static void deleteApplication(String path, String projectname, String appName) {
		getCmd(path+ " project  " +projectname);
		getCmd(path + " delete all -l app="+ appName);
		getCmd(path +" delete dc  --cascade=false " +appName);
	}
	
	
	/**
	 * Switches project and returns the items array of `get dc -o json`; output that is not a JSON
	 * object with items throws JSONException, because no validity check is made.
	 */
	public static JSONArray getApplicationDeploymentConfigJsonArray(String path, String projectname) {
		getCmd(path+ " project  " + projectname);
		
		String result = getCmd(path+" get dc "+"-o json");
		JSONObject obj = new JSONObject(result);
		
		return obj.getJSONArray("items");
	}
	
	
	/**
	 * Switches project as a side effect, and throws JSONException when oc prints an error instead
	 * of JSON.
	 */
	public static JSONObject getApplicationDeploymentConfigJson(String path, String projectname, String name) {
		getCmd(path+ " project  " + projectname);
		String result = getCmd(path+" get dc/" + name + " -o json");
		JSONObject obj = new JSONObject(result);
		return obj;
	}
	

	/**
	 * Starts a new rollout of the named dc and returns oc's output or stderr.
	 */
	public static String startDeployment(String oc_path, String deployName) {
		String result = getCmd(oc_path + " rollout latest dc/" + deployName);
		return result;
	}
	
	
	public static String getApplicationDeploymentConfigString(String oc_path) {
		String result = getCmd(oc_path + " get dc");
		return result;
	}
	
	
	/**
	 * Returns the describe text with the events section left out.
	 */
	public static String getDescribeDc(String oc_path, String name) {
		String result = getCmd(oc_path + " describe dc/" + name + " --show-events=false");
		return result;
	}
	
	
	public static String getHistoryDc(String oc_path, String name) {
		String result = getCmd(oc_path + " rollout history dc/" + name);
		return result;
	}
	
	
	/**
	 * Fetches every dc of the project, which also switches to it, and reports whether any
	 * metadata.name equals appName exactly.
	 */
	public static boolean isExistApplicationName(String path, String projectName, String appName) {
		JSONArray array = getApplicationDeploymentConfigJsonArray(path, projectName);
		
		boolean isExist = false;
		String name = null;
		for(int i =0; i<array.length(); i++) {    	
			name = array.getJSONObject(i).getJSONObject(METADATA).getString(NAME);
			if(appName.equals(name))
				isExist = true;
		}
		return isExist;
	}
	
	
	/**
	 * A later call with the same name replaces the value; it then applies to the next
	 * createApplication.
	 */
	public static void setEnv(String name, String value) {
		if(envMap.containsKey(name))
			envMap.remove(name);
		envMap.put(name, value);
	}
	
		
	public static void removeEnvBykey(String name) {
		envMap.remove(name);
	}
	
	
	public static void clearAppEnv() {
		envMap.clear();
	}
	
	
	/**
	 * Returns the live shared map, so changes made through it reach the next createApplication.
	 */
	public static HashMap<String, String> getAppEnv(){
		return envMap;
	}
	
	
	/**
	 * Maps each bc name to the property map from getApplicationBuildConfigByName, or returns null
	 * when the output is not JSON. Each bc costs one more oc call, because the helper reads the
	 * current server. A repeated name overwrites the earlier entry.
	 */
	public static HashMap<String, HashMap<String, String>> getApplicationBuildsConfigHashMap(String oc_path) {
		// oc get bc -o json
		// bc 기준으로 hashmap 형태로 반환함
		// 해당 bc 의 하위에 있는 내용을 다시 hashmap 형태로 반환해야됨
		// <bc name, <property name, property value>>
		
		String name = "";
		String bc_cmd = oc_path + " get bc -o json";
		String bc_result = getCmd(bc_cmd);
		
		if(OCUtil.isJSONValid(bc_result)) {
			HashMap<String, HashMap<String, String>> builds = new HashMap<String, HashMap<String, String>>();
			JSONObject builds_object = new JSONObject(bc_result);
			JSONArray items = builds_object.getJSONArray(OCUtil.ITEMS);
			for(int i = 0; i < items.length(); i++) {
				JSONObject obj= items.getJSONObject(i);
				name = obj.getJSONObject(OCUtil.METADATA).getString(OCUtil.NAME);
				builds.put(name, getApplicationBuildConfigByName(oc_path, obj));
			}
			return builds;
		}
		return null;
	}
	
	
	/**
	 * Same as getApplicationBuildsConfigHashMap, limited to bcs labelled app=<_name>.
	 */
	public static HashMap<String, HashMap<String, String>> getApplicationBuildsConfigHashMapByName(String oc_path, String _name) {
		// oc get bc -o json -l app=<name>
		// bc 기준으로 hashmap 형태로 반환함
		// 해당 bc 의 하위에 있는 내용을 다시 hashmap 형태로 반환해야됨
		// <bc name, <property name, property value>>
		String name = "";
		String bc_cmd = oc_path + " get bc -o json -l app=" + _name;
		String bc_result = getCmd(bc_cmd);
		
		if(OCUtil.isJSONValid(bc_result)) {
			HashMap<String, HashMap<String, String>> builds = new HashMap<String, HashMap<String, String>>();
			JSONObject builds_object = new JSONObject(bc_result);
			JSONArray items = builds_object.getJSONArray(OCUtil.ITEMS);
			for(int i = 0; i < items.length(); i++) {
				JSONObject obj= items.getJSONObject(i);
				name = obj.getJSONObject(OCUtil.METADATA).getString(OCUtil.NAME);
				builds.put(name, getApplicationBuildConfigByName(oc_path, obj));
			}
			return builds;
		}
		return null;
	}
	
	
	/**
	 * name is passed to -n as a namespace, so this lists all bcs of that project; returns null
	 * when the output is not JSON.
	 */
	public static JSONArray getApplicationbuildConfigByNameJsonArray(String oc_path, String name) {
		String cmd = oc_path + " get bc -n " + name + " -o json";
		String result = getCmd(cmd);
		if(OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			return obj.getJSONArray(OCUtil.ITEMS);
		}
		return null;
	}
	
	
	/**
	 * Builds a property map from one bc object; oc_path is used only to read the current server.
	 * Only STRATEGY and the two webhook keys are always present, and the webhooks are "" without a
	 * matching trigger. URI, REF, BUILDER_IMAGE, TYPE, OUTPUTTO, RUNPOLICY and LASTVERSION appear
	 * only when their JSON fields exist. A missing metadata, spec, strategy, source, status or
	 * triggers field throws JSONException.
	 */
	private static HashMap<String, String> getApplicationBuildConfigByName(String oc_path, JSONObject bc_object) {
		// bc 하나에 대한 json 을 넘겨받음
		// 해당 bc 의 하위에 있는 내용을 다시 hashmap 형태로 반환해야됨
		// <property name, property value>
		String buildstrategy = "";
		String sourceRepo = "";
		String sourceRef = "";
		String builder_image = "";
		String output_to = "";
		String runpolicy = "";
		String generic = "";
		String github = "";
		String server = "";
		String self = "";
		String type = "";
		Long lastbuild = null;
		
		JSONObject source = null;
		HashMap<String, String> map = null;
		
		String namespace = bc_object.getJSONObject(OCUtil.METADATA).getString(OCUtil.NAMESPACE);
		map = new HashMap<>();
		JSONObject spec = bc_object.getJSONObject(OCUtil.SPEC);
		// strategy.type is stored here under STRATEGY and again below under TYPE.
		buildstrategy = spec.getJSONObject(OCUtil.STRATEGY).getString(OCUtil.TYPE);
		map.put(OCUtil.STRATEGY, buildstrategy);
		
		source = spec.getJSONObject(OCUtil.SOURCE);
		if(!source.isNull(OCUtil.GIT)){
			sourceRepo = spec.getJSONObject(OCUtil.SOURCE).getJSONObject(OCUtil.GIT).getString(OCUtil.URI);
			map.put(OCUtil.URI, sourceRepo);
			if(!spec.getJSONObject(OCUtil.SOURCE).getJSONObject(OCUtil.GIT).isNull(OCUtil.REF)) {
				sourceRef = spec.getJSONObject(OCUtil.SOURCE).getJSONObject(OCUtil.GIT).getString(OCUtil.REF);
				map.put(OCUtil.REF, sourceRef);
			}
		}
		
		JSONObject strategy = spec.getJSONObject(OCUtil.STRATEGY);
		JSONObject from_obj = null;
		if(!strategy.isNull(OCUtil.SOURCESTRATEGY)){
			from_obj = strategy.getJSONObject(OCUtil.SOURCESTRATEGY).getJSONObject(OCUtil.FROM);
			if(!from_obj.isNull(OCUtil.NAMESPACE) && !from_obj.isNull(OCUtil.NAME)) {
				// Built as "namespace/name", for example "openshift/nodejs:10".
				builder_image = from_obj.getString(OCUtil.NAMESPACE) + "/" + from_obj.getString(OCUtil.NAME);
				map.put(OCUtil.BUILDER_IMAGE, builder_image);
			}
		}
		
		if(!strategy.isNull(OCUtil.TYPE)) {
			type = strategy.getString(OCUtil.TYPE);
			map.put(OCUtil.TYPE, type);
		}
		
		if(!spec.isNull(OCUtil.OUTPUT) && !spec.getJSONObject(OCUtil.OUTPUT).isNull(OCUtil.TO)) {
			// Prefixed with the bc's own namespace, not with any namespace given in output.to.
			output_to = namespace + "/" + spec.getJSONObject(OCUtil.OUTPUT).getJSONObject(OCUtil.TO).getString(OCUtil.NAME);
			map.put(OCUtil.OUTPUTTO, output_to);
		}
		
		if(!spec.isNull(OCUtil.RUNPOLICY)) {
			runpolicy = spec.getString(OCUtil.RUNPOLICY);
			map.put(OCUtil.RUNPOLICY, runpolicy);
		}

		if(!bc_object.getJSONObject(OCUtil.STATUS).isNull(OCUtil.LASTVERSION)) {
			lastbuild = bc_object.getJSONObject(OCUtil.STATUS).getLong(OCUtil.LASTVERSION);
			map.put(OCUtil.LASTVERSION, lastbuild+"");
		}
		
		// Runs an extra `oc config view` for every bc processed.
		server = OCUtil.getCurrentServer(oc_path);
		self = bc_object.getJSONObject(OCUtil.METADATA).getString(OCUtil.SELFLINK);

		JSONArray triggers = bc_object.getJSONObject(OCUtil.SPEC).getJSONArray(OCUtil.TRIGGERS);
		for(int i=0; i<triggers.length(); i++){
			JSONObject trigger = triggers.getJSONObject(i);
			if(!trigger.isNull(OCUtil.GENERIC)){
				generic = server + self + "/webhooks/" + trigger.getJSONObject(OCUtil.GENERIC).getString(OCUtil.SECRET) + "/" +OCUtil.GENERIC;
			}
			if(!trigger.isNull(OCUtil.GITHUB)){
				github = server + self + "/webhooks/" + trigger.getJSONObject(OCUtil.GITHUB).getString(OCUtil.SECRET) + "/" +OCUtil.GITHUB;
			}
		}

		map.put(OCUtil.WEBHOOKGENERIC, generic);
		map.put(OCUtil.WEBHOOKGITHUB, github);

		return map;
	}
	
	
	/**
	 * Looks the build up in the current project, which is read with a separate oc call; returns
	 * null when the output is not JSON.
	 */
	public static JSONObject getApplicationBuildJsonObj(String ocHome, String name) {
		JSONObject obj = null;
		String namespace = getCurrentProjectName(ocHome);
		String cmd = ocHome+" get builds " + name + " -o json " + " -n " + namespace;
		String result = getCmd(cmd);
		if(OCUtil.isJSONValid(result)) {
			obj = new JSONObject(result);
		}
		return obj;
	}
	
	
	/**
	 * Returns the items of all builds in the current project, or null when the output is not JSON.
	 */
	public static JSONArray getApplicationBuildsJsonArray(String ocHome) {
		JSONArray items = null;
		String namespace = getCurrentProjectName(ocHome);
		String cmd = ocHome+CMD_GET_BUILDS + " -n " + namespace;
		String result = getCmd(cmd);
		if(OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			items = obj.getJSONArray(OCUtil.ITEMS);
		}
		return items;
	}
	
	
	/**
	 * Same as getApplicationBuildsJsonArray, limited to builds labelled app=<_name>.
	 */
	public static JSONArray getApplicationBuildsJsonArrayByName(String ocHome, String _name) {
		JSONArray items = null;
		String namespace = getCurrentProjectName(ocHome);
		String cmd = ocHome + CMD_GET_BUILDS_BY_NAME + _name + " -n " + namespace;
		String result = getCmd(cmd);
		if(OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			items = obj.getJSONArray(OCUtil.ITEMS);
		}
		return items;
	}
	
	
	/**
	 * Splits nanoseconds into whole minutes and the remaining whole seconds, both truncated:
	 * 125,500,000,000 ns gives 125 seconds in total, so "2 minutes, 5 seconds".
	 */
	public static String getTransDuration(long duration_long) {  
	    long min = TimeUnit.MINUTES.convert(duration_long, TimeUnit.NANOSECONDS);
	    long total_sec = TimeUnit.SECONDS.convert(duration_long, TimeUnit.NANOSECONDS);
	    long real_sec = (total_sec - (min * 60));
	    
	    return min+" minutes, "+real_sec+" seconds";
	}
	
	
	/**
	 * Parses "yyyy-MM-ddTHH:mm:ssZ" as UTC and formats it in the JVM default zone as "yyyy.MM.dd
	 * HH:mm:ss"; with a UTC+9 default zone, 03:00:00 UTC becomes 12:00:00. Any failure, including
	 * input with fractional seconds, returns the input unchanged.
	 */
	public static String getChangetoDefaultTime(String createTime) {
		try {
			SimpleDateFormat format_utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			SimpleDateFormat format_default = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");
			format_utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			// UTC 시간에서 오류 발생하면 그냥 들어온 시간 return
			Date temp_d1 = format_utc.parse(createTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(temp_d1);			
			
			Date d1 = cal.getTime();
			Date d2 = new Date();
			d2 = format_default.parse(format_default.format(d2));
			
			return format_default.format(d1);
		} catch (Exception e) {
			return createTime;
		}
	}
	
	
	/**
	 * Instant.parse needs an ISO-8601 instant and throws DateTimeParseException, which is not
	 * caught, for anything else. The Asia/Seoul zoning keeps the same instant, and the format and
	 * parse round-trip drops the milliseconds. toLocaleString then renders the result in the JVM
	 * default zone and locale; "" is returned only on ParseException.
	 */
	public static String getCreatedTime(String createTime) {
		SimpleDateFormat format_default = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");
		
		Instant timestamp = Instant.parse(createTime);
		
		ZonedDateTime asia = timestamp.atZone(ZoneId.of("Asia/Seoul"));
		
		Date date = null;
		try {
			date = format_default.parse(format_default.format(Date.from(asia.toInstant())));
			return date.toLocaleString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * Whole seconds from createTime to now, truncated: a gap of 90,500 ms gives "90 seconds". The
	 * start loses its milliseconds through the format and parse round-trip.
	 */
	public static String getRunningDuration(String createTime) {
		String allDuration = "";
		Date curDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		
		//start POINT TIME
		Instant timestamp = Instant.parse(createTime);
		ZonedDateTime asia = timestamp.atZone(ZoneId.of("Asia/Seoul"));
		Date startDate = null;
		
		try {
			startDate = dateFormat.parse(dateFormat.format(Date.from(asia.toInstant())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = curDate.getTime() - startDate.getTime();
		long diffSeconds = diff / 1000;
		allDuration = diffSeconds + " seconds";
		return allDuration;
	}
	
	
	/**
	 * `oc env <where> -o json` prints the whole resource; this reads
	 * spec.strategy.sourceStrategy.env into a name to value map, and entries without a value, such
	 * as valueFrom ones, get "". The map is created on the first entry, so null comes back when
	 * there are no entries or no such path. Output that is not JSON throws before the try block.
	 */
	public static HashMap<String, String> getEnvrionmentList(String ocpath, String where) {
		String oc_cmd = ocpath + " env " + where + " -o json";
		String cmd = getCmd(oc_cmd);
		
		HashMap<String, String> map=null;
		
		String name = null;
		String value = null;
		JSONObject obj = new JSONObject(cmd);
		try {
			JSONObject spec = obj.getJSONObject(OCUtil.SPEC);
			JSONArray array = spec.getJSONObject(OCUtil.STRATEGY).getJSONObject(OCUtil.SOURCESTRATEGY).getJSONArray(OCUtil.ENV);
			
			for(int i=0; i<array.length(); i++) {
				JSONObject env = array.getJSONObject(i);
				name = env.getString(OCUtil.NAME);
				if(!env.isNull(OCUtil.VALUE)) {
					value = env.getString(OCUtil.VALUE);
				}else {
					value = "";
				}
				

				if(map==null) {
					map = new HashMap<>();
				}
				
				if(map!=null) {
					map.put(name, value);
				}
			}
		} catch (Exception e) {
			// env 정보가 없으면 지금까지 읽은 map 을 그대로 반환
		}
		return map;
	}
	
	
	/**
	 * where names the resource, such as bc/app; the value is added unquoted after "NAME=".
	 */
	public static void addEnvironment(String oc_path, String where, String name, String value) {
		// oc set env bc/<name> KEY=VALUE
		String oc_cmd = oc_path + " set env " + where + " " + name + "=" + value;
		String result = getCmd(oc_cmd);
		System.out.println(result);
	}
	
	
	/**
	 * The trailing "-" after the name tells oc to remove that variable.
	 */
	public static void deleteEnvironment(String oc_path, String where, String name) {
		// oc env bc/<name> KEY-
		String oc_cmd = oc_path + " env " + where + " " + name + "-";
		String result = getCmd(oc_cmd);
		System.out.println(result);
	}
	
	/**
	 * getCmd waits for the process to end, so this call blocks until the editor that oc edit opens
	 * is closed.
	 */
	public static void openEditYaml(String oc_path, String where) {
		getCmd(oc_path + " edit " + where);
		return;
	}
	
	
	/**
	 * oc runs only after the user confirms in the dialog; the returned boolean tells the caller
	 * whether it ran.
	 */
	public static boolean deleteAction(String oc_path, String where, String build_name) {
		boolean confirm = EditorUtil.openConfirmMessage("Confirm Delete", "Are you sure you want to delete the " + build_name + "?" );
		if(confirm)	getCmd(oc_path + " delete " + where);
		return confirm;
	}
	
	
	public static void startBuild(String oc_path, String where) {
		System.out.println("buildcmd : " +oc_path + " start-build " + where);
		String result = getCmd(oc_path + " start-build " + where);
		System.out.println(result);
	}
	
	
	public static JSONObject getImageStreamsObj(String oc_path) {
		String oc_cmd = oc_path + " get is -o json";
		String result = getCmd(oc_cmd);
		if(OCUtil.isJSONValid(result)) {
			return new JSONObject(result);
		}
		return null;
	}
	
	
	/**
	 * Dispatches on the combo's text, which must match exactly, including the spelling "Ceate
	 * Route". Delete passes "<type> -o name <name>", so oc runs `delete pod -o name web-1`. After
	 * a confirmed delete, the pod or service list is refreshed, and any other type refreshes the
	 * routes. The combo text is then reset to "Actions".
	 */
	public static void selectCombo_PodItem_ActionText(String oc_path, ApplicationEditor appEditor, String name, CCombo combo, String type) {
		if (combo.getText().equals("Edit YAML")) {
			openEditYaml(oc_path, type+"/"+name);
		
		}
		else if (combo.getText().equals("Delete")){
			boolean confirm = deleteAction(oc_path, type + " -o name " + name, name);
			if(confirm) {
				if(type.equals("pod")) {
					appEditor.selectPods();
				}else if(type.equals("service")){
					appEditor.selectServices();
				}else {
					appEditor.selectRoutes();
				}
			}
		}
		else if (combo.getText().equals("Ceate Route")){
			CreateRouteDialog routeDialog = new CreateRouteDialog(combo.getShell(), name, appEditor);
			routeDialog.open();
		}
		combo.setText("Actions");
	}
	
	
	/**
	 * Reads `get pod <name> --no-headers`, whose third column is STATUS: "app-1-build 0/1
	 * Completed 0 5m" gives completed. Other statuses give error. So does an error line such as
	 * "Error from server (NotFound) ...", whose third token is "server". Empty output splits to a
	 * single token and gives failed.
	 */
	public static String isCompleteLog(String oc_path, String build_name) {
		// 해당 build 의 pod 정보 중 status 부분을 가져와서 상태를 판별
		String oc_cmd = oc_path + " get pod " + build_name + " --no-headers";
		String cmd = getCmd(oc_cmd);
		String[] results = cmd.split("\\s+");
		if(results.length > 1) {
			if(results[2].toLowerCase().equals(OCUtil.COMPlETED)) {
                return OCUtil.COMPlETED;
            }
			else if(results[2].toLowerCase().equals(OCUtil.RUNNING)) {
			    return OCUtil.RUNNING;
			}
				
			return OCUtil.ERROR;
		}
		return OCUtil.FAILED;
	}
	
	/**
	 * Starts the shell command and returns a reader over its stdout without waiting, so logs can
	 * be streamed as they arrive. The caller owns the reader and must close it, and stderr is
	 * never read. Returns null when exec fails.
	 */
	public static BufferedReader getCmdBufferforLogs(final String data) {
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        BufferedReader successBufferReader = null;
        
        List<String> cmdList = new ArrayList<>();
        if(System.getProperty("os.name").indexOf("Windows") > -1) {
            cmdList.add("cmd");
            cmdList.add("/c");
        }
        else {
            cmdList.add("/bin/sh");
            cmdList.add("-c");
        }
        cmdList.add(data);
        
        // cmdList(ArrayList) 객체를 String[] 형태로 형변환
        String[] array = cmdList.toArray(new String[cmdList.size()]);    
        try {
            process = runtime.exec(array);
            // 버퍼를 EUC-KR 로 설정을 해야 한글이 안깨짐
                successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return successBufferReader;
    }
	
	
	/**
	 * The whole command goes to the shell as a single argument, so quoting, && and PATH changes
	 * work as they do in a terminal. Output is decoded as EUC-KR and each line ends with
	 * line.separator. Whenever stderr has any text, it replaces stdout as the result, so a command
	 * that succeeds but prints a warning returns the warning. An exception after start returns
	 * whatever result holds, often "".
	 */
	public static String getCmd(final String data) {        
        String result = "";
        
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        StringBuffer successOutput = new StringBuffer();
        StringBuffer errorOutput = new StringBuffer();
        BufferedReader successBufferReader = null;
        BufferedReader errorBufferReader = null;
        String msg = null;
        
        List<String> cmdList = new ArrayList<>();
        if(System.getProperty("os.name").indexOf("Windows") > -1) {
            cmdList.add("cmd");
            cmdList.add("/c");
        }
        else {
            cmdList.add("/bin/sh");
            cmdList.add("-c");
        }
        
        cmdList.add(data);
        String[] array = cmdList.toArray(new String[cmdList.size()]);
        
        try {
            process = runtime.exec(array);
            
            // process 의 정상 진행사항을 read 해서 출력함
            // 만일 process 가 오래걸리게 되면 성능 저하가 되므로 속도 개선이 필요
            successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));

            // stdout is read to its end before stderr is opened.
            while((msg=successBufferReader.readLine()) != null) {
                successOutput.append(msg+System.getProperty("line.separator"));
            }
            
            errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));
                
            while((msg=errorBufferReader.readLine()) != null) {            	
                errorOutput.append(msg+System.getProperty("line.separator"));
            }
            
            // Reached only after both streams have ended, so the exit value is ready.
            process.waitFor(); // 다른 쪽에서 동기화 처리를 해야만 원하는 값을 얻을 수 있음
            
            // process 의 결과값 (오류값이 나오면 1 정상수행 되었을시 0)
            if(process.exitValue() == 0) {
            	checkStatus = true;
                result = successOutput.toString();
            }
            else {
                result = successOutput.toString();
                System.out.println("process : " + process.exitValue());
            }
            
			// stderr wins over stdout and clears checkStatus even after exit code 0.
			if(!errorOutput.toString().isEmpty()) {
				checkStatus = false;
                result = errorOutput.toString();
                if(!errorOutput.toString().contains(EXPECTEDERROR)
                		&& !errorOutput.toString().contains(AUTHORITY)
                		&& errorOutput.toString().contains(MISSING)) {
                	EditorUtil.openErrorMessage(errorOutput.toString());
                }
			}


        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try{
                process.destroy();
                if(successBufferReader != null) {
                    successBufferReader.close();
                }
                if(errorBufferReader != null) {
                    errorBufferReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
	}
	
	
	/**
	 * Differs from getCmd(String) in one way: stderr lines are printed to the console and not
	 * collected. As a result the return value is always stdout, checkStatus is never cleared here,
	 * no error dialog opens, and exceptions are dropped quietly.
	 */
	public static String getCmd(final String data, boolean test) {        
        String result = "";
        
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        StringBuffer successOutput = new StringBuffer();
        StringBuffer errorOutput = new StringBuffer();
        BufferedReader successBufferReader = null;
        BufferedReader errorBufferReader = null;
        String msg = null;
        
        List<String> cmdList = new ArrayList<>();
        if(System.getProperty("os.name").indexOf("Windows") > -1) {
            cmdList.add("cmd");
            cmdList.add("/c");
        }
        else {
            cmdList.add("/bin/sh");
            cmdList.add("-c");
        }
        
        cmdList.add(data);
        String[] array = cmdList.toArray(new String[cmdList.size()]);
        
        try {
            process = runtime.exec(array);
            // 버퍼를 EUC-KR 로 설정을 해야 한글이 안깨짐
            successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));

            while((msg=successBufferReader.readLine()) != null) {
                successOutput.append(msg+System.getProperty("line.separator"));
            }
            errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));
                
            while((msg=errorBufferReader.readLine()) != null) {
                System.out.println(msg);
            }
            process.waitFor(); // 다른 쪽에서 동기화 처리를 해야만 원하는 값을 얻을 수 있음
            // process 의 결과값 (오류값이 나오면 1 정상수행 되었을시 0)
            if(process.exitValue() == 0) {
            	checkStatus = true;
                result = successOutput.toString();
            }
            else {
                result = successOutput.toString();
            }
			if(!errorOutput.toString().isEmpty()) {
				checkStatus = false;
                result = errorOutput.toString();
                if(!errorOutput.toString().contains(EXPECTEDERROR)
                		&& !errorOutput.toString().contains(AUTHORITY)
                		&& errorOutput.toString().contains(MISSING)) {
                	EditorUtil.openErrorMessage(errorOutput.toString());
                }
			}
        } catch (IOException e) {
            // 실행 실패 시 지금까지의 결과를 그대로 반환
        } catch (InterruptedException e) {
            // 대기 중 중단되면 지금까지의 결과를 그대로 반환
        } finally {
            try{
                process.destroy();
                if(successBufferReader != null) {
                    successBufferReader.close();
                }
                if(errorBufferReader != null) {
                    errorBufferReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
	}
	
	/**
	 * Static process state shared by main and startProcess; startProcess reads the process that
	 * main started.
	 */
	static Process process = null;
	static BufferedReader successBufferReader;
	static BufferedReader errorBufferReader;
	static Runtime runtime;
	
	/**
	 * Starts a fixed local command through the shell and destroys it straight away without reading
	 * its output; the readers are still null here, so the close steps do nothing.
	 */
	public static void main(String[] args) {
		String data = "c:\\Users\\Administrator\\AppData\\Local\\Programs\\Python\\Python37-32\\python.exe c:\\Users\\Administrator\\Documents\\TEST\\Count\\test.py";
		
		List<String> cmdList = new ArrayList<>();
        if(System.getProperty("os.name").indexOf("Windows") > -1) {
            cmdList.add("cmd");
            cmdList.add("/c");
        }
        else {
            cmdList.add("/bin/sh");
            cmdList.add("-c");
        }
        cmdList.add(data);
        String[] array = cmdList.toArray(new String[cmdList.size()]);
		
		
		try {
			process = runtime.exec(array);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
		long currentTimeMillis = System.currentTimeMillis();
		
		process.destroy();
        try{
            if(successBufferReader != null) {
                successBufferReader.close();
            }
            if(errorBufferReader != null) {
                errorBufferReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
	}
	
	/**
	 * Drains the static process the same way getCmd(String) does: stdout first, then stderr, which
	 * is both printed and collected. It writes the shared static result and checkStatus. A process
	 * must already be running, because nothing here starts one.
	 */
	public static String startProcess() {
		 runtime = Runtime.getRuntime();
		 StringBuffer successOutput = new StringBuffer();
	     StringBuffer errorOutput = new StringBuffer();
	     successBufferReader = null;
	     errorBufferReader = null;
	     String msg = null;
	
		
		try {
			successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));
			
			 while((msg=successBufferReader.readLine()) != null) {
	                successOutput.append(msg+System.getProperty("line.separator"));
	            }
		        
			 errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));
	            
	            while((msg=errorBufferReader.readLine()) != null) {
	                System.out.println(msg);
	                errorOutput.append(msg+System.getProperty("line.separator"));
	            }
	            process.waitFor(); // 다른 쪽에서 동기화 처리를 해야만 원하는 값을 얻을 수 있음
	            // process 의 결과값 (오류값이 나오면 1 정상수행 되었을시 0)
	            if(process.exitValue() == 0) {
	            	checkStatus = true;
	                result = successOutput.toString();
	            }
	            else {
	                result = successOutput.toString();
	            }
				if(!errorOutput.toString().isEmpty()) {
					checkStatus = false;
	                result = errorOutput.toString();
	                if(!errorOutput.toString().contains(EXPECTEDERROR)
	                		&& !errorOutput.toString().contains(AUTHORITY)
	                		&& errorOutput.toString().contains(MISSING)) {
	                	EditorUtil.openErrorMessage(errorOutput.toString());
	                }
				}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes the kube config in the user's home, which drops every saved context. It then logs in
	 * again with the user name and server from the plug-in preferences and the password from
	 * setInfo.
	 */
	private static void solveExpectedError() {
		String configPath = System.getProperty("user.home")+"/.kube/config";
		File config = new File(configPath);
		if(config.exists()) {
			config.delete();
		}
		
		String user = COREPlugin.getDefault().getPreferenceStore().getString("user_name");
		String pass = password;
		String server = COREPlugin.getDefault().getPreferenceStore().getString("server");
		OCUtil.login(server, user, pass, true);
	}
	
	
	/**
	 * True when the text parses as a JSON object or a JSON array; an empty string or oc's
	 * plain-text error output gives false.
	 */
	public static boolean isJSONValid(String test) {
	    try {
	        new JSONObject(test);
	    } catch (JSONException ex) {
	        try {
	            new JSONArray(test);
	        } catch (JSONException ex1) {
	            return false;
	        }
	    }
	    return true;
	}
	
	
	/**
	 * Reflects whichever getCmd run finished last, from any caller.
	 */
	public static boolean isCheckStatus() {
		return checkStatus;
	}

	public static void setCheckStatus(boolean checkStatus) {
		OCUtil.checkStatus = checkStatus;
	}

}
