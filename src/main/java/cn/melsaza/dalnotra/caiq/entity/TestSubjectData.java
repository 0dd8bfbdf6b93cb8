/*
 * Read-only exam definition: metadata such as id, name, description, times and an attempt id, plus
 * a list of QuestionsBean. Each question has a number, type, name, score and key/value options. No
 * setters exist, so values come only from reflective filling, and lists stay null when absent.
 * TestAnswerData copies these questions and adds answer state.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * An exam with its questions (edu examintion/getInfo). Times are in seconds.
 */
public class TestSubjectData {
    /**
     * Boolean with getter isIsChange; it defaults to false.
     */
    private boolean isChange;
    /**
     * surplusTime and examTime are both long seconds, so they can be compared or subtracted
     * without unit conversion.
     */
    private long surplusTime;
    /**
     * The field is spelled describtion, so a name-based mapper needs a data key with that
     * spelling.
     */
    private String describtion;
    private String id;
    private String showName;
    private long examTime;
    /**
     * A String, unlike the long times above, so it must be parsed before any arithmetic with them.
     */
    private String answerStartTime;
    private String answerId;
    private List<QuestionsBean> questions;

    public boolean isIsChange() {
        return isChange;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public String getDescribtion() {
        return describtion;
    }

    public String getId() {
        return id;
    }

    public String getShowName() {
        return showName;
    }

    public long getExamTime() {
        return examTime;
    }

    public String getAnswerStartTime() {
        return answerStartTime;
    }

    public String getAnswerId() {
        return answerId;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public static class QuestionsBean {
        private int number;
        private String type;
        private String name;
        private int score;
        /**
         * Options carry only key and value; the checked state exists only in TestAnswerData's
         * option type.
         */
        private List<OptionsBean> options;

        public int getNumber() {
            return number;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
