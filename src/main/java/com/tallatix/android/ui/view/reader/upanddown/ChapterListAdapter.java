/*
 * Adapts a chapter-by-chapter text source to an ExpandableListView so that a book scrolls
 * vertically as one long column. Each group is a chapter and each child is a Line taken from
 * ChapterDataSource, while group headers are zero-size hidden views. Child rows come in three
 * kinds, chosen by Line.type: a purchase panel for type 6, a no-network retry panel for type 8,
 * and a plain LineView for everything else. The host context must implement
 * UpAndDownView.ReaderHost, which supplies reading settings for the light/night colours and
 * receives book-reload and book-close calls. Purchase buttons open a login screen, recharge or
 * chapter-buy dialogs, or AccountRequest subscriptions whose outcome reaches messageHandler. Call
 * setDataSource before setBookInfo, because opening a book goes straight to the data source.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.ui.theme.dialog.BuyChapterDialog;
import com.tallatix.android.ui.theme.dialog.RechargeBottomDialog;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.List;

/**
 * Rows are recycled per child type, so getChildType and getChildTypeCount must agree with
 * Line.type values. Each branch of getChildView still checks the convertView class before reusing
 * it.
 */
public class ChapterListAdapter extends BaseExpandableListAdapter {

    /**
     * Hook consulted by PatchProxy.proxy at the top of the methods below; when the proxy result
     * reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies chapter counts, line counts, line indexes and Line objects; most query methods
     * treat a null source as an empty book and return 0 or null.
     */
    private ChapterDataSource dataSource;
    /**
     * The same object as context, kept as the host interface; its book settings are read afresh on
     * every row bind, so a colour change shows once rows are rebound.
     */
    private UpAndDownView.ReaderHost activityCallback;
    /**
     * Created lazily on the first getChildrenCount call that needs chapter metadata from the
     * database, then reused.
     */
    private ChapterDirectoryDao chapterDao;
    /**
     * At most one chapter-buy dialog is held; each right-button click cancels the previous one
     * before building a new one.
     */
    private BuyChapterDialog buyChapterDialog;
    /**
     * Holds the current recharge dialog so a new click, or cancelDialogs, can cancel it first.
     */
    RechargeBottomDialog rechargeDialog;
    /**
     * Current book; getChildrenCount reads it as soon as a data source exists, so it must be set
     * before the list asks for children.
     */
    private BookInfo bookInfo2;
    private Context context;
    /**
     * Group index passed to the most recent getGroupView call, that is, the chapter header the
     * list bound last.
     */
    private int groupPosition;

    /**
     * View holder for the purchase panel; stored as the tag of the inflated view and read back
     * when that view is recycled.
     */
    private class OrderHolder {
        public TextView titleTv;
        //购买价格
        public TextView priceTv;
        public TextView balanceTv;
        //自动购买
        public View autoLayout;
        public CheckBox autobuyCheckBox;
        public Button leftButton;
        public Button rightButton;
        //会员价格
        public TextView memberPriceTv;
        //会员打折
        public TextView memberTv;
        public RelativeLayout rightLayout;
        public RelativeLayout unusedLayout;
        public TextView memberDiscountTv;
        public TextView topTv;
        public View titleLine;
        public TextView priceText;
        public TextView priceTadouText;
        public TextView balanceTipTv;
        //自动购买
        public TextView autobuyTipTv;
        public TextView rightIconTv;
        //会员权益
        public View memberLayout;
        //开通会员
        public TextView freeMemberTv;
        public TextView benefitMemberTv;
    }

    /**
     * View holder for the no-network panel, kept as the tag of its NoNetView.
     */
    private class NoNetHolder {
        public Button bottomButton;
        public TextView topTextView;
    }

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    public BookInfo getBookInfo() {
        return this.bookInfo2;
    }

