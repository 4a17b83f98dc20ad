/*
 * Exports an application's image to a tar file through shell commands run by OCUtil.getCmd.
 * getSelectedAppImageUrl reads the image reference from oc's image stream listing, and
 * downloadDockerImage points docker at the minishift VM's TLS daemon before running docker save
 * into downloadPath.
 */
package com.dallevel.mec.ui.util.application;

public class DockerUtil {
	private static final String DOCKER_TLS_VERIFY ="DOCKER_TLS_VERIFY=1";
	private static final String DOCKER_HOST = "DOCKER_HOST=";
	private static final String DOCKER_CERT_PATH = "DOCKER_CERT_PATH=";
	private static final String REM = "REM";
	
	public static String getSelectedAppImageUrl(String oc_path, String appName) {
		String image = "";
		String result = OCUtil.getCmd(oc_path + " get is/" + appName + " --no-headers=true");
		// With headers off, the second whitespace-separated token is the image reference; output
		// with fewer than two tokens returns the empty string.
		String[] split = result.split("\\s+");
		if(split.length > 1){
			image = split[1];
		}
		return image;
	}

	public static void downloadDockerImage(String oc_path, String appName,String downloadPath, String name) {
		String cmd = "";
		String image_path = getSelectedAppImageUrl(oc_path, appName);
		String minishiftPath = System.getProperty("user.home");
		
		String minishift_cert = minishiftPath + "\\.minishift\\certs";
	    // The daemon address comes from "minishift ip" plus docker's TLS port 2376; certificates
	    // are read from the user's home under .minishift/certs.
	    String minishift_ip = "tcp://" + OCUtil.getCmd("minishift ip").trim() + ":2376";
	    // Windows form: each variable is set with "call SET", chained with &&, and docker save
	    // output is redirected to downloadPath\name.tar.
	    cmd = "call SET DOCKER_TLS_VERIFY=1&&call SET DOCKER_HOST=" + minishift_ip+ "&&call SET "+"DOCKER_CERT_PATH="+minishift_cert + "&&docker save " + image_path + " " +  " > \"" + downloadPath+"\\"+name+".tar\"";
	    // Other systems set the same variables for docker in the shell's own form.
	    if (System.getProperty("os.name").indexOf("Windows") < 0)
	    	cmd = "DOCKER_TLS_VERIFY=1 DOCKER_HOST=" + minishift_ip + " DOCKER_CERT_PATH=\"" + minishiftPath + "/.minishift/certs\" docker save " + image_path + "  > \"" + downloadPath + "/" + name + ".tar\"";
		OCUtil.getCmd(cmd);
	}
}
