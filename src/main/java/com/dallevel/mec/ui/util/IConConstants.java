/*
 * Groups string constants, each holding its own field name in lower case, under the menu, editor
 * and template headings given by the comments in the class.
 */
package com.dallevel.mec.ui.util;

public class IConConstants {
	//menu
	public static final String ACCOUNT = "account";
	public static final String PROJECT = "project";
	public static final String APPLICATION = "application";
	
	public static final String DELETE = "delete";
	public static final String CREATE = "create";
	public static final String CREATE_APP ="create_app";
	public static final String CREATE_PROJECT ="create_project";
	
	public static final String LOGOUT = "logout";
	public static final String REFRESH = "refresh";
	public static final String TEMPLATE = "template";
	public static final String QUICKSTART = "quickstart";
	public static final String COMPUTING = "computing";
	public static final String LOGIN = "login";
	public static final String JOIN = "join";
	public static final String ARROW = "arrow";
	public static final String DEFAULT ="default";
	public static final String BLUE ="blue";
	//Editor
	public static final String BUILDS = "builds";
	public static final String DEPLOYMENT = "deployment";
	
	public static final String EXPORT = "export";
	
	//Manage Template
	public static final String MANAGETEMPLATE = "managetemplate";
	
	/**
	 * From here to the end, each value names a server, database or language runtime instead of an
	 * action.
	 */
	public static final String HTTPD= "httpd";
	public static final String JENKINS= "jenkins";
	public static final String MARIADB= "mariadb";
	public static final String MONGODB= "mongodb";
	public static final String MYSQL= "mysql";
	public static final String NODEJS= "nodejs";
	public static final String PERL= "perl";
	public static final String PHP= "php";
	public static final String POSTGRESQL = "postgresql";
	public static final String PYTHON= "python";
	public static final String REDIS= "redis";
	public static final String RUBY= "ruby";
	public static final String WILDFLY= "wildfly";
	
}
