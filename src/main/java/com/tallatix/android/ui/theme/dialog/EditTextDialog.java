/*
 * A modal dialog with a title, an introduction line, one text field and confirm and cancel
 * buttons, shown as soon as it is constructed. onCreate inflates the layout and caches the views
 * in fields. A text watcher keeps a clear icon visible only while the field holds text, and
 * tapping the icon empties the field. Callers set it up through setTitle, setHint and
 * setIntroVisibility and attach behavior through the button and progress getters. Each method
 * other than the constructor first offers the call to PatchProxy and returns that result at once
 * when the redirect reports it supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

public class EditTextDialog extends BaseDialog {

    /**
     * Static redirect read by each PatchProxy.proxy call in this class, including the calls inside
     * its anonymous listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TextView introView;
    private EditText editText;
    private Button certainButton;
    private Button cancelButton;
    private ImageView deleteIcon;
    private ProgressBar progressBar;

    /**
     * show() runs onCreate on first display, so the view fields are bound when the constructor
     * returns and setters such as setTitle can be called right after construction.
     */
    public EditTextDialog(Context context) {
        super(context, R.style.TANUNCStyle);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4225, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext_layout);
        titleView = findViewById(R.id.dialog_title);
        introView = findViewById(R.id.dialog_tv_introduction);
        editText = findViewById(R.id.dialog_edit_layout_tv_content);
        certainButton = findViewById(R.id.dialog_layout_btn_certain);
        cancelButton = findViewById(R.id.dialog_layout_btn_cancel);
        deleteIcon=findViewById(R.id.iv_delete);
        progressBar=findViewById(R.id.progressView);
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4235, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The watcher reads the field rather than s, so the icon follows the field's
                // current content: an empty or cleared field hides it, and any character shows it.
                if (TextUtils.isEmpty(editText.getText())){
                    deleteIcon.setVisibility(View.GONE);
                }else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4236, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Clearing the text fires afterTextChanged, which hides the icon; focus and the
                // caret go back to the start so the user can type again straight away.
                editText.setText("");
                editText.requestFocus();
                editText.setSelection(0);
            }
        });

        // The app name string fills the placeholder in the gift_tip string.
        introView.setText(getContext().getString(R.string.gift_tip, getContext().getString(R.string.app_name)));
    }

    /**
     * Shows the title view with the given text and needs the views from onCreate. A tiltleColor of
     * 0 keeps the current text color, so a color whose value is 0 cannot be applied through this
     * method.
     */
    public void setTitle(String title, int tiltleColor) {
        if (PatchProxy.proxy(new Object[]{title, tiltleColor}, this, changeQuickRedirect, false, 4226, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        titleView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        if (titleView != null)
            titleView.setText(title);
        if (tiltleColor != 0) {
            titleView.setTextColor(tiltleColor);
        }
    }

    /**
     * resId is a string resource id; nothing happens while the field is unbound.
     */
    public void setHint(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 4227, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (editText != null) {
            editText.setHint(resId);
        }
    }


    /**
     * Takes a View visibility constant such as View.GONE and needs the introduction view bound by
     * onCreate.
     */
    public void setIntroVisibility(int visibility){
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 4228, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        introView.setVisibility(visibility);
    }

    /**
     * Returns the field's current text, which is an empty string when nothing was typed, or null
     * if onCreate has not bound the field.
     */
    public String getInputText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4229, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (null != editText) {
            return editText.getText().toString();
        }
        return null;
    }

    public EditText getEditText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4230, new Class[]{}, EditText.class);
        if (result.isSupported) {
            return (EditText) result.result;
        }
        // Looks the view up again when the field is unset and caches it. Before the content view
        // is set, the lookup can still return null.
        if (editText == null) {
            editText = (EditText) findViewById(R.id.dialog_edit_layout_tv_content);
        }
        return editText;
    }

    public ProgressBar getProgressBar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4231, new Class[]{}, ProgressBar.class);
        if (result.isSupported) {
            return (ProgressBar) result.result;
        }
        // Uses the same lazy lookup and caching as getEditText.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progressView);
        }
        return progressBar;
    }

    public Button getCertainButton() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4232, new Class[]{}, Button.class);
        if (result.isSupported) {
            return (Button) result.result;
        }
        // Uses the same lazy lookup and caching as getEditText.
        if (certainButton == null) {
            certainButton = (Button) findViewById(R.id.dialog_layout_btn_certain);
        }
        return certainButton;
    }

    public Button getCancelButton() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4233, new Class[]{}, Button.class);
        if (result.isSupported) {
            return (Button) result.result;
        }
        // Uses the same lazy lookup and caching as getEditText.
        if (cancelButton == null) {
            cancelButton = (Button) findViewById(R.id.dialog_layout_btn_cancel);
        }
        return cancelButton;
    }

    /*
        Stays open while the progress bar is visible
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4234, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // cancel() and the back key also end in dismiss(), so they are blocked here as well. A
        // caller that shows the progress bar during a request must hide it before closing, or the
        // dialog only shows the loading toast and stays on screen.
        if (progressBar.getVisibility() == View.VISIBLE){
            AppUtils.showToastRes(R.string.gift_dialog_tochange_loading, false);
        } else {
            super.dismiss();
        }
    }
}
