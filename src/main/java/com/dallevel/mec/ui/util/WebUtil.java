/*
 * Opens a web address in the system browser through a child process and checks a chrome driver
 * path by its file name.
 */
package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.COREPlugin;

import java.io.File;
import java.io.IOException;

import org.openqa.selenium.WebDriver;

public class WebUtil {

	
	/**
	 * Always returns null; this only opens the address: in Chrome through cmd start on Windows,
	 * elsewhere in chromium, Chrome's Linux build.
	 */
	public static WebDriver getWebDriver(String path) {

	   COREPlugin.getDefault().getPreferenceStore().getString(PathUtil.CHROME_PATH);

		WebDriver driver = null;
		
		try {	
			if (System.getProperty("os.name").indexOf("Windows") > -1)
				new ProcessBuilder("cmd", "/c", "start", "chrome", quoteForCmd(path)).start();
			else
				new ProcessBuilder("chromium", path).inheritIO().start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return driver;
	}

	/**
	 * Wraps the argument in double quotes for cmd and turns any inner quote into %22, so a"b
	 * becomes "a%22b"; a null argument becomes the text null in quotes.
	 */
	private static String quoteForCmd(String arg) {
		return "\"" + String.valueOf(arg).replace("\"", "%22") + "\"";
	}

/**
 * Accepts only a file named exactly chromedriver.exe or chromedriver; any other name shows a
 * warning dialog and returns false.
 */
private static boolean checkChromeDriver(String chrome) {

		boolean isOk = false;
		File file = new File(chrome);

		if(file.getName().equals("chromedriver.exe") || file.getName().equals("chromedriver")){
			isOk = true;
		}else{
			EditorUtil.openWarningMessage("Please enter chrome driver path.");		
		}
		return isOk;
}

	/**
	 * Opens a fixed address in Chrome through cmd, so it runs only on Windows.
	 */
	public static void main(String[] args) {
			try {	
			    Runtime.getRuntime().exec("cmd /c start chrome "+"http://app-test.example");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
}
