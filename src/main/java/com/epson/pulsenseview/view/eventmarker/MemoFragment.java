/*
 * Fragment for editing an event marker's memo. onCreateView inflates the layout, limits input
 * length, filters input through EmojiInputFilter, and fills the field from the listener's initial
 * memo. The close and done buttons clear the field, hide the keyboard, then report onCancel or
 * onDone(memo) to the listener. The listener has to be set before the view is created for the
 * initial memo to load, and every button action depends on it.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.EmojiInputFilter;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * イベントマーカーメモフラグメントクラス
 */
public class MemoFragment extends BaseFragment {
    /**
     * Maximum number of characters the memo field accepts, enforced by a LengthFilter.
     */
    public static final int MAX_INPUT_LENGTH = 100;

    AQuery aq;
    private EmojiInputFilter mFilter = new EmojiInputFilter();
    /**
     * Set while a button handler runs, so a repeated click during the listener call is ignored.
     */
    boolean isProcessing = false;

    MemoFragmentListener memoFragmentListener = null;


    /**
     * イベントマーカーメモフラグメントリスナーインターフェイスクラス
     */
    public interface MemoFragmentListener {

        /**
         * イベントマーカーのメモの入力をキャンセルします。
         */
        public void onCancel();


        /**
         * イベントマーカーのメモの入力を確定します。
         *
         * @param memo イベントマーカーのメモ。
         */
        public void onDone(String memo);


        /**
         * イベントマーカーのメモを取得します。
         *
         * @return メモ。
         */
        public String getInitMemo();
    }


    /**
     * メモ・フラグメントリスナーを設定します。
     *
     * @param listener メモ・フラグメントリスナー。
     */
    public void setMemoFragmentListener(MemoFragmentListener listener) {
        memoFragmentListener = listener;
    }


    /**
     * フラグメントの作成時の処理を行います。
     *
     * @param savedInstanceState 保存されたインスタンスの状態情報。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * インスタンスの状態情報を保存します。
     *
     * @param outState 状態を保持するデータ。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * GUIを作成します。
     *
     * @param inflater　　　　　　レイアウトビューを作成するためのインフレータ。
     * @param container           親の役割をするビュー。
     * @param savedInstanceState 保存されたビューの状態情報。
     * @return フラグメントのビュー。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.eventmarker_memo, container, false);
        FragmentActivity activity = getActivity();

        // 各viewを取得
        aq = new AQuery(activity, root);

        // onClickなどのイベント登録
        aq.id(R.id.close_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a close tap does nothing, and the field and keyboard are
                // left as they are.
                if (isProcessing) {
                    return;
                }
                isProcessing = true;
                if (memoFragmentListener != null) {
                    clearControll();
                    memoFragmentListener.onCancel();
                }
                isProcessing = false;
            }
        });
        aq.id(R.id.done_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProcessing) {
                    return;
                }
                isProcessing = true;
                if (memoFragmentListener != null) {
                    // The text is read before clearControll empties the field; reversing the order
                    // would always pass an empty memo.
                    String memo = aq.id(R.id.edit_memo).getEditText().getText().toString();
                    clearControll();
                    memoFragmentListener.onDone(memo);
                }
                isProcessing = false;
            }
        });
        // Starts each new view unlocked, even if a flag value remained from an earlier view.
        isProcessing = false;

        // Runs the length limit first and then the emoji filter on each edit.
        InputFilter[] fltr =
                new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH), mFilter};
        aq.id(R.id.edit_memo).getEditText().setFilters(fltr);

        // The initial memo comes from the listener only at view creation, so a listener set
        // afterwards does not fill the field.
        if (memoFragmentListener != null) {
            setMemo(memoFragmentListener.getInitMemo());
        } else {
            LogUtils.w("EventMarker : Not set MemoFragmentListener");
        }
        return (root);
    }


    /**
     * フラグメントの開閉時のアニメーション設定
     *
     * @param transit  アニメーションを空をトランジションするための整数定数
     * @param enter    true の場合は、開くアニメーション。それ以外はクローズアニメーション。
     * @param nextAnim R.anim に保存されているアニメーション用リソース ID。
     * @return アニメーション。
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an opening transition that enters and a closing transition that exits get the slide
        // animations; any other combination uses the base behaviour.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            LogUtils.d("EventMarker Memo open animation");
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top_to_bottom);

        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            LogUtils.d("EventMarker Memo close animation");
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top_to_top);
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }


    /**
     * メモを設定する
     *
     * @param memo メモ
     */
    private void setMemo(String memo) {
        EditText editText = aq.id(R.id.edit_memo).getEditText();
        editText.setText(memo, TextView.BufferType.NORMAL);
        LogUtils.d("EventMarker: setMemo(" + memo + ") = (getMemo() = " + editText.getText()
                .toString() + ")");
    }


    /**
     * コントロールをクリアして、キーボードを非活性にします。
     */
    final void clearControll() {
        EditText editText = aq.id(R.id.edit_memo).getEditText();
        editText.setText("");

        // Needs an attached activity, since getActivity() is dereferenced directly. Hiding uses
        // the memo field's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
