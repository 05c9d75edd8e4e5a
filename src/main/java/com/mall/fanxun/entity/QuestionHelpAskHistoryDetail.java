package com.mall.fanxun.entity;

import java.util.List;

/**
 * A question the user asked, with the answer and attached media.
 */
public class QuestionHelpAskHistoryDetail {
    private String answerContent;
    private String answerDesc;
    private String answerPhone;
    private long answerTime;
    private String answerTitle;
    private long createTime;
    private int isAnswer;
    private List<QuestionHelpAskHistoryMedia> resources;

    public QuestionHelpAskHistoryDetail() {
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public String getAnswerPhone() {
        return answerPhone;
    }

    public long getAnswerTime() {
        return answerTime;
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

    public List<QuestionHelpAskHistoryMedia> getResources() {
        return resources;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setAnswerPhone(String answerPhone) {
        this.answerPhone = answerPhone;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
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

    public void setResources(List<QuestionHelpAskHistoryMedia> resources) {
        this.resources = resources;
    }
}
