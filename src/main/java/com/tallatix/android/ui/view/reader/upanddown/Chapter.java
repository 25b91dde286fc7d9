/*
 * Carries one chapter's identity plus its pricing and purchase flags, filled from a ChapterInfo or
 * the short constructor and passed between components as a Parcelable. Several flags are ints
 * where only 1 means yes, read through isFree, isMember and isNewChapter. The discount is kept in
 * tenths, so getDiscount and getDiscountText divide it by 10, and hasDiscount holds only strictly
 * between 0 and 100. writeToParcel and readFromParcel must keep the same field order, and a null
 * userStatus comes back from a Parcel as 1.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.ChapterInfo;

/**
 * 章节的基本信息
 * <p/>
 * 1.章节的名称
 * 2.章节的ID
 * 3.章节的权限
 * 4.章节的索引
 */
public class Chapter implements Parcelable {

	public static final int MODE_FIRST = 2;
	public static final int MODE_SECOND = 3;
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Rebuilds through the Parcel constructor; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<Chapter> CREATOR = new Creator<Chapter>() {

		@Override
		public Chapter createFromParcel(Parcel source) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 6953, new Class[]{Parcel.class}, Chapter.class);
			if (result.isSupported) {
				return (Chapter) result.result;
			}
			return new Chapter(source);
		}


		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}

	};

	/**
	 * Start as empty strings, but every constructor overwrites them, so they can still be null
	 * from a ChapterInfo or a Parcel that held null.
	 */
	String chapterName = "";
	String chapterId = "";
	int chapterNum;
	/**
	 * No constructor here sets it; it is copied through the Parcel as is and stays 0 otherwise.
	 */
	int index;
	private int type;
	private int needRecharge; //用来判断用户是否需要充值
	private int showFreePeriodDialog; //是否显示免费区域
	private String accountTadou;//拥有的图豆
	private String accountTaquan;//拥有的图券
	private String price;
	private int showVipFlag;//标识是否显示VIP 0为不显示
	private String costPrice;
	private int lastChapter;//是否是最后一章 1为最后一章
	/**
	 * Boxed so it can be null; writeToParcel turns null into 1.
	 */
	private Integer userStatus;//用户是否购买过临时包月
	private int onlyWhole; //是否整本购买 1为整本购买
	private int wholePrice;//全本图豆数
	private int vipPrice;//全本VIP价格
	private int free;//是否免费
	private int member; //是否为会员
	private float discount;//会员折扣 如果是9.5折，就是 95
	/**
	 * Leaves every pricing field at 0 or null, so only free is known; isFree is true only when
	 * free is 1.
	 */
	public Chapter(String chapterName, int chapterNum, String chapterId, int free) {
		this.chapterName = chapterName;
		this.chapterId = chapterId;
		this.chapterNum = chapterNum;
		this.free = free;
	}


	public Chapter(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Copies every pricing and purchase field but not index, which stays 0.
	 */
	public Chapter(ChapterInfo info) {
		this.chapterName = info.getChapterName();
		this.chapterId = info.getChapterId();
		this.chapterNum = info.getChapterNum();
		this.type = info.getChapterType();
		this.price = info.getPrice();
		this.accountTadou = info.getAccountTadou();
		this.accountTaquan = info.getAccountTaquan();
		this.needRecharge = info.getNeedRecharge();
		this.showFreePeriodDialog = info.getIsShowFreePeriodDialog();
        this.showVipFlag = info.getShowVipFlag();
        this.costPrice = info.getCostprice();
        this.lastChapter = info.getIsLastChapter();
        this.userStatus = info.getUserStatus();
        this.onlyWhole = info.getIsOnlyWhole();
        this.wholePrice = info.getWholePrice();
        this.vipPrice = info.getVipPrice();
        this.free = info.getIsFree();
        this.member = info.getIsMember();
        this.discount = info.getDiscount();
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getChapterNum() {
		return this.chapterNum;
	}

	public String getChapterId() {
		return this.chapterId;
	}

	public int getType() {
		return this.type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAccountTadou() {
		return accountTadou;
	}
	public void setAccountTadou(String accountTadou) {
		this.accountTadou = accountTadou;
	}
	public String getAccountTaquan() {
		return accountTaquan;
	}
	public void setAccountTaquan(String accountTaquan) {
		this.accountTaquan = accountTaquan;
	}

    public int getNeedRecharge() {
        return this.needRecharge;
    }

    public void setNeedRecharge(int needRecharge) {
        this.needRecharge = needRecharge;
    }

    public int getShowFreePeriodDialog() {
        return this.showFreePeriodDialog;
    }

    public void setShowFreePeriodDialog(int showFreePeriodDialog) {
        this.showFreePeriodDialog = showFreePeriodDialog;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public int getShowVipFlag() {
        return showVipFlag;
    }

    public void setShowVipFlag(int showVipFlag) {
        this.showVipFlag = showVipFlag;
    }

    public int getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(int lastChapter) {
        this.lastChapter = lastChapter;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public int getOnlyWhole() {
        return onlyWhole;
    }

    public void setOnlyWhole(int onlyWhole) {
        this.onlyWhole = onlyWhole;
    }

    public int getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(int wholePrice) {
        this.wholePrice = wholePrice;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Only 1 counts as free; 0, 2 or any other value does not.
     */
    public boolean isFree() {
        return free == 1;
    }

    public void setFree(int free) {
        this.free = free;
    }
    /**
     * Raw flag value; isMember is the yes/no form of it.
     */
    public int getMember() {
        return member;
    }
    public void setMember(int member) {
        this.member = member;
    }
    public boolean isMember() {
        return member == 1;
    }

    /**
     * Turns the stored tenths into the shown figure: 95 gives 9.5, 0 gives 0.
     */
    public float getDiscount() {
        return discount /10;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Same division as getDiscount, then formatted by AppUtils.formatFloat for display.
     */
    public String getDiscountText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6950, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppUtils.formatFloat(discount / 10);
    }

    /**
     * 0 means no discount and 100 means full price, so 95 is true while 0 and 100 are false.
     */
    public boolean hasDiscount() {
        return discount > 0 && discount < 100;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the Parcel format; any added field must go at the same place in
     * readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
		if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 6951, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
        dest.writeString(this.chapterName);
        dest.writeString(this.chapterId);
        dest.writeInt(this.chapterNum);
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeInt(this.needRecharge);
        dest.writeInt(this.showFreePeriodDialog);
        dest.writeString(this.price);
        dest.writeString(this.accountTadou);
        dest.writeString(this.accountTaquan);
        dest.writeInt(this.showVipFlag);
        dest.writeString(this.costPrice);
        dest.writeInt(this.lastChapter);
        // A Parcel int cannot hold null, so a missing status is written as 1 and reads back as 1
        // rather than null.
        dest.writeInt(this.userStatus != null ? this.userStatus : 1);
        dest.writeInt(this.onlyWhole);
        dest.writeInt(this.wholePrice);
        dest.writeInt(this.vipPrice);
        dest.writeInt(this.free);
        dest.writeInt(this.member);
        dest.writeFloat(this.discount);
	}

    /**
     * Mirrors writeToParcel field by field; a change in one order without the other shifts every
     * later value.
     */
    private void readFromParcel(Parcel source) {
		if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 6952, new Class[]{Parcel.class}, Void.TYPE).isSupported) {
			return;
		}
        this.chapterName = source.readString();
        this.chapterId = source.readString();
        this.chapterNum = source.readInt();
        this.index = source.readInt();
        this.type = source.readInt();
        this.needRecharge = source.readInt();
        this.showFreePeriodDialog = source.readInt();
        this.price = source.readString();
        this.accountTadou = source.readString();
        this.accountTaquan = source.readString();
        this.showVipFlag= source.readInt();
        this.costPrice = source.readString();
        this.lastChapter = source.readInt();
        // Autoboxed from the int, so userStatus is never null after a Parcel round trip.
        this.userStatus = source.readInt();
        this.onlyWhole = source.readInt();
        this.wholePrice = source.readInt();
        this.vipPrice = source.readInt();
        this.free = source.readInt();
        this.member = source.readInt();
        this.discount = source.readFloat();
    }


	/** The book's latest chapter, shown as new when flipped to. */
	public boolean isNewChapter() {
		// True only for 1, the same flag getLastChapter returns raw.
		return this.lastChapter == 1;
	}
}
