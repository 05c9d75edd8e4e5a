/*
 * Read-only summary of an asked question: answerId, answerTitle, answerDesc, a creation time as a
 * long and an isAnswer int flag. No setter exists, so the values come only from outside the class.
 */
package com.mall.fanxun.entity;

/**
 * A question the user asked.
 */
public class QuestionHelpAskHistory {
    private String answerDesc;
    private String answerId;
    private String answerTitle;
    private long createTime;
    private int isAnswer;

    public String getAnswerDesc() {
        return answerDesc;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }
}
