// A row of the user table: uid, name, password, e-mail, security question and answer, and the settings JSON.
package com.dralavia.periodcalendar.model;

import java.io.Serializable;

public class User implements Serializable {

    private int uid;
    private String username = "";
    private String password = "";
    private String email = "";
    private String question = "";
    private String answer = "";
    private String setting = "";

    public User() {
    }

    public User(int uid, String username, String password, String email, String question, String answer, String setting) {
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.email = email;
        this.question = question;
        this.answer = answer;
        this.setting = setting;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }
}
