/*
 * Read-only exam result: totals for score, correct answers and question count, the time taken, a
 * pass flag and one AnswersBean per question with its correct or incorrect flag. Both classes
 * implement Serializable, so the result can be passed as a whole.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a submitted exam (edu answer/insertAnswer). answerTime is in seconds.
 */
public class TestResultData implements Serializable {
    private int countScore;
    /**
     * With countTrue 8 and countSize 10, eight of ten answers were correct; nothing here checks
     * that countTrue does not exceed countSize.
     */
    private int countTrue;
    private int countSize;
    private long answerTime;
    /**
     * Defaults to false, so a missing value reads as not passed.
     */
    private boolean isPass;
    private List<AnswersBean> answers;

    public int getCountScore() {
        return countScore;
    }

    public int getCountTrue() {
        return countTrue;
    }

    public int getCountSize() {
        return countSize;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public boolean isPass() {
        return isPass;
    }

    public static class AnswersBean implements Serializable {
        private boolean isTrue;

        /**
         * The getter name isIsTrue comes from prefixing the field name isTrue.
         */
        public boolean isIsTrue() {
            return isTrue;
        }
    }
}
