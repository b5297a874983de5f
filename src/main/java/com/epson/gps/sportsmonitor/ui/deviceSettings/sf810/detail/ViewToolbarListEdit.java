/*
 * Toolbar view for list editing: it inflates its buttons from view_list_edit_toolbar and switches
 * their visibility by mode. setToolbarListener stores the ListEditActions and gives all five
 * action buttons one shared ToolbarClickListener. updateToolbar maps mode through
 * ToolbarSwitchMap.modeCases to one of six layouts: a browse group with no action buttons or only
 * delete, or an edit group with different sets of move, copy and add. The constructor sets mode
 * but does not apply it, so callers set mode and then call updateToolbar.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

/**
 * リスト編集用のツールバー
 */
public class ViewToolbarListEdit extends FrameLayout {
    /** ツールバー状態 */
    public int mode;

    /**
     * browseGroup and editGroup are shown in turn: each layout makes exactly one of them visible.
     */
    private View browseGroup;

    private View editGroup;

    /**
     * The five action buttons share the one click listener that setToolbarListener attaches.
     */
    private View deleteButton;

    private View moveUpButton;

    private View moveDownButton;

    private View copyButton;

    private View addButton;

    /** リストに対するアクションのリスナ */
    ListEditActions listener;

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public ViewToolbarListEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This mode is not applied to the views until updateToolbar is called.
        mode = ToolbarState.INITIAL;
        // Inflating into this frame attaches the children, so the findViewById calls below can
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_list_edit_toolbar, this);
        browseGroup = findViewById(R.id.toggleScrollButtonGroup);
        editGroup = findViewById(R.id.toggleEditGroup);
        deleteButton = findViewById(R.id.deleteLap);
        moveUpButton = findViewById(R.id.upLap);
        moveDownButton = findViewById(R.id.downLap);
        copyButton = findViewById(R.id.copyLap);
        addButton = findViewById(R.id.addLap);
    }

    /**
     * 親画面でリスナを設定する
     * 
     * @param l ListEditActions
     * @param activity DialogHost
     */
    public final void setToolbarListener(ListEditActions l, DialogHost activity) {
        listener = l;
        ToolbarClickListener sharedListener = new ToolbarClickListener(this, activity);
        deleteButton.setOnClickListener(sharedListener);
        moveUpButton.setOnClickListener(sharedListener);
        moveDownButton.setOnClickListener(sharedListener);
        copyButton.setOnClickListener(sharedListener);
        addButton.setOnClickListener(sharedListener);
    }

    /**
     * ツールバー状態を適用する
     */
    public final void updateToolbar() {
        // mode must be at least 1 and within modeCases; a mode of 0 indexes -1 and throws
        // ArrayIndexOutOfBoundsException. A slot holding a value other than 1–6 falls to default.
        switch (ToolbarSwitchMap.modeCases[mode - 1]) {
            // Browse layout: every action button is hidden.
            case 1: {
                browseGroup.setVisibility(View.VISIBLE);
                editGroup.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                moveUpButton.setVisibility(View.GONE);
                moveDownButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            }
            // Browse layout in which delete is shown only when listener.isEditable();
            // setToolbarListener must have run first, or listener is null here.
            case 2: {
                browseGroup.setVisibility(View.VISIBLE);
                editGroup.setVisibility(View.GONE);
                if (listener.isEditable()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                moveUpButton.setVisibility(View.GONE);
                moveDownButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            }
            // Edit layout with move up, copy and add; move down is hidden.
            case 3: {
                browseGroup.setVisibility(View.GONE);
                editGroup.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                moveUpButton.setVisibility(View.VISIBLE);
                moveDownButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            }
            // Edit layout with move up, move down, copy and add.
            case 4: {
                browseGroup.setVisibility(View.GONE);
                editGroup.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                moveUpButton.setVisibility(View.VISIBLE);
                moveDownButton.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            }
            // Edit layout with move up, move down and add, but no copy.
            case 5: {
                browseGroup.setVisibility(View.GONE);
                editGroup.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                moveUpButton.setVisibility(View.VISIBLE);
                moveDownButton.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                break;
            }
            // Edit layout with only move up and add.
            case 6: {
                browseGroup.setVisibility(View.GONE);
                editGroup.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                moveUpButton.setVisibility(View.VISIBLE);
                moveDownButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                break;
            }
            // Leaves every visibility as it was.
            default: {
                break;
            }
        } // case
    }
}
