/*
 * Read-only detail of an asked question: title, description and creation time, then answerContent,
 * answerPhone and answerTime for the reply, with isAnswer as an int flag and the attached media as
 * QuestionHelpAskHistoryMedia.
 */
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

    /**
     * Returns the stored list itself, which is null when nothing was filled in, so check it before
     * iterating.
     */
    public List<QuestionHelpAskHistoryMedia> getResources() {
        return resources;
    }
}
