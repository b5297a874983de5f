package com.epson.gps.common.app;


/**
 * Base fragment that may take the back key before its activity does.
 */
public abstract class BaseFragment extends BlockUiFragment {

    /**
     * @return true when the back press was consumed here; the default leaves it to the activity.
     */
    public boolean handleBackPress() {
        return false;
    }
}
