/*
 * Argument-free callbacks for two share targets and for dismissal.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ShareListener {

    void shareWx();

    void shareFriends();

    void dismiss();
}
