package com.mall.fanxun.entity;

/**
 * The answer text of a common question.
 */
public class QuestionHelpIssueDetail {
    private String questionDesc;

    public QuestionHelpIssueDetail() {
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }
}
