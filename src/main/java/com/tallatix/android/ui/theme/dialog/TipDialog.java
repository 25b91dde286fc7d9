/*
 * A simple message dialog with an optional title, scrollable content and an optional confirm
 * button. The three setters store their text in fields and update the views only when those exist,
 * so they can be called before the dialog is shown. initViews then replays the stored values onto
 * the new views. Close and confirm both just dismiss the dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class TipDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String title;
    private String content;
    private String buttonText;

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    public TipDialog(Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public TipDialog(Context context, int style) {
        super(context, R.style.TANUNCStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4378, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (Button) findViewById(R.id.confirm);

        // Lets content longer than the view scroll inside the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        View closeButton = findViewById(R.id.close);
        // Replays any values set before onCreate. With none set, the title and button are hidden
        // because their text is null.
        setTitleText(title);
        setContentText(content);
        setButtonText(buttonText);
        closeButton.setOnClickListener(this::onCloseClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4384, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    private void onConfirmClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4383, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    public void setTitleText(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 4380, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.title = title;
        if (titleView != null) {
            // A null or empty title hides the view with GONE, so it takes no space; any other text
            // shows it.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setContentText(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 4381, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.content = content;
        // Content has no hidden state: null or empty simply clears the text.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setButtonText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 4382, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.buttonText = text;
        if (confirmButton != null) {
            // Visibility comes from the stored buttonText, which equals text at this point. Empty
            // text hides the button, leaving only the close view on screen.
            confirmButton.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
            confirmButton.setText(text);
        }
    }
}
