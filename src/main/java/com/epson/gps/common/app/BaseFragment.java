package com.epson.gps.common.app;


/**
 * Base fragment of the sf850 detail screens.
 */
public abstract class BaseFragment extends BlockUiFragment {
}
