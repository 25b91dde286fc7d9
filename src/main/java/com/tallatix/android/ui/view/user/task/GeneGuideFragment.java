/*
 * Shows the gender and reading guide page, with a set of radio choices and a user-agreement line
 * holding two tappable links. onCreateView inflates the page. onActivityCreated then runs
 * initView2 to look up the views and build the linked text, and registers this fragment as the
 * radio group's listener. Each choice maps to a fixed genderType/readingType pair, which is pushed
 * to the PreferenceCallback.
 */
package com.tallatix.android.ui.view.user.task;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.widget.span.LinkClickSpan;

public class GeneGuideFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public RadioGroup guideRadioGroup;
    public View guidePageView;
    public TextView userAgreementText;
    /** 用户性别
     * 0：男
     * 3：女
     * 5：公共
     * */
    private int genderType;
    /** 用户偏好
     * 1：男生阅读
     * 2：女生阅读
     * 3：公共阅读
     * */
    private int readingType;

    /**
     * Receives the pair on each selection; it must be set through setCallback before the user
     * picks an option.
     */
    public PreferenceCallback callback;

    public interface PreferenceCallback {
        void postValue(int genderType, int readingType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8169, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // initView2 reads guidePageView, so it only works after onCreateView has inflated the layout.
        initView2();
        // Registered only after initView2, because guideRadioGroup is assigned there.
        guideRadioGroup.setOnCheckedChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8168, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // With a null parent, no LayoutParams are generated from the root element's layout_
        // attributes.
        guidePageView = inflater.inflate(R.layout.activity_gene_guide_page, null);
        return guidePageView;
    }


    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8170, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView2();
        guideRadioGroup = guidePageView.findViewById(R.id.guide);
        userAgreementText = guidePageView.findViewById(R.id.text_user_agreement);
        SpannableStringBuilder sbAboutUs = new SpannableStringBuilder();
        sbAboutUs.append(getResources().getString(R.string.guide_user_agreement_tip));
        // The spans cover character ranges 13–19 and 21–27 of the tip string, so changing that
        // string's wording or length moves the links.
        sbAboutUs.setSpan(new LinkClickSpan("http://m.books.example/topic/7786", activity), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbAboutUs.setSpan(new LinkClickSpan("http://m.books.example/topic/7145", activity), 21, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent highlight (alpha 00) means tapping a link leaves no coloured
        // background behind.
        userAgreementText.setHighlightColor(Color.parseColor("#00ffffff"));
        // LinkMovementMethod routes taps on the text to the clickable spans inside it.
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementText.setText(sbAboutUs);
    }

    public void setCallback(PreferenceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 8171, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The man, woman and public choices map to (0,1), (3,2) and (5,3). An id outside these
        // cases keeps the previous pair, which is (0,0) before any choice is made.
        switch (checkedId) {
            case R.id.guide_man:
                genderType = 0;
                readingType = 1;
                Logger.log("reader", "checkedId = " + "guide_man");
                break;
            case R.id.guide_woman:
                genderType = 3;
                readingType = 2;
                Logger.log("reader", "checkedId = " + "guide_woman");
                break;
            case R.id.guide_pub:
                genderType = 5;
                readingType = 3;
                Logger.log("reader", "checkedId = " + "guide_pub");
                break;

        }

        // Invoked on every change, including unmatched ids, with whatever pair is current at that
        // moment.
        callback.postValue(genderType,readingType);
    }
}
