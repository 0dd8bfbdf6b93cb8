/*
 * Holds a month's sign-in summary: streak counts, the last sign-in time, whether today is signed,
 * and a list of per-day WeekData entries. Everything is a plain getter or setter. getWeek returns
 * the field as it is, so it is null until set.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

public class SigninData {
	private String yearMonth;
	private int continueSignAll;
	private int continueSignMonth;
	private String lastSignTime;
	private boolean todadySign;
	private List<WeekData> week;

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public int getContinueSignAll() {
		return continueSignAll;
	}

	public void setContinueSignAll(int continueSignAll) {
		this.continueSignAll = continueSignAll;
	}

	public int getContinueSignMonth() {
		return continueSignMonth;
	}

	public void setContinueSignMonth(int continueSignMonth) {
		this.continueSignMonth = continueSignMonth;
	}

	public String getLastSignTime() {
		return lastSignTime;
	}

	public void setLastSignTime(String lastSignTime) {
		this.lastSignTime = lastSignTime;
	}

	public boolean isTodadySign() {
		return todadySign;
	}

	public void setTodadySign(boolean todadySign) {
		this.todadySign = todadySign;
	}

	public List<WeekData> getWeek() {
		return week;
	}

	public void setWeek(List<WeekData> week) {
		this.week = week;
	}

	public static class WeekData {
		private String date;
		/**
		 * Backing field for two accessor pairs, isSign/setSign and isSigned/setSigned. Either
		 * setter changes what both getters return.
		 */
		private boolean isSign;
		private boolean blackColor;

		public boolean isBlackColor() {
			return blackColor;
		}

		public void setBlackColor(boolean blackColor) {
			this.blackColor = blackColor;
		}

		public boolean isSign() {
			return isSign;
		}

		public void setSign(boolean sign) {
			isSign = sign;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * Returns the same field as isSign, so the two getters always agree.
		 */
		public boolean isSigned() {
			return isSign;
		}

		public void setSigned(boolean signed) {
			isSign = signed;
		}
	}
}
