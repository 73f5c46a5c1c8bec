/*
 * Serializable holder for a file's name, its id and a list of string-to-string maps. Serializable
 * lets an ArrayList of these travel as an intent extra to GoogleDriveFileActivity.
 */
package com.dralavia.periodcalendar.googledrive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowFile  implements Serializable {

    private String fileName;
    private String fileId;
    /**
     * ArrayList and HashMap are both Serializable, so these entries are serialized together with
     * the object.
     */
    private ArrayList<HashMap<String, String>> entries;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<HashMap<String, String>> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<HashMap<String, String>> entries) {
        this.entries = entries;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
