package com.weldatix.vlife.api;

import java.util.HashMap;

/**
 * One request for ApiClient: the code its answer carries as Message.what, the URL and, for POST
 * forms, the parameters (Integer, String or java.io.File values).
 */
public class Task {

	private int taskID;
	private HashMap<String, Object> taskParams;
	private String url;

	public Task(int taskID, String url) {
		this(taskID, null, url);
	}

	public Task(int taskID, HashMap<String, Object> taskParams, String url) {
		this.taskID = taskID;
		this.taskParams = taskParams;
		this.url = url;
	}

	public int getTaskID() {
		return taskID;
	}

	public HashMap<String, Object> getTaskParams() {
		return taskParams;
	}

	public String getUrl() {
		return url;
	}
}
