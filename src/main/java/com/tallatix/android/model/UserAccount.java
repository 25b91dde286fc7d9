/*
 * Wraps the account data for a user: one Account holding the user id, tadou and taquan counts,
 * spending, recharge status, the VIP end time, and the split between real and virtual tadou.
 * Account is an inner class, not a static one, so creating an Account needs an enclosing
 * UserAccount instance.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
* ClassName: UserAccount
* @Description: 账户
*/
public class UserAccount {

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Null until setAccount is called.
	 */
	private Account account;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * Non-static inner class; from outside it is created as outer.new Account().
	 */
	public class Account {
		public static ChangeQuickRedirect changeQuickRedirect;

		private int id; // 用户ID
		private int tadou; // 用户拥有的塔豆数
		private int taquan; // 用户拥有的塔券数
		private int spendTadou; // 用户花费的塔豆数
		private boolean recharged; // 用户是否充值过
		/**
		 * Kept as the text it arrives in; no parsing is done here.
		 */
		private String vipEndTime; // 月VIP到期时间
		private int realTadou; // 真塔豆
		private int virtualTadou; // 虚塔豆
		
		public Account(){
			
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getTadou() {
			return tadou;
		}

		public void setTadou(int tadou) {
			this.tadou = tadou;
		}

		public int getTaquan() {
			return taquan;
		}

		public void setTaquan(int taquan) {
			this.taquan = taquan;
		}

		public int getSpendTadou() {
			return spendTadou;
		}

		public void setSpendTadou(int spendTadou) {
			this.spendTadou = spendTadou;
		}

		public boolean isRecharged() {
			return recharged;
		}

		public void setRecharged(boolean recharged) {
			this.recharged = recharged;
		}

		public String getVipEndTime() {
			return vipEndTime;
		}

		public void setVipEndTime(String vipEndTime) {
			this.vipEndTime = vipEndTime;
		}

		public int getRealTadou() {
			return realTadou;
		}

		public void setRealTadou(int realTadou) {
			this.realTadou = realTadou;
		}

		public int getVirtualTadou() {
			return virtualTadou;
		}

		public void setVirtualTadou(int virtualTadou) {
			this.virtualTadou = virtualTadou;
		}

		/**
		 * Labels the output UserAccount and prints recharged under the name isRecharged. When a
		 * patch reports support, the patched string is returned instead.
		 */
		@Override
		public String toString() {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3766, new Class[]{}, String.class); if (patchProxyResult.isSupported) {
				return (String) patchProxyResult.result;
			}
			return "UserAccount{" +
					"id=" + id +
					", tadou=" + tadou +
					", taquan=" + taquan +
					", spendTadou=" + spendTadou +
					", isRecharged=" + recharged +
					", vipEndTime=" + vipEndTime +
					", realTadou=" + realTadou +
					", virtualTadou=" + virtualTadou +
					'}';
		}
	}
}
