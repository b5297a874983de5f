package com.epson.pulsenseview.view.setting;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * A page that shows the result of a settings request.
 */
public interface IView {
    void updateView();

    void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity);

    void showError(String message);
}
