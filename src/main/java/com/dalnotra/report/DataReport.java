package com.dalnotra.report;

import com.google.gson.Gson;
import com.dalnotra.bean.ReportMsg;
import com.dalnotra.bean.ReportMsg.ReportNode;
import com.dalnotra.bean.ResultBean;
import com.dalnotra.utils.CreateSession;
import com.dalnotra.utils.ZyqsHttpUtils;
import com.dalnotra.utils.ZyqsHttpUtils.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据上报 
 */
public class DataReport extends TimerTask{
	/**DataReport类单例模式 */
	private static DataReport _instance = null;
	/**实例化一个上报对象 */
	private static ReportMsg report = new ReportMsg();
	/**上报数据url */
	private String url ="https://report.ott.example/v4/device/report";
	/**心跳周期 */
	public Integer n = 300;
	/**心跳计时（秒） */
	private Integer m = 0;
	/**点播会话 */
	private String vodSession = null;
	/**大屏播放时长 */
	private Long bigScreenTime = 0L;
	/** 小屏播放时长*/
	private Long smallScreenTime = 0L;
	/**暂停时长 */
	private Long pauseTime = 0L;
	/**播放暂停开始时间 */
	private Long pauseTimeStartLocal = 0L;
	/**播放开始时间 */
	private Long playStartTime = 0L;
	/**播放开始时刻 */
	private Long playStartTimeLocal = 0L;
	/**节目编码 */
	private String programCode = null;
	/**专辑编码 */
	private String seriesCode = null;
	/**订单编码 */
	private String orderCode = null;
	/**资产时长 ，播放总时长*/
	private Long total = 0L;
	/** 播放进度*/	
	private Long processBar = 0L;
	/** 播放进度更新时刻*/
	private Long processBarLocal = 0L;
	/** 大屏小屏判断*/
	private boolean isBig = false;
	/**播放暂停判断 */
	private boolean isPaused = false;
	/**服务器时间 */
	private Long ontime = 0L;
	/**服务器时间取到时间 */
	private Long ontimeLocal = 0L;
	/**原用户编码 */	
	private String oldCode = null;
	/**定时上传内容*/
	public DataReport(){
		// Each instance starts its own Timer thread, which calls run() after 1 ms and then every
		// 1000 ms. That thread and the HTTP pool threads that run the callbacks share this
		// object's fields.
		Timer timer = new Timer(); 
		timer.schedule(this, 1, 1000); 
	}
	/**单例模式 */
	public static DataReport instance() {
		// The first call creates the instance, and creating it starts the one-second timer.
		if (_instance == null) {
			_instance = new DataReport();
		}
		return _instance;
	}
	
	/**
	 * 设置上传地址 
	 * @param url
	 */
	public void setUrl(String url) {
		 if (url == null || url.isEmpty())
			 return;
		 this.url = url;
	
	}
	
	/**
	 * ENV 心跳间隔
	 * @param n
	 */
	public void setN(int n) {
		 // Zero is ignored because run() computes m % n, and a zero period would throw
		 // ArithmeticException on every tick.
		 if (n == 0)
			 return;
		 this.n = n;
	
	}
	
	/**
	 * CHG变更用户事件 
	 * @param oldCode 原用户编码
	 */
	public synchronized void changeUser(String oldCode) {
		// The report's user code becomes the argument. The node's asset code still gets the
		// previously stored oldCode, because this.oldCode is only overwritten after the node is
		// built.
		report.setUserCode(oldCode);
		ReportNode node = report.newNode("HEART");
		node.setClickType("CHG");
		// Screen times are brought up to date before they are copied into the node.
		calculationBigAndSmall();
		node.setProgramCode(this.programCode);
		node.setSeriesCode(this.seriesCode);
		node.setOrderCode(this.orderCode);
		node.setTotal(this.total);
		node.setVodSession(this.vodSession);
		node.setPlayStartTime(this.playStartTime);
		node.setMiniScreenPlayLen(this.smallScreenTime);
		// Play length is big-screen time plus pause time. Small-screen time is reported
		// separately.
		node.setPlayLen(this.bigScreenTime + this.pauseTime);
		node.setPauseLen(this.pauseTime);
		node.setAssetCode(this.oldCode);
		// The shared report holds exactly one node per send. Earlier nodes are dropped here.
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		this.oldCode = oldCode;
		String s = new Gson().toJson(report);
		mySend(s); 
	}
	/**
	 * 发送上报数据
	 * @param json
	 */
	public void mySend(String json) {
		
		
		ZyqsHttpUtils.doHttpReqeustPostJson(url, json, new StringCallback() {
			
			@Override
			public void onSuccess(String str) {
				// A nonzero reply heart time replaces n, which changes how many one-second ticks pass
				// between heartbeats.
				setN(new Gson().fromJson(str, ResultBean.class).getHeartTime());
			}

			@Override
			public void onFaileure() {

			}
		});
	}
	
