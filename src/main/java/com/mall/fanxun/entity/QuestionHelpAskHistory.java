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

    public QuestionHelpAskHistory() {
    }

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

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }
}