    /**
     * Stores the book and opens it on the data source; a non-null book reaches dataSource without
     * a null check, so setDataSource must come first.
     */
    public void setBookInfo(BookInfo book) {
        if (PatchProxy.proxy(new Object[]{book}, this, changeQuickRedirect, false, 6954, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.bookInfo2 = book;
        notifyBookChanged();
    }

    /**
     * Only stores the source; nothing is refreshed here, so the caller must trigger
     * notifyDataSetChanged or setBookInfo afterwards.
     */
    public void setDataSource(ChapterDataSource dataSource) {
        this.dataSource = dataSource;
        return;
    }

    /**
     * Leaves context and activityCallback unset; getChildView and setTextColorByStyle read
     * activityCallback when binding rows.
     */
    public ChapterListAdapter() {
    }

    /**
     * Asks the data source to drop the chapter at this group position; the list is not notified
     * here, so the caller must refresh it.
     */
    public void onGroupClick(int groupPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 6955, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.dataSource != null) {
            this.dataSource.removeChapter(groupPosition);
            return;
        }
        return;
    }

    /**
     * The context must implement UpAndDownView.ReaderHost, or construction fails. The click
     * handlers also cast it to BookActivity and BaseActivity, so in practice it must be the reader
     * activity.
     */
    public ChapterListAdapter(Context context) {
        if (!(context instanceof UpAndDownView.ReaderHost)) {
            throw new RuntimeException("构造ExpendadbleAdapter的Context必须实现BookActivityBean");
        }
        // The host is stored both as the callback interface and as a plain Context used for
        // inflation, resources and starting activities.
        this.activityCallback = (UpAndDownView.ReaderHost) context;
        this.context = context;
    }

    /**
     * Wraps the stored BookInfo in a Book and opens it; with no book set nothing happens.
     */
    private void notifyBookChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.bookInfo2 != null) {
            this.dataSource.openBook(new Book(this.bookInfo2));
            return;
        }
        return;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 6957, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        Line line = getLine(groupPosition, childPosition);
        if (line != null) {
            return line.type;
        }
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        // ExpandableListView needs each child type to be between 0 and this count minus one, so
        // every Line.type and the fallback 0 must fit within LineTypes.types.
        return LineTypes.types.length;
    }

    /**
     * Updates the shared PageLayoutConfig first, even when there is no data source, then lets the
     * source apply the settings and rebinds the rows. A failure is printed and swallowed, so the
     * list keeps showing the old lines.
     */
    public void applySetting(BookSettingInfo setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, changeQuickRedirect, false, 6958, new Class[]{BookSettingInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        PageLayoutConfig.getInstance().applySettings(setting);
        try {
            if (this.dataSource != null) {
                this.dataSource.applySettings(setting);
                notifyDataSetChanged();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public int getGroupCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6959, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            if (this.dataSource != null) {
                return this.dataSource.getChapterCount();
            }
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 6960, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            if (this.dataSource != null) {
                String chapterName = this.bookInfo2.getBookPath();
                String chapterId = null;
                int isFree = -1;
                // TextUtils.isEmpty is true for both null and "", so a book without any path takes
                // the database route.
                if (TextUtils.isEmpty(chapterName)) {
                    if (this.chapterDao == null) {
                        this.chapterDao = new ChapterDirectoryDao();
                    }
                    ChapterInfo chapterInfo = this.chapterDao.getChapter(this.bookInfo2.getBookId(), groupPosition);
                    if (chapterInfo != null) {
                        chapterName = chapterInfo.getChapterName();
                        chapterId = chapterInfo.getChapterId();
                        isFree = chapterInfo.getIsFree();
                        // Side effect of a count query: each lookup overwrites the book's chapter
                        // info with the chapter just counted.
                        getBookInfo().setChapterInfo(chapterInfo);
                    }
                }
                return this.dataSource.getChapterLineCount(new Chapter(chapterName, groupPosition, chapterId, isFree));
            }
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null when there is no data source or the lookup throws; callers must be ready for a
     * null line.
     */
    public Line getLine(int groupPosition, int childPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 6961, new Class[]{Integer.TYPE, Integer.TYPE}, Line.class);
        if (patchProxyResult.isSupported) {
            return (Line) patchProxyResult.result;
        }
        try {
            if (this.dataSource != null) {
                return this.dataSource.getLine(groupPosition, childPosition);
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return getLine(groupPosition, childPosition);
    }

    /**
     * Child 0 maps to 0 without asking the data source; other children return the source's line
     * index, or 0 on a missing source or an exception.
     */
    public int getLineCount(int groupPosition, int childPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 6962, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        if (childPosition == 0) {
            return 0;
        }
        try {
            if (this.dataSource != null) {
                return this.dataSource.getLineIndex(groupPosition, childPosition);
            }
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return "";
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Gets lines starting at the given position via getLinesFrom with true. A missing data source
     * or a failure ends in the catch block and returns null.
     */
    public List<Line> getLines(int groupPosition, int childPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 6963, new Class[]{Integer.TYPE, Integer.TYPE}, List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        try {
            return this.dataSource.getLinesFrom(getLine(groupPosition, childPosition), true);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Byte(isExpanded ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 6964, new Class[]{Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        if (convertView == null) {
            convertView = new View(parent.getContext());
            convertView.setVisibility(View.GONE);
        }
        this.groupPosition = groupPosition;
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition), new Byte(isLastChild ? (byte) 1 : (byte) 0), childView, parent}, this, changeQuickRedirect, false, 6965, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        final Line line = getLine(groupPosition, childPosition);
        // Type 6 is the purchase panel shown in place of locked chapter text.
        if (getChildType(groupPosition, childPosition) == 6) {
            final Chapter chapter = line.getChapter();
            // Whole-book-only chapters (onlyWhole > 0) show the whole price, hide auto-buy and the
            // right-hand buy option, and make the left button buy the whole book.
            final boolean wholeBook = chapter.getOnlyWhole() > 0;
            OrderHolder holder = null;
            // The inflated layout's root must be an OrderView: both this reuse test and the final
            // setLine cast depend on it.
            if (childView == null || !(childView instanceof OrderView)) {
                holder = new OrderHolder();
                childView = LayoutInflater.from(this.context).inflate(R.layout.book_updown_order_view, null);
                holder.titleTv = (TextView) childView.findViewById(R.id.book_order_title_tv);
                holder.balanceTv = (TextView) childView.findViewById(R.id.book_order_balance_tv);
                holder.priceTv = (TextView) childView.findViewById(R.id.book_order_price_tv);
                holder.autoLayout = childView.findViewById(R.id.book_order_auto_layout);
                holder.autobuyCheckBox = (CheckBox) childView.findViewById(R.id.book_order_autobuy_cb);
                holder.leftButton = (Button) childView.findViewById(R.id.book_order_left_btn);
                holder.rightButton = (Button) childView.findViewById(R.id.book_order_right_btn);
                holder.memberPriceTv = (TextView) childView.findViewById(R.id.book_order_memprice_tv);
                holder.memberTv = (TextView) childView.findViewById(R.id.book_order_member);
                holder.rightLayout = (RelativeLayout) childView.findViewById(R.id.book_order_right_rl);
                holder.memberDiscountTv = (TextView) childView.findViewById(R.id.book_order_member_discount);
                holder.topTv = (TextView) childView.findViewById(R.id.book_order_top_tv);
                holder.titleLine = childView.findViewById(R.id.book_order_title_line);
                holder.priceText = (TextView) childView.findViewById(R.id.book_order_price_text);
                holder.priceTadouText = (TextView) childView.findViewById(R.id.book_order_price_tadou_text);
                holder.balanceTipTv = (TextView) childView.findViewById(R.id.book_order_balance_tip_tv);
                holder.autobuyTipTv = (TextView) childView.findViewById(R.id.book_order_autobuy_tip_tv);
                holder.rightIconTv = (TextView) childView.findViewById(R.id.book_order_right_icon_iv);
                holder.memberLayout = childView.findViewById(R.id.book_order_member_layout);
                holder.freeMemberTv = (TextView) childView.findViewById(R.id.book_order_free_member);
                holder.benefitMemberTv = (TextView) childView.findViewById(R.id.book_order_benefit_member);
                childView.setTag(holder);
            } else {
                holder = (OrderHolder) childView.getTag();
            }

            if (line != null) {
                // Width follows the parent; height is the line's break point in full-height mode
                // and its baseline otherwise.
                childView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), activityCallback.isFullHeightMode() ? line.getBreakPoint() : line.baseline));
            }
            if (wholeBook)
                holder.topTv.setText("本书只支持全本购买，请购买后阅读");
            holder.titleTv.setText(chapter.getChapterName());
            // Night mode and theme 4 both select the night colours; the same test recurs
            // throughout this method and in setTextColorByStyle.
            if (activityCallback.getBookSettings().isNightMode() || activityCallback.getBookSettings().getTheme() == 4) {
                holder.titleTv.setTextColor(this.context.getResources().getColor(R.color.book_night_h1_color));
            } else {
                holder.titleTv.setTextColor(activityCallback.getBookSettings().getFontColor());
            }

            // Style 3 gives the price colour for the current light or night mode.
            setTextColorByStyle(holder.priceTv, 3);
            if (wholeBook) {
                // The empty-string prefix turns the numeric whole price into text.
                holder.priceTv.setText("" + chapter.getWholePrice());
                holder.priceTadouText.setText("塔豆(全本)");
            } else {
                holder.priceTv.setText(chapter.getPrice());
            }
            final boolean isMember = chapter.isMember();
            // The membership upsell appears only for non-members on discounted chapters. Member
            // books get the free-read text; other books get the open-membership text filled with
            // the discount.
            if (!isMember && chapter.hasDiscount()) {
                holder.freeMemberTv.setOnClickListener(v -> onBuyMemberClick(v));
                holder.benefitMemberTv.setOnClickListener(v -> onMemberClick(v));
                String freeDes;
                if (bookInfo2.isMemberBook())
                    freeDes = context.getString(R.string.book_order_free_member);
                else
                    freeDes = context.getString(R.string.book_order_open_member, String.valueOf(chapter.getDiscountText()));
                holder.freeMemberTv.setText(freeDes);
                holder.memberLayout.setVisibility(View.VISIBLE);
            } else
                holder.memberLayout.setVisibility(View.GONE);

            // One discount string feeds three views; which of them shows depends on membership,
            // discount and the last-chapter flag.
            final String discountText = chapter.getDiscountText();
            String memberText = context.getResources().getString(R.string.book_order_discount_member, String.valueOf(discountText));
            // The corner badge is left out on the last chapter, where the right-hand purchase
            // block is hidden as well.
            holder.rightIconTv.setVisibility(isMember && chapter.getLastChapter() != 1 && chapter.hasDiscount() ? View.VISIBLE : View.GONE);
            holder.memberDiscountTv.setVisibility(isMember && chapter.hasDiscount() ? View.VISIBLE : View.GONE);
            holder.memberTv.setVisibility(isMember && chapter.hasDiscount() ? View.VISIBLE : View.GONE);
            holder.memberTv.setText(memberText);
            holder.rightIconTv.setText(memberText);
            holder.memberDiscountTv.setText(memberText);

            // Members with a discount see the original cost price struck through. setFlags
            // replaces the paint's whole flag set with the strike-through flag.
            if (isMember && chapter.hasDiscount()) {
                String memberPriceString = chapter.getCostPrice();
                setTextColorByStyle(holder.memberPriceTv, 2);
                holder.memberPriceTv.setVisibility(View.VISIBLE);
                holder.memberPriceTv.setText(memberPriceString + "塔豆");
                holder.memberPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.memberPriceTv.setVisibility(View.GONE);
            }
            setTextColorByStyle(holder.balanceTv, 1);
            // The balance string is built from the account's tadou and taquan amounts through a
            // format resource.
            holder.balanceTv.setText(context.getString(R.string.user_balance_start_text, chapter.getAccountTadou(), chapter.getAccountTaquan()));

            // Auto-buy applies only to single chapters; in whole-book mode the row is INVISIBLE,
            // so it still keeps its space in the panel.
            if (!wholeBook) {
                holder.autoLayout.setVisibility(View.VISIBLE);
                Drawable checkBoxSelector;
                if (activityCallback.getBookSettings().isNightMode() || activityCallback.getBookSettings().getTheme() == 4) {
                    checkBoxSelector = this.context.getResources().getDrawable(R.drawable.book_order_checkbox_night_selector);
                    holder.autobuyCheckBox.setTextColor(this.context.getResources().getColor(R.color.book_night_h1_color));
                } else {
                    checkBoxSelector = this.context.getResources().getDrawable(R.drawable.book_order_checkbox_selector);
                    holder.autobuyCheckBox.setTextColor(this.context.getResources().getColor(R.color.comm_text_h1_color));
                }
                // setCompoundDrawables draws nothing unless the drawable already has bounds, so
                // they are set to its minimum size here.
                checkBoxSelector.setBounds(0, 0, checkBoxSelector.getMinimumWidth(), checkBoxSelector.getMinimumHeight());
                holder.autobuyCheckBox.setCompoundDrawables(checkBoxSelector, null, null, null);

                // The checked state comes from the per-book auto-pay preference keyed by book id.
                if (PreferenceHelper.getAutoPayBoolean(line.getBook().getBookId())) {
                    holder.autobuyCheckBox.setChecked(true);
                } else {
                    holder.autobuyCheckBox.setChecked(false);
                }
                // Each toggle saves the choice for this book and confirms it with a toast.
                holder.autobuyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.widget.CompoundButton.OnCheckedChangeListener
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6973, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        PreferenceHelper.setAutoPayBoolean(line.getBook().getBookId(), isChecked);
                        AppUtils.showToast(AppUtils.getStringById(com.tallatix.android.R.string.book_order_autobuy_toast), false);
                    }
                });
            } else {
                holder.autoLayout.setVisibility(View.INVISIBLE);
            }

            // When the chapter needs a recharge, the left button becomes recharge-and-pay, with
            // its own styling and click flow.
            if (chapter.getNeedRecharge() > 0) {
                holder.leftButton.setText(AppUtils.getStringById(R.string.wholebookbuy_rechrageandpay));
                if (activityCallback.getBookSettings().isNightMode() || activityCallback.getBookSettings().getTheme() == 4) {
                    holder.leftButton.setBackgroundResource(R.drawable.comm_selector_button_rechargeandpay_order_night);
                    ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_recharge_text_night_selector);
                    holder.leftButton.setTextColor(colorStateList);
                } else {
                    holder.leftButton.setBackgroundResource(R.drawable.comm_selector_button_rechargeandpay_order);
                    ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_recharge_text_selector);
                    holder.leftButton.setTextColor(colorStateList);
                }

                holder.leftButton.setOnClickListener(new View.OnClickListener() {


                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6974, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge");
                        // A user status of exactly 0 sends the user to the login screen first; a
                        // null status falls through to the purchase flow.
                        if (line.getChapter().getUserStatus() != null && line.getChapter().getUserStatus().intValue() == 0) {
                            Intent intent = new Intent(ChapterListAdapter.this.context, LoginTipActivity.class);
                            ChapterListAdapter.this.context.startActivity(intent);
                            return;
                        }
                        // Only one recharge dialog is kept: the previous one is cancelled before
                        // the new one is built.
                        if (ChapterListAdapter.this.rechargeDialog != null) {
                            ChapterListAdapter.this.rechargeDialog.cancel();
                            ChapterListAdapter.this.rechargeDialog = null;
                        }
                        // The dialog reports back with a Boolean: null is ignored, false does
                        // nothing, and true goes on to buy the book or the chapter.
                        ChapterListAdapter.this.rechargeDialog = new RechargeBottomDialog((BookActivity) ChapterListAdapter.this.context, 1, new CallBackInterface() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public Object callBack(Object object) {
                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 6975, new Class[]{Object.class}, Object.class);
                                if (patchProxyResult.isSupported) {
                                    return (Object) patchProxyResult.result;
                                }
                                if (object == null) {
                                    return null;
                                }
                                boolean buyBook = ((Boolean) object).booleanValue();
                                if (buyBook) {
                                    if (wholeBook) {
                                        // The whole-book result reaches messageHandler, which
                                        // closes the book or shows the server message.
                                        new AccountRequest().subscribeBook((BookActivity) ChapterListAdapter.this.context, ChapterListAdapter.this.getBookInfo().getBookId(), ChapterListAdapter.this.messageHandler);
                                    } else {
                                        // The chapter purchase passes the current auto-pay
                                        // preference; its callback ignores the result.
                                        new AccountRequest().subscribeChapter((BookActivity) ChapterListAdapter.this.context, ChapterListAdapter.this.getBookInfo().getBookId(), line.getChapter().getChapterId(), PreferenceHelper.getAutoPayBoolean(ChapterListAdapter.this.getBookInfo().getBookId()), false, true, new CallBackInterface() {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            @Override
                                            public Object callBack(Object object) {
                                                return null;
                                            }
                                        });
                                    }
                                }
                                return null;
                            }
                        });
                        ChapterListAdapter.this.rechargeDialog.show();
                    }
                });
            } else {
                // No recharge needed: the left button buys directly, labelled for the whole book
                // or a single chapter.
                if (wholeBook)
                    holder.leftButton.setText("购买本书");
                else
                    holder.leftButton.setText(AppUtils.getStringById(R.string.book_order_buy));

                // Whole-book buttons get a solid style, single-chapter buttons a bordered style
                // with a state colour list, each in a light or night variant.
                if (activityCallback.getBookSettings().isNightMode() || activityCallback.getBookSettings().getTheme() == 4) {
                    if (wholeBook) {
                        holder.leftButton.setTextColor(context.getResources().getColor(R.color.book_night_h1_color));
                        holder.leftButton.setBackgroundResource(R.drawable.comm_selector_button_style1_night);
                    } else {
                        ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_buy_text_night_selector);
                        holder.leftButton.setTextColor(colorStateList);
                        holder.leftButton.setBackgroundResource(R.drawable.comm_selector_button_border_style2_night);
                    }
                } else {
                    if (wholeBook) {
                        holder.leftButton.setTextColor(context.getResources().getColor(R.color.comm_white));
                        holder.leftButton.setBackgroundResource(R.drawable.bookorder_selector_button_style);
                    } else {
                        ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_buy_text_selector);
                        holder.leftButton.setTextColor(colorStateList);
                        holder.leftButton.setBackgroundResource(R.drawable.bookorder_selector_button_border);
                    }
                }

                holder.leftButton.setOnClickListener(new View.OnClickListener() {


                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6976, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_buy");
                        // Same login gate as the recharge button: user status 0 opens the login
                        // screen instead of buying.
                        if (line.getChapter().getUserStatus() != null && line.getChapter().getUserStatus().intValue() == 0) {
                            Intent intent = new Intent(ChapterListAdapter.this.context, LoginTipActivity.class);
                            ChapterListAdapter.this.context.startActivity(intent);
                            return;
                        }
                        if (wholeBook)
                            new AccountRequest().subscribeBook((BookActivity) ChapterListAdapter.this.context, ChapterListAdapter.this.getBookInfo().getBookId(), ChapterListAdapter.this.messageHandler);
                        else {
                            // The single-chapter purchase here passes a null callback.
                            new AccountRequest().subscribeChapter((BookActivity) ChapterListAdapter.this.context, ChapterListAdapter.this.getBookInfo().getBookId(), line.getChapter().getChapterId(), PreferenceHelper.getAutoPayBoolean(ChapterListAdapter.this.getBookInfo().getBookId()), false, true, null);
                        }
                    }
                });
            }

            // The right-hand purchase block is hidden for the last chapter (lastChapter == 1) and
            // for whole-book-only books.
            if (chapter.getLastChapter() == 1 || wholeBook) {
                holder.rightLayout.setVisibility(View.GONE);
                holder.rightIconTv.setVisibility(View.GONE);
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                if (activityCallback.getBookSettings().isNightMode() || activityCallback.getBookSettings().getTheme() == 4) {
                    ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_buy_text_night_selector);
                    holder.rightButton.setTextColor(colorStateList);
                    holder.rightButton.setBackgroundResource(R.drawable.comm_selector_button_border_style2_night);
                } else {
                    ColorStateList colorStateList = this.context.getResources().getColorStateList(R.color.book_order_buy_text_selector);
                    holder.rightButton.setTextColor(colorStateList);
                    holder.rightButton.setBackgroundResource(R.drawable.bookorder_selector_button_border);
                }
                // Opens a BuyChapterDialog that starts from this chapter; the ChapterInfo passed
                // carries only the chapter number and id.
                holder.rightButton.setOnClickListener(new View.OnClickListener() {


                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6977, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        StatisticsEvents.reportEvent("Purchasechapter_chapters");
                        if (ChapterListAdapter.this.buyChapterDialog != null) {
                            ChapterListAdapter.this.buyChapterDialog.cancel();
                            ChapterListAdapter.this.buyChapterDialog = null;
                        }
                        ChapterInfo chapterInfo = new ChapterInfo();
                        chapterInfo.setChapterNum(line.getChapter().getChapterNum());
                        chapterInfo.setChapterId(line.getChapter().getChapterId());
                        ChapterListAdapter.this.buyChapterDialog = new BuyChapterDialog((BaseActivity) ChapterListAdapter.this.context, ChapterListAdapter.this.getBookInfo(),  chapterInfo, new CallBackInterface() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public Object callBack(Object object) {
                                return null;
                            }
                        });
                        ChapterListAdapter.this.buyChapterDialog.show();
                    }
                });

            }

            // The remaining labels are recoloured on every bind, so recycled views follow the
            // current light or night mode.
            setTextColorByStyle(holder.topTv, 1);
            setTextColorByStyle(holder.priceText, 1);
            setTextColorByStyle(holder.priceTadouText, 1);
            setTextColorByStyle(holder.balanceTipTv, 2);
            setTextColorByStyle(holder.autobuyTipTv, 2);

            ((OrderView) childView).setLine(line);

        } else if (getChildType(groupPosition, childPosition) == 8) {
            line.getChapter();
            NoNetHolder noNetHolder = null;
            // Type 8 is the no-network panel. Its size is set only when it is inflated; a reused
            // panel keeps its earlier height.
            if (childView == null || !(childView instanceof NoNetView)) {
                noNetHolder = new NoNetHolder();
                NoNetView noNetView = (NoNetView) LayoutInflater.from(this.context).inflate(R.layout.book_updown_nonet_view, null);
                if (line != null) {
                    noNetView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), line.baseline));
                }
                noNetHolder.bottomButton = noNetView.findViewById(R.id.book_nonet_bottom_btn);
                noNetHolder.topTextView = noNetView.findViewById(R.id.book_nonet_top_tv);
                noNetView.setTag(noNetHolder);
                childView = noNetView;
            } else {
                noNetHolder = (NoNetHolder) childView.getTag();
            }

            // Only night mode is checked here; theme 4 keeps the light text colour in this panel.
            if (activityCallback.getBookSettings().isNightMode()) {
                noNetHolder.topTextView.setTextColor(this.context.getResources().getColor(R.color.book_night_text_color));
            } else {
                noNetHolder.topTextView.setTextColor(this.context.getResources().getColor(R.color.comm_text_h1_color));
            }

            // Retry asks the host to reload this chapter by number and id with the arguments 0,
            // true and false.
            noNetHolder.bottomButton.setOnClickListener(new View.OnClickListener() {


                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6978, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    ChapterListAdapter.this.activityCallback.onBookChanged(line.getChapter().getChapterNum(), line.getChapter().getChapterId(), 0, true, false);
                }
            });

            ((NoNetView) childView).setLine(line);
        } else {
            // Any other type is a plain text line drawn by LineView. A new view is sized to the
            // line's baseline.
            if (childView == null || !(childView instanceof LineView)) {
                childView = new LineView(parent.getContext());
                LineView lineView = (LineView) childView;
                if (line != null) {
                    lineView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), line.baseline));
                }
            } else {
                // A reused LineView already has the AbsListView.LayoutParams given at creation;
                // its height is reset only when the baseline differs, which avoids needless layout
                // requests.
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) childView.getLayoutParams();
                if (line != null && layoutParams.height != line.baseline) {
                    layoutParams.height = line.baseline;
                    childView.setLayoutParams(layoutParams);
                }
            }
            ((LineView) childView).setLine(line);
        }

        return childView;
    }

    /**
     * Records the event with the book id, then opens the buy-membership page in the host's
     * browser.
     */
    private void onBuyMemberClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6971, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportFormattedEvent("reader_%s_kaiTongVIP", bookInfo2.getBookId());
        openUrl("/android/buyMemberPage/");
    }

    /**
     * Opens the membership detail page; unlike onBuyMemberClick, it records no statistics event.
     */
    private void onMemberClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6970, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        openUrl("/android/userMembers/?detail=true");
    }

    /**
     * Draws one Line held in the line field inherited from BaseView, painting it after the base
     * view draws in both onDraw and dispatchDraw.
     */
    public class LineView extends BaseView {

        public static ChangeQuickRedirect changeQuickRedirect;

        public LineView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6979, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onDraw(canvas);
            if (this.line != null) {
                this.line.drawTop(canvas);
            }
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6980, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
                return;
            }
            super.dispatchDraw(canvas);
            if (this.line != null) {
                this.line.drawTop(canvas);
            }
        }

        /**
         * Assigns the inherited line field directly; nothing here requests a redraw.
         */
        public void setLine2(Line line) {
            this.line = line;
        }

        public Line getLine2() {
            return this.line;
        }
    }

    /**
     * Cancels and forgets the recharge dialog, then dismisses the chapter-buy dialog; suited to
     * when the host screen goes away.
     */
    public void cancelDialogs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6966, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rechargeDialog != null) {
            rechargeDialog.cancel();
            rechargeDialog = null;
        }
        dismissChapterDialog();
    }

    /**
     * Dismisses but keeps the reference; the next right-button click cancels it and replaces it.
     */
    public void dismissChapterDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6967, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (buyChapterDialog != null) {
            buyChapterDialog.dismiss();
        }
    }



    /**
     * Opens the path only when the context is a BaseActivity; any other context is ignored.
     */
    void openUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6968, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).openBrowser(url);
        }
    }

    /**
     * Style 1 is heading text, 2 tip text and 3 price text, each with a light or a night colour,
     * where night means night mode or theme 4. Any other style leaves the colour unchanged.
     */
    private void setTextColorByStyle(TextView textView, int style) {
        if (PatchProxy.proxy(new Object[]{textView, new Integer(style)}, this, changeQuickRedirect, false, 6969, new Class[]{TextView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (style) {
            case 1:
                if (!activityCallback.getBookSettings().isNightMode() && activityCallback.getBookSettings().getTheme() != 4) {
                    textView.setTextColor(this.context.getResources().getColor(R.color.comm_text_h1_color));
                    return;
                } else {
                    textView.setTextColor(this.context.getResources().getColor(R.color.book_night_h1_color));
                    return;
                }
            case 2:
                if (!activityCallback.getBookSettings().isNightMode() && activityCallback.getBookSettings().getTheme() != 4) {
                    textView.setTextColor(this.context.getResources().getColor(R.color.comm_text_tip_color));
                    return;
                } else {
                    textView.setTextColor(this.context.getResources().getColor(R.color.book_night_h2_color));
                    return;
                }
            case 3:
                if (!activityCallback.getBookSettings().isNightMode() && activityCallback.getBookSettings().getTheme() != 4) {
                    textView.setTextColor(this.context.getResources().getColor(R.color.book_order_price));
                    return;
                } else {
                    textView.setTextColor(this.context.getResources().getColor(R.color.book_night_price_color));
                    return;
                }
            default:
                return;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    /**
     * 订购章节购买成功消息
     */
    private Handler messageHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        // Handles results of whole-book subscriptions. msg.obj must be a ResponseInfo. This
        // Handler is created with the no-argument constructor during adapter construction, so it
        // runs on that thread's Looper.
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6972, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            ResponseInfo json = (ResponseInfo) msg.obj;
            // Status 100 shows a success toast and closes the book, 141 closes it without a toast,
            // and any other status shows the server's message.
            switch (json.getStatus()) {
                case 100:
                    AppUtils.showToast(AppUtils.getStringById(R.string.serial_book_buy_sucess_message), false);
                    activityCallback.onBookClosed();
                    break;
                case 141:
                    activityCallback.onBookClosed();
                    break;
                default:
                    AppUtils.showToast(json.getMessage(), false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
