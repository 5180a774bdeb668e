/*
 * Sends the user back to InitActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes activities
 * above it in the task, and passes EXIT_APPLICATION as the "flag" extra for it to read.
 */
package com.weldatix.vlife.utils;

import android.content.Context;
import android.content.Intent;

import com.weldatix.vlife.view.InitActivity;

public class ExitUtil {
	private Context mContext;
	public static  final int EXIT_APPLICATION = 1;
	public ExitUtil(Context context ) {
		mContext = context;
	}
	
	public void exit(){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, InitActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("flag", EXIT_APPLICATION);
		mContext.startActivity(mIntent);
	}
	
	
}
