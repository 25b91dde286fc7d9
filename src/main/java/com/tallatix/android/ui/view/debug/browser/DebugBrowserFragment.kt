/*
 * Lets a debug screen build an options bitmask from checkboxes and use it with a typed URL. The
 * URL can be opened through the hosting activity's browser or written into a router URI string.
 * Each checkbox toggle updates the private options field through BrowserFlags, using a flag value
 * read from that checkbox's tag. Preset buttons copy their view tag into one of two text fields,
 * and the open, route and create buttons read those fields. Listeners are attached in
 * onViewCreated, so the handlers assume the view already exists.
 */
package com.tallatix.android.ui.view.debug.browser

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils
import com.tallatix.android.component.router.UriRouter
import com.tallatix.android.ui.theme.button.TDButton
import com.tallatix.android.ui.view.base.BaseActivity
import com.tallatix.android.ui.view.base.BaseFragment
import com.tallatix.android.ui.view.browser.BrowserFlags

/**
 * 调试页：拼装、路由及打开浏览器链接
 */
class DebugBrowserFragment : BaseFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    companion object DebugBrowserFragmentCompanion {
        fun newInstance(): Fragment {
            return DebugBrowserFragment()
        }
    }

    /**
     * Bitmask built up by onCheckedChanged; it starts at zero and is passed as-is to openBrowser
     * and into the generated URI string.
     */
    private var options = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_debug_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every button and checkbox shares this fragment as its listener; onClick dispatches on
        // the view id and onCheckedChanged on the view tag.
        requireView().findViewById<TDButton>(R.id.open_uri)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.open_lable)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.http)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.https)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.router_to)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.do_action)!!.setOnClickListener(this)
        requireView().findViewById<TDButton>(R.id.create_uri)!!.setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.is_show_toolbar)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.is_show_close_menu)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.is_show_go_home)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.is_show_search_button)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.disable_pull_to_refresh)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.disable_swipe_back)!!
            .setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.disable_scheme)!!
            .setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.create_uri -> {
                // Only builds and displays the router string, with no navigation. The input text
                // is concatenated unchanged, followed by the decimal value of options.
                val uriString =
                    "tdrouter://router.example/activity/browser?url=" + requireView().findViewById<EditText>(
                        R.id.input_uri
                    )!!.text.toString() + "&options=" + options
                requireView().findViewById<TextView>(R.id.text_uri)!!.text = uriString
            }
            R.id.http, R.id.https -> {
                // The http and https buttons carry their preset text in the view tag. It replaces
                // the input, and the cursor moves to its end so typing continues after it.
                val uri = v.tag.toString()
                requireView().findViewById<EditText>(R.id.input_uri)!!.setText(uri)
                requireView().findViewById<EditText>(R.id.input_uri)!!.setSelection(uri.length)
            }
            R.id.open_uri -> {
                // An empty field shows a toast instead of opening. Otherwise the text and the
                // current options go to the hosting activity, which must be a BaseActivity or the
                // cast throws.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.input_uri)!!.text)) {
                    AppUtils.showToast("请输入内容", false)
                } else {
                    (activity as BaseActivity).openBrowser(
                        requireView().findViewById<EditText>(R.id.input_uri)!!.text.toString(),
                        options,
                    )
                }

            }
            R.id.open_lable -> {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.input_lable)!!.text)) {
                    AppUtils.showToast("请输入内容", false)
                } else {
                    // Routes the raw label text through UriRouter with the hosting activity, which
                    // is nullable while the fragment is detached.
                    UriRouter.routeUri(
                        requireView().findViewById<EditText>(R.id.input_lable)!!.text.toString(),
                        activity
                    )
                }
            }
            R.id.do_action, R.id.router_to -> {
                // Same tag-preset pattern as the http and https buttons, but it fills the label
                // field that open_lable reads.
                val uri = (v.tag.toString())
                requireView().findViewById<EditText>(R.id.input_lable)!!.setText(uri)
                requireView().findViewById<EditText>(R.id.input_lable)!!.setSelection(uri.length)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each checkbox's tag holds its flag as a decimal string; toInt throws if the tag is
        // missing or not numeric.
        val flag = buttonView.tag.toString().toInt()
        // Checking adds the flag and unchecking removes it, so options follows the set of checked
        // boxes.
        options = if (isChecked) {
            BrowserFlags.addFlag(options, flag)
        } else {
            BrowserFlags.removeFlag(options, flag)
        }
    }
}
