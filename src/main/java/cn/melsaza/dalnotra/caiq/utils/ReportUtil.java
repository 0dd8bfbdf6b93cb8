/*
 * Forwards report events to the DataReport singleton. Each method calls DataReport only while
 * isOpen is true, and prints any exception instead of passing it to the caller. The playback
 * methods convert positions from milliseconds to whole seconds first, and Click rewrites commas in
 * the asset code. ReportUtil itself is a lazily created singleton.
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.util.Log;

import com.dalnotra.report.DataReport;

public class ReportUtil {

    private String TAG = "ReportUtil";
    /**
     * Master switch for forwarding. Nothing in this class changes it, so every call reaches
     * DataReport.
     */
    private boolean isOpen = true;

    /**
     * Double-checked locking. It relies on reportUtils being volatile.
     */
    public static ReportUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each building an instance.
        if (reportUtils == null) {

            synchronized (ReportUtil.class) {
                if (reportUtils == null) {
                    reportUtils = new ReportUtil();
                }
            }
        }
        return reportUtils;
    }

    volatile private static ReportUtil reportUtils;

    /**
     * All ten arguments go to DataReport unchanged.
     */
    public void PowerOn(String mac, String ip, String userCode, String extUser, String sgCode,
                        String scCode, String agCode, String version, String screenId, String url) {
        if(isOpen){
            try {
                DataReport.instance().PowerOn(mac, ip, userCode, extUser, sgCode, scCode, agCode, version, screenId, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void Open(String assetCode, String recommendAction) {
        if(isOpen){
            try {
                DataReport.instance().Open(assetCode, recommendAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void PowerOff() {
        if(isOpen){
            try {
                DataReport.instance().PowerOff();
                Log.e(TAG, "PowerOff: ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeUser(String userId) {
        if(isOpen){
            try {
                DataReport.instance().changeUser(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //  播放开始
    /*
    *topicid   视频原始id
    *name      视频原始名称
    *vod       视频检索
    *process   播放进度
    *isBig     大小屏
    * */
    public void PlayStart(String topicid, String name, String vod, long process, boolean isBig) {
        // The log runs before the isOpen check, so it appears even when forwarding is off.
        Log.e(TAG, "PlayStart--isbig:" + isBig);
        if (isOpen) {
            try {
                // Integer division truncates: 12999 ms becomes 12 s.
                DataReport.instance().PlayStart(topicid, name, vod, process / 1000, isBig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //播放暂停


    /*
    * isBig     大小屏
    * process   播放进度
    * */
    public void Pause(boolean isBig, long process) {
        System.out.print("Pause==isBig:"+isBig+"==pross:"+process+"========");
        if (isOpen) {
            try {
                // The argument order flips here: Pause receives (isBig, process), but
                // DataReport.Pause is called with (seconds, isBig).
                DataReport.instance().Pause(process / 1000, isBig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //播放恢复


    /*
    * isBig  大小屏
    * process   播放进度
    * isChange （true 代表大小屏切换）*/
    public void Resume(boolean isBig, long process, boolean isChange) {
        System.out.print("isBig:"+isBig+"===isChang:"+isChange+"==pross:"+process+"========");
        if (isOpen) {
            try {
                // Unlike Pause, isBig stays first, with seconds second and isChange last.
                DataReport.instance().Resume(isBig, process / 1000, isChange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //播放结束


    public void PlayEnd() {
        if (isOpen) {
            try {
                DataReport.instance().PlayEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /*
    * clickType:点击类型
    * assetCode:其中的","会被替换为"=="
    *  row，col，点击的显示列表坐标
    * */

    public void Click(String clickType, String assetCode, String recommendAction, int row, int col) {
        // Commas are rewritten before the isOpen check, so "a,b" becomes "a==b". A null asset code
        // passes through.
        if (assetCode != null && assetCode.contains(",")) {
            assetCode = assetCode.replace(",", "==");
        }
        if (isOpen) {
            try {
                DataReport.instance().Click(clickType, assetCode, recommendAction, row, col);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void error(String errCode, String errMsg) {
        if (isOpen) {
            try {
                // Forwards to DataReport.Err with code and message unchanged.
                DataReport.instance().Err(errCode, errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
