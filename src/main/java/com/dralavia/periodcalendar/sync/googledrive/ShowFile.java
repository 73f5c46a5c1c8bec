/*
 * Serializable holder for one Drive file: its title, id and revision list. Being serializable lets
 * a list of these travel as an intent extra.
 */
package com.dralavia.periodcalendar.sync.googledrive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowFile implements Serializable{
	private String title;
	/**
	 * Each map is one revision; the file activity reads its "id" key as the revision id.
	 */
	private ArrayList<HashMap<String, String>> revisions;
	private String fileId;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<HashMap<String, String>> getRevisions() {
		return revisions;
	}
	public void setRevisions(ArrayList<HashMap<String, String>> revisions) {
		this.revisions = revisions;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
}
