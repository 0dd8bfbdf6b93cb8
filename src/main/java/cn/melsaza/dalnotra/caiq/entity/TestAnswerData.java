/*
 * Mutable record of one exam attempt: exam and asset identifiers, timing, and a list of Answer
 * items. Each Answer holds a question's text, options and chosen answer. Every field has a getter
 * and a setter, so the whole object can be rebuilt from JSON and updated in place. Beyond the
 * question data it keeps user state that TestSubjectData lacks: lastPosition, each Answer's
 * answered flag and each option's checked flag.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * An exam attempt: kept as JSON in SharedPreferences while answering, and sent (fastjson) to
 * edu answer/insertAnswer. examTime and answerTime are in seconds.
 */
public class TestAnswerData {
    private String memberCode;
    private String userName;
    private String serviceGroupCode;
    private String examCode;
    private String examName;
    /**
     * Long seconds; for example, a 90-minute exam is 5400.
     */
    private long examTime;
    private String assetCode;
    private String assetName;
    /**
     * Defaults to 0 when never set.
     */
    private int assetType;
    private String seriesCode;
    private String seriesName;
    /**
     * A free-form string; no date parsing or format check happens here.
     */
    private String answerDate;
    /**
     * A String like TestSubjectData.answerId, so the value can be copied across without
     * conversion.
     */
    private String answerId;
    /**
     * Starts null, so a caller must set a list before adding answers. The getter returns that same
     * list, so changes made through it change this object.
     */
    private List<Answer> answers;
    private long answerTime;
    /**
     * Defaults to 0 when never set.
     */
    private int lastPosition;

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServiceGroupCode() {
        return serviceGroupCode;
    }

    public void setServiceGroupCode(String serviceGroupCode) {
        this.serviceGroupCode = serviceGroupCode;
    }

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * A question with the options and the given answer, e.g. "A,B,".
     */
    public static class Answer {
        /**
         * number, type, name, score and options have the same names as in
         * TestSubjectData.QuestionsBean, so a question can be copied field by field except
         * options, whose element type differs.
         */
        private int number;
        private String type;
        private String name;
        private int score;
        private List<OptionsBean> options;
        /**
         * Keys end with a comma. String.split(",") drops the trailing empty piece, so "A,B," gives
         * ["A", "B"].
         */
        private String answer;
        /**
         * Kept separately from answer, so setting one does not update the other; it defaults to
         * false.
         */
        private boolean answered;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public boolean isAnswered() {
            return answered;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }

        public static class OptionsBean {
            private String key;
            private String value;
            /**
             * Per-option flag defaulting to false; nothing here limits how many options in one
             * Answer are checked.
             */
            private boolean checked;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
