package com.mall.fanxun.entity;

/**
 * The answer text of a common question.
 */
public class QuestionHelpIssueDetail {
    private String questionDesc;

    public String getQuestionDesc() {
        return questionDesc;
    }
}
