/*
 * Writes an nginx configuration from a template and starts or stops nginx through shell commands
 * run by OCUtil.getCmd. UpdateProxyPathAndStart fills the placeholders of conf/sample_conf.txt,
 * saves the result as conf/nginx.conf and starts nginx on a pool thread. On systems other than
 * Windows it also records the folder in prefix, which KillNginx needs to build its stop command,
 * so a stop only works after a start.
 */
package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.util.application.OCUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NGINXUtil {
	public static final String PROXY_PATH ="<_PROXYPASS_>";
	public static final String PORT_PATH =" <_PORT_>";
	public static final String NGINX_PATH ="nginx_path";
	public static final String PROXY_URL ="proxy_url";
	
	
	/**
	 * Folder of the nginx started last, its prefix on systems other than Windows.
	 */
	private static String prefix;

	private static String nginxCommand() {
		return "nginx -p " + prefix + "/ -c conf/nginx.conf -e logs/error.log";
	}

	/**
	 * Uses the Windows taskkill command to force-end every nginx.exe process; on other systems it
	 * stops the nginx started from its folder, if any.
	 */
	public static String KillNginx() {

		String cmd ="Taskkill /IM nginx.exe /F";
		if (System.getProperty("os.name").indexOf("Windows") < 0)
			cmd = prefix == null ? "" : nginxCommand() + " -s stop&&echo nginx stopped";
		String result = OCUtil.getCmd(cmd);
	    return result;
	}
	
	private static String status = "";
	/**
	 * Returns without waiting for the task, so the result is whatever status held at that moment,
	 * which the new start may not have set yet.
	 */
	public static String UpdateProxyPathAndStart(String nginx_path, String server_path, String port) {
		
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		Thread thread = new Thread(() -> {		
			File nginx_dir = new File(nginx_path);
			String sample_conf = nginx_dir.getAbsolutePath()+File.separator+"conf"+File.separator+"sample_conf.txt";
			File sample_file = new File(sample_conf);
			try {
				String all_text = new String(Files.readAllBytes(sample_file.toPath()));
				all_text =all_text.replace(PROXY_PATH, server_path);
				all_text= all_text.replace(PORT_PATH, port);
				System.out.println(all_text);
				String nginx_conf = nginx_dir.getAbsolutePath()+File.separator+"conf"+File.separator+"nginx.conf";
				File nginxconf_file = new File(nginx_conf);
				BufferedWriter buffWrite = new BufferedWriter(new FileWriter(nginxconf_file));
				buffWrite.write(all_text, 0, all_text.length());
				buffWrite.flush();										
				buffWrite.close();	
				
				if (System.getProperty("os.name").indexOf("Windows") < 0) {
					// Other systems start nginx with this folder as its prefix.
					prefix = nginx_dir.getAbsolutePath();
					status = OCUtil.getCmd("mkdir -p " + prefix + "/logs&&" + nginxCommand());
				} else {
				 // Takes the drive letter so the command switches drive before cd; for C:\nginx it
				 // runs C:&&cd C:\nginx&& nginx.
				 String home = nginx_dir.getAbsolutePath().split(":")[0];
				System.out.println(home+":"+"&&cd "+ nginx_dir.getAbsolutePath() + "&& nginx" );
				 status = OCUtil.getCmd(home+":"+"&&cd "+ nginx_dir.getAbsolutePath() + "&& nginx" );
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			});
		thread.setDaemon(true);
		cachedThreadPool.execute(thread);
		// shutdown lets the one submitted task finish but takes no more, so each call's pool ends
		// after its task.
		cachedThreadPool.shutdown();
		
		return status;
	}
	

}
