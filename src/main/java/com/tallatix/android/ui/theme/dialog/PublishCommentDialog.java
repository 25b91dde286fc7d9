/*
 * Dialog that publishes a new comment on a topic, reusing ReplyDialog's input and submit flow.
 * onReplyEnabled relabels the button and the hint. onSubmit sends the input text with topicId to
 * ReplyApi.addTopicComment over a Retrofit instance from createRetrofit. The server's string then
 * goes to submitReply, or the failure goes to handleReplyErrorText.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.retrofit.RetrofitClientFactory;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.reply.ReplyCallback;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.api.ReplyApi;

public class PublishCommentDialog extends ReplyDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only in the constructor; every submit posts to this topic.
     */
    private String topicId;

    public PublishCommentDialog(Context context, String topicId) {
        super(context, R.style.TANUNCStyle);
        this.topicId = topicId;
    }

    @Override
    public void onReplyEnabled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4215, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        submitButton.setText("发布");
        replyInput.setHint("参与讨论");
    }

    @Override
    public void onSubmit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4216, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike the comment reply dialog, this does not use ApiClient. A new Retrofit is built on
        // each submit, so AppUtils.bookbar_address() is read every time.
        createRetrofit()
                .create(ReplyApi.class)
                .addTopicComment(topicId, replyInput.getText().toString())
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ReplyCallback<String>(getOwnerActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4218, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        submitReply(s);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorCode, int code, String result) {
                        if (PatchProxy.proxy(new Object[]{throwable, errorCode, code, result}, this, changeQuickRedirect, false, 4219, new Class[]{Throwable.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleReplyErrorText(throwable, errorCode, code, result);
                    }
                });
    }

    /**
     * Combines an RxJava2 call adapter, so ReplyApi calls return Rx types that compose and
     * subscribe can use, with a Gson JSON converter and an HTTP client from RetrofitClientFactory
     * created with a null BaseBeen.
     */
    public retrofit2.Retrofit createRetrofit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4217, new Class[0], retrofit2.Retrofit.class);
        if (result.isSupported) {
            return (retrofit2.Retrofit) result.result;
        }
        return new retrofit2.Retrofit.Builder()
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppUtils.bookbar_address())
                .client(RetrofitClientFactory.createApiClient((BaseBeen) null).build())
                .build();
    }
}
