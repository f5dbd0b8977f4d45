/*
 * Holds one FAQ entry as plain text fields: question, answer, author, icon and link, with no
 * checks. PolicyCateData carries an array of these in its data field.
 */
package com.gardelia.qiaoliantong.entity;

/**
 * A question and answer of the policy FAQ.
 */
public class PolicyCate {
    private String question;
    private String answer;
    private String author;
    private String icon;
    /**
     * icon and URL are links kept as plain strings, and nothing here checks their format.
     */
    private String URL;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
