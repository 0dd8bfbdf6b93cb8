/*
 * Callbacks for a test: checking answers, a progress dialog, jumping between questions, exit and
 * commit.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickTestingChoiceListener {

    void onChecked(boolean isCheck, int position,boolean multiChoice);

    void showTestingProgressDialog(int num);

    void exitTest();

    void onChooseQuestion(int position);

    void onCommit();

}
