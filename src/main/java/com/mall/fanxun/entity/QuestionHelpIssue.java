package com.mall.fanxun.entity;

/**
 * A common question of the help centre.
 */
public class QuestionHelpIssue {
    private String questionId;
    private String questionName;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }
}
