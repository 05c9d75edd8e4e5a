package com.mall.fanxun.entity;

/**
 * A common question of the help centre.
 */
public class QuestionHelpIssue {
    private String questionId;
    private String questionName;

    public QuestionHelpIssue() {
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
