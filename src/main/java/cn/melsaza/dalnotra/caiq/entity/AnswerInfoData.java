/*
 * Read-only holder for one exam result: a pass flag, the exam code and name, and the score. It has
 * no setters and no constructor, so the fields keep their defaults (false, null, 0) unless they
 * are set by reflection.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * Result of the member's last exam answer (edu answer/getAnswerInfo).
 */
public class AnswerInfoData {
    private boolean isPass;
    private String examCode;
    private String examName;
    private int score;

    /**
     * The getter name repeats "is" because the field itself is named isPass.
     */
    public boolean isIsPass() {
        return isPass;
    }

    public String getExamCode() {
        return examCode;
    }

    public String getExamName() {
        return examName;
    }

    public int getScore() {
        return score;
    }
}
