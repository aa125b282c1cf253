/*
 * Plain record of one start form's catalog data and the layout that loaded it.
 */
package com.evrinex.Sculpt.startform;

class FormItem {

	String filename;
	String title;		
	String id;
	boolean locked;
	final StartFormLayout owner;
	
	FormItem(StartFormLayout fml) {
		owner = fml;
	}
}