	/**
	 * POWER ON产生上报机顶盒启动事件
	 * @param mac mac地址
	 * @param ip ip地址
	 * @param userCode 用户编码
	 * @param extUser 外部用户编码
	 * @param sgCode smartgw code
	 * @param scCode 主控型号
	 * @param agCode 上行模式 
	 * @param version 版本编译号
	 * @param screenId 屏幕ID
	 * @param url 上报接口地址
	 */
	public void PowerOn(String mac, String ip, String userCode, String extUser,
			String sgCode, String scCode, String agCode, String version, String screenId, String url) {
		if (url != null && !url.isEmpty())
			this.url = url;
		try { 
			// The empty "{}" post only fetches the heart period and server time. The PON report is
			// built and sent only from a successful reply, so on failure nothing is reported and
			// ontime stays 0.
			ZyqsHttpUtils.doHttpReqeustPostJson(this.url, "{}", new StringCallback() {
				
				@Override
				public void onSuccess(String str) {
					synchronized (DataReport.this) {
						setN(new Gson().fromJson(str, ResultBean.class).getHeartTime());
						ontime= new Gson().fromJson(str, ResultBean.class).getServerTimestamp();
						System.out.println("校准的时间是:" + ontime);
						// This pairs the server time with the local second it arrived. Later server
						// time is ontime plus local seconds elapsed since then. For example, ontime
						// 1000, ontimeLocal 500 and local 530 give 1030.
						ontimeLocal = subLong();
						long timestamp = subLong()- ontimeLocal + ontime;
						oldCode = userCode;
						report.setUserCode(userCode);
						report.setScreenId(screenId);
						report.setVersion(version);
						report.setSgCode(sgCode);
						report.setScCode(scCode);
						report.setAgCode(agCode);
						report.setActiveSession(CreateSession.CreateSession());
						report.setExternalUser(extUser);
						report.setMac(mac);
						report.setIp(ip);
						report.setTimestamp(timestamp);
						report.setOnTime(ontime);
						report.setActLen(0L);
						ReportNode node = report.newNode("PON");
						// Earlier nodes are dropped so the report holds only this node.
						report.getNodes().clear();
						report.getNodes().add(node);
						String s = new Gson().toJson(report);
						mySend(s);
					}
				}

				@Override
				public void onFaileure() {

				}
			});
		} catch (Exception e) {
			// This only catches errors raised while submitting the request. Local seconds become
			// both ontime and ontimeLocal.
			ontime = subLong();
			ontimeLocal = ontime;
			e.printStackTrace();
		}
		
	}

