/*
 * Runs "minishift oc-env", executes its third output line with "REM" removed, then prints "oc
 * status" output.
 */
package com.dallevel.mec.ui;

import com.dallevel.mec.ui.util.application.OCUtil;

public class Test {
	
	public static void main(String[] args) {
		
		String ocEnv = OCUtil.getCmd("minishift oc-env");		
		String[] split = ocEnv.split("\n");

		OCUtil.getCmd(split[2].replace("REM", ""));
		
		String status = OCUtil.getCmd("oc status");
		System.out.println(status);
		
	}

}
