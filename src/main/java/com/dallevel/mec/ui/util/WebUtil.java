package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.COREPlugin;

import java.io.File;
import java.io.IOException;

import org.openqa.selenium.WebDriver;

public class WebUtil {

	
	/**
	 * Always returns null; this only launches Chrome with the path through cmd start.
	 */
	public static WebDriver getWebDriver(String path) {

	   COREPlugin.getDefault().getPreferenceStore().getString(PathUtil.CHROME_PATH);

		WebDriver driver = null;
		
		try {	
		    new ProcessBuilder("cmd", "/c", "start", "chrome", quoteForCmd(path)).start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return driver;
	}

	private static String quoteForCmd(String arg) {
		// Wraps the argument in quotes for cmd and turns inner quotes into %22; null becomes the
		// text "null".
		return "\"" + String.valueOf(arg).replace("\"", "%22") + "\"";
	}

private static boolean checkChromeDriver(String chrome) {

		boolean isOk = false;
		File file = new File(chrome);

		if(file.getName().equals("chromedriver.exe")){
			isOk = true;
		}else{
			EditorUtil.openWarningMessage("Please enter chrome driver path.");		
		}
		return isOk;
}

	public static void main(String[] args) {
			try {	
			    Runtime.getRuntime().exec("cmd /c start chrome "+"http://app-test.example");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
}
