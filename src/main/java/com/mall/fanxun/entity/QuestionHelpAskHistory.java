package com.mall.fanxun.entity;

/**
 * A question the user asked.
 */
public class QuestionHelpAskHistory {
    private String answerId;

    public QuestionHelpAskHistory() {
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
