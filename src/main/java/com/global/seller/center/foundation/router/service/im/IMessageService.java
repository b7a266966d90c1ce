package com.global.seller.center.foundation.router.service.im;

import android.content.Context;
import android.view.View;

import com.global.seller.center.router.api.IServiceResultListener;

/**
 * The chat module's settings the chat screens use: whether the seller may translate chats, the
 * translation switch and the red dot of its setting.
 */
public interface IMessageService {

    /** Asks whether this seller may translate chats. */
    void checnTranslationPermission(IServiceResultListener<Boolean> listener);

    /** Whether chat translation is open in this app. */
    boolean isOpenTranslation();

    /** Whether the red dot of the translation setting was shown already. */
    boolean translationSettingRedPointShow();

    /**
     * Records, as a string flag, whether the red dot of the translation setting was shown.
     */
    void setTranslationSettingRedPointShow(String shown);

    /**
     * The saved state of the translation switch.
     */
    boolean getTranslationSwitchStatus();

    /** Saves the switch ("1" on, "0" off); the switch view shows the saved state. */
    void saveTranslationSwitch(Context context, String status, View switchView);
}