	/**
	 * OPEN事件 打开apk 事件触发
	 * @param assetCode 到达资产编码
	 * @param recommendAction 引导KEY定义
	 */
	public synchronized void Open(String assetCode, String recommendAction) {
		ReportNode node = report.newNode("CLICK");
		node.setAssetCode(assetCode);
		node.setRecommendAction(recommendAction);
		node.setClickType("OPEN");
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * POFF 机顶盒关闭事件
	 */
	public synchronized void PowerOff() {
		ReportNode node = report.newNode("POFF");
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * CLICK键位事件 返回展示
	 * @param clickType 点选方式
	 * @param assetCode 到达资产编码
	 * @param recommendAction 引导KEY定义
	 * @param row 推荐项位置行
	 * @param col 推荐项位置列
	 */
	public synchronized void Click(String clickType, String assetCode,
			String recommendAction, int row, int col) {
		ReportNode node = report.newNode("CLICK");
		node.setClickType(clickType);
		node.setAssetCode(assetCode);
		node.setRecommendAction(recommendAction);
		node.setRecommendRow(row);
		node.setRecommendCol(col);
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * START 点播启动
	 * @param programCode 到达资产编码
	 * @param seriesCode 专辑编码
	 * @param orderCode 订单编码
	 * @param total 播放总时长
	 * @param big 是否大屏
	 */
	public synchronized void PlayStart(String programCode,String seriesCode,String orderCode,Long total,Boolean big) {
		vodSession = CreateSession.CreateSession();
		isBig = big;
		this.programCode = programCode;
		this.seriesCode = seriesCode;
		this.orderCode = orderCode;
		// The start time is on the server clock. With ontime 1000, ontimeLocal 500 and now 520, it
		// is 1020.
		playStartTime = ontime + (subLong() - ontimeLocal);
		playStartTimeLocal = subLong();
		// Counters are reset before calculationBigAndSmall() so the first split starts from zero.
		this.pauseTime = 0L;
		this.processBar = 0L;
		this.processBarLocal = playStartTimeLocal;
		this.bigScreenTime = 0L;
		this.smallScreenTime = 0L;
		this.total = total;
		calculationBigAndSmall();
		ReportNode node = report.newNode("HEART");
		node.setProgramCode(programCode);
		node.setSeriesCode(seriesCode);
		node.setOrderCode(orderCode);
		node.setTotal(total);
		node.setVodSession(vodSession);
		node.setPlayStartTime(playStartTime);
		node.setMiniScreenPlayLen(0L);
		node.setPlayLen(0L);
		node.setPauseLen(0L);
		node.setProcessBar(0L);
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}
	
	/**
	 * PAUSE 点播暂停
	 * @param progress 播放进度
	 * @param big 是否大屏
	 */
	public synchronized void Pause(long progress,Boolean big) {
		// The pause start is recorded here. Pause time is only added when Resume runs while
		// isPaused is true.
		pauseTimeStartLocal = subLong();
		isBig = big;
		isPaused = true;
		ReportNode node = report.newNode("HEART");
		node.setProgramCode(programCode);
		node.setSeriesCode(seriesCode);
		node.setOrderCode(orderCode);
		node.setTotal(total);
		node.setVodSession(vodSession);
		node.setPlayStartTime(playStartTime);
		calculationBigAndSmall();
		node.setMiniScreenPlayLen(smallScreenTime);
		node.setPlayLen(bigScreenTime + pauseTime);
		node.setPauseLen(pauseTime);
		node.setProcessBar(progress);
		processBar = progress;
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * RESUME 点播恢复
	 * @param big 是否大屏
	 * @param progress 点播进度
	 * @param invertBig 是否重新改变
	 */
	public synchronized void Resume(Boolean big,long progress,Boolean invertBig) {
		// Pause time is added only when a pause is pending, so a Resume without a Pause adds
		// nothing.
		if(isPaused)
		{
			pauseTime = pauseTime + (subLong() - pauseTimeStartLocal);
		}
		isPaused = false;
		isBig = big;
		ReportNode node = report.newNode("HEART");
		node.setProgramCode(programCode);
		node.setSeriesCode(seriesCode);
		node.setOrderCode(orderCode);
		node.setTotal(total);
		node.setVodSession(vodSession);
		node.setPlayStartTime(playStartTime);
		calculationBigAndSmall();
		node.setMiniScreenPlayLen(smallScreenTime);
		node.setPlayLen(bigScreenTime + pauseTime);
		node.setPauseLen(pauseTime);
		node.setProcessBar(progress);
		processBar = progress;
		processBarLocal = subLong();
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		// The flip happens after the node is built. It only changes which screen the following
		// time is counted toward.
		if (invertBig) {
			isBig = !big;
		}
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * PlayEnd 点播播放结束
	 */
	public synchronized void PlayEnd() {
		calculationBigAndSmall();
		// The VOD_END click carries playStartTime as row and total as col. Integer.parseInt throws
		// NumberFormatException if either is outside int range. Click sends its own report before
		// this heartbeat.
		Click("VOD_END",programCode,vodSession,Integer.parseInt(String.valueOf(playStartTime)),Integer.parseInt(String.valueOf(total)));
		ReportNode node = report.newNode("HEART");
		node.setProgramCode(programCode);
		node.setSeriesCode(seriesCode);
		node.setOrderCode(orderCode);
		node.setTotal(total);
		node.setVodSession(vodSession);
		node.setPlayStartTime(playStartTime);
		calculationBigAndSmall();
		node.setMiniScreenPlayLen(smallScreenTime);
		node.setPlayLen(bigScreenTime + pauseTime);
		node.setPauseLen(pauseTime);
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		// The node already holds the session values, so clearing them here leaves the report being
		// sent unchanged. Later heartbeats carry no session.
		this.vodSession = null;
		this.bigScreenTime = 0L;
		this.smallScreenTime = 0L;
		this.pauseTime = 0L;
		this.pauseTimeStartLocal = 0L;
		this.playStartTime = 0L;
		this.playStartTimeLocal = 0L;
		this.programCode = null;
		this.seriesCode = null;
		this.orderCode = null;
		this.total = 0L;
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * ACT 行走记录
	 * @param actName 事件名
	 * @param actItem 事件参数
	 * @param actAssert 事件url
	 */
	public synchronized void Act(String actName, String actItem, String actAssert) {
		ReportNode node = report.newNode("ACT");
		node.setActName(actName);
		node.setActItem(actItem);
		node.setActAssert(actAssert);
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * ERR 错误报告
	 * @param requestUri 请求URI
	 * @param errDesc 错误描述
	 */
	public synchronized void Err(String requestUri, String errDesc) {
		ReportNode node = report.newNode("ERR");
		node.setRequestURI(requestUri);
		node.setErrDesc(errDesc);
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * HEART 心跳
	 */
	public synchronized void heartBeat() {
		calculationBigAndSmall();
		ReportNode node = report.newNode("HEART");
		node.setProgramCode(programCode);
		node.setSeriesCode(seriesCode);
		node.setOrderCode(orderCode);
		node.setTotal(total);
		node.setVodSession(vodSession);
		node.setPlayStartTime(playStartTime);
		calculationBigAndSmall();
		node.setMiniScreenPlayLen(smallScreenTime);
		node.setPlayLen(bigScreenTime + pauseTime);
		node.setPauseLen(pauseTime);
		// Progress only advances while a session is active and not paused.
		if (vodSession != null && !isPaused)
		{
			processBar = processBar + subLong() - processBarLocal;
			processBarLocal = subLong();
			node.setProcessBar(processBar);
		}
		report.getNodes().clear();
		report.getNodes().add(node);
		resultActLen(report);
		String s = new Gson().toJson(report);
		mySend(s);
	}

	/**
	 * 获取当前时刻和1970年的差值（格式为：秒）
	 * @return
	 */
	public long subLong() {
		// Whole seconds since 1970. Every duration in this class uses this unit.
		return System.currentTimeMillis()/1000;
	}
	
	private void resultActLen(ReportMsg msg) {
		  // actLen is seconds since the server time was received, and the timestamp is that server
		  // time moved forward by actLen.
		  long actLen = subLong() - ontimeLocal;
		  msg.setTimestamp(ontime + actLen);
		  msg.setActLen(actLen);
	}

	/**
	 * 计算大屏和小屏
	 */
	private void calculationBigAndSmall() {
		// Time is only split while a play session exists.
		if (vodSession != "" && vodSession != null)
		{
			long paused = this.pauseTime;
			if (isPaused && pauseTimeStartLocal >= playStartTimeLocal)
			{
				paused = paused + (subLong() - pauseTimeStartLocal);
			}
			if (isBig)
			{
				// The current screen gets the elapsed play time minus the other screen's time and
				// the pause time, including a pause still in progress. For example, start 100,
				// now 160, small 20 and pause 10 give big 30.
				this.bigScreenTime = subLong() - playStartTimeLocal - this.smallScreenTime - paused;
			}else
			{
				this.smallScreenTime = subLong() - playStartTimeLocal - this.bigScreenTime - paused;
			}
		}
	}

	/**
	 * 每秒执行一次 判断多少次进行一次上报 累加器
	 */
	@Override
	public void run() {
		// One tick per second. With n = 300, a heartbeat is sent every 300 ticks.
		m++;
		if (m % n == 0) {
			heartBeat();
		}
	}

	
}
