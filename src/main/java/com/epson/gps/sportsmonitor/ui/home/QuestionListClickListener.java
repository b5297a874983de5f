/*
 * Click handler for the question-list button of the support FAQ dialog: it opens a fixed web page
 * through the dialog's openUrl and then closes the dialog.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

/**
 * 質問一覧のページを開いてダイアログを閉じる処理
 *
 */
final class QuestionListClickListener implements View.OnClickListener {
    final SupportFaqDialog dialog;

    QuestionListClickListener(SupportFaqDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.openUrl("https://questions.example/questionlist/?cid=157");
        dialog.dismiss();
    }
}
