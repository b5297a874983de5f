/*
 * Builds the support FAQ dialog from an inflated layout, made of a message with one clickable
 * phrase and three buttons. The phrase gets a span that, like the question-list listener, calls
 * openUrl on this fragment. The other two buttons get listeners that also receive this fragment.
 * openUrl sends the address as a VIEW intent to whatever installed app handles it.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;

/**
 * このアプリの「よくある質問」に関するFAQを表示するダイアログです。
 */
public final class SupportFaqDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_support_faq, null);

        TextView message = (TextView) contentView.findViewById(R.id.text);
        final String url = "https://support.example/faq/okc/#section04";
        String str = getString(R.string.STR_HOME_05_04_01);
        String link = getString(R.string.STR_HOME_05_04_02);

        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        UrlClickSpan span = new UrlClickSpan(this, url);

        // The message string must contain the link string. The span covers exactly that phrase: a
        // phrase found at index 10 with 4 characters spans 10 to 14. If the phrase is absent,
        // indexOf gives -1 and setSpan rejects the negative start.
        int start = str.indexOf(link);
        int end = start + link.length();
        int flags = 0;
        sb.setSpan(span, start, end, flags);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, so the
        // phrase would not react.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(sb, TextView.BufferType.SPANNABLE);

        builder.setView(contentView);

        ((Button)contentView.findViewById(R.id.question_list_button)).setOnClickListener(new QuestionListClickListener(this));
        ((Button)contentView.findViewById(R.id.dismiss_button)).setOnClickListener(new DismissClickListener(this));
        ((Button)contentView.findViewById(R.id.faq_link_button)).setOnClickListener(new FaqLinkClickListener(this));

        return builder.create();
    }

    /**
     * 指定されたURLのページを開きます。
     *
     * @param url Webページ
     */
    protected final void openUrl(String url) {
        // startActivity throws ActivityNotFoundException if no installed app can handle the VIEW
        // intent for this URL.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
    }
}
